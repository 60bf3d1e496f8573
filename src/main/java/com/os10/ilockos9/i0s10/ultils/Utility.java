package com.os10.ilockos9.i0s10.ultils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.WindowManager;

import com.os10.ilockos9.i0s10.R;
import com.os10.ilockos9.i0s10.configs.StaticMethod;
import com.os10.ilockos9.i0s10.layouts.LockScreenLayout;

import java.util.ArrayList;
import java.util.List;

public class Utility {

    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        return StaticMethod.hasSoftKeys(context, windowManager);
    }

    /**
     * The carrier's name, or "" without a SIM or network.
     */
    public static String getGSMMobile(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The built-in wallpapers, as drawable ids in text: the form "imageid" stores.
     */
    public static List<String> getWallpapers() {
        List<String> wallpapers = new ArrayList<>();
        wallpapers.add(String.valueOf(R.drawable.wallpaper_1));
        wallpapers.add(String.valueOf(R.drawable.wallpaper_2));
        wallpapers.add(String.valueOf(R.drawable.wallpaper_3));
        wallpapers.add(String.valueOf(R.drawable.wallpaper_4));
        return wallpapers;
    }

    /**
     * The file path of a picked image: a file uri's own path, else the media store's DATA column.
     */
    public static String getImagePathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Puts the picture at this path behind the lock at once when the lock is up.
     */
    public static void onRunning(Context context, String path) {
        LockScreenLayout lockScreen = LockScreenLayout.getInstance();
        if (lockScreen != null && lockScreen.isAttachedToWindow()) {
            Drawable wallpaper = Drawable.createFromPath(path);
            if (wallpaper != null) {
                lockScreen.getRootView().setBackground(wallpaper);
            }
        }
    }
}
