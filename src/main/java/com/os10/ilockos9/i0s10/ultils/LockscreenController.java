/*
 * Keeps one controller per process, built on the application context, that starts or stops
 * GenneralLockScreenService by an explicit intent; callers fetch it through getInstance and may
 * call either method in any order.
 */
package com.os10.ilockos9.i0s10.ultils;

import android.content.Context;
import android.content.Intent;

import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;

/**
 * Starts and stops the lock service for the settings and PIN screens.
 */
public class LockscreenController {
    private static LockscreenController instance;
    private final Context mContext;

    private LockscreenController(Context context) {
        // The application context lets the static instance outlive any activity that created it.
        mContext = context.getApplicationContext();
    }

    public static LockscreenController getInstance(Context context) {
        // The context passed on later calls is ignored; the first caller's application context is
        // kept.
        if (instance == null) {
            instance = new LockscreenController(context);
        }
        return instance;
    }

    public void startLockscreenService() {
        mContext.startService(new Intent(mContext, GenneralLockScreenService.class));
    }

    public void stopLockscreenService() {
        mContext.stopService(new Intent(mContext, GenneralLockScreenService.class));
    }
}
