package com.os10.ilockos9.i0s10.configs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class StaticMethod {

    /**
     * True when on-screen navigation keys take part of the display: the real display is larger
     * than the area left to apps.
     */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return realMetrics.widthPixels > displayMetrics.widthPixels
                || realMetrics.heightPixels > displayMetrics.heightPixels;
    }
}
