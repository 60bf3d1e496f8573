package com.os10.ilockos9.i0s10.ultils;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Started by the lock service when it locks after the screen goes off: a see-through activity
 * shown over the system's keyguard and dismissing it, so that only this app's lock stands. Whoever
 * unlocks finishes it.
 */
public class ILockMainActivity extends Activity {
    private static ILockMainActivity instance;

    public static ILockMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public void onFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
