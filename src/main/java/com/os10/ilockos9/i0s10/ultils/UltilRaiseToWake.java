/*
 * Tells whether a given service class is among the running services the activity manager reports,
 * matching on the fully qualified class name.
 */
package com.os10.ilockos9.i0s10.ultils;

import android.app.ActivityManager;
import android.content.Context;

public class UltilRaiseToWake {
    private final Context mContext;

    public UltilRaiseToWake(Context context) {
        mContext = context;
    }

    /**
     * True while a service of this class runs in the app's process.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; on newer Android versions the list holds only
        // the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
