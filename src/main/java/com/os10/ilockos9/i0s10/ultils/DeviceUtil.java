package com.os10.ilockos9.i0s10.ultils;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtil {

    /**
     * One short buzz, as the lock does when it is unlocked with vibration on.
     */
    public static void runVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }
}
