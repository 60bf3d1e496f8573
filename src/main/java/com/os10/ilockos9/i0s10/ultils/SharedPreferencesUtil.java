package com.os10.ilockos9.i0s10.ultils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings (TimeLock, TimeFormat, name, ImagePath, imageid) kept in their own file, apart
 * from the "SAVE" flags. A key never saved reads as "0".
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "lockscreen_settings";

    public static void savePreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getpreferences(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "0");
    }
}
