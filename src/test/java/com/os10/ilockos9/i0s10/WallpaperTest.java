/*
 * Tests for the lock wallpaper row in MainActivity. Its dialog leads either to a grid of built-in
 * wallpapers or to a gallery pick. A built-in choice opens ShowWallpagerActivity at the chosen
 * position. Setting a wallpaper there stores its resource id under "imageid" and returns result
 * code 10 to the grid. A gallery pick is resolved through GalleryProvider to a file path stored
 * under "ImagePath". In both cases, preview() starts the lock screen service and the lock window's
 * background is checked.
 */
package com.os10.ilockos9.i0s10;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;
import com.os10.ilockos9.i0s10.ultils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock wallpaper row: a built-in wallpaper or a picture from the gallery, shown on the lock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private Application app;
    private MainActivity main;

    /** The gallery's media store, as far as the picked picture goes. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * This field is static because Robolectric creates the provider instance itself. The test
         * sets the path before registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The row holds one value, so the query must ask for exactly one column.
            // MatrixCursor.addRow throws if the counts differ.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceSetup.prepare(80, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Dialog wallpaperDialog() {
        main.findViewById(R.id.rlt_LockWallpaper).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private View preview() {
        main.findViewById(R.id.rlt_preview).performClick();
        // The first click only records a service start. The service is created from that intent
        // before the preview is clicked again and the lock window is read.
        Robolectric.buildService(GenneralLockScreenService.class, shadowOf(app).getNextStartedService()).create();
        main.findViewById(R.id.rlt_preview).performClick();
        return DeviceSetup.lockWindow();
    }

    private static GridView findGrid(Activity activity) {
        // The grid is the first child of the content frame, set directly as the activity's
        // content.
        return (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void builtInWallpaperIsChosenAndShownOnTheLock() {
        // With TimeFormat "No", the clock at 0:15 shows "0:" followed by two digits and an empty
        // AM/PM label, as asserted below.
        SharedPreferencesUtil.savePreferences(app, "TimeFormat", "No");
        wallpaperDialog().findViewById(R.id.tv_new_wallpager).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SetWallpagerActivity grid = Robolectric.buildActivity(SetWallpagerActivity.class, next).setup().get();
        GridView gridView = findGrid(grid);
        assertEquals(4, gridView.getAdapter().getCount());
        // Clicks item 2, the third wallpaper, which is passed on as the "position" extra.
        gridView.performItemClick(null, 2, 2);

        ShadowActivity.IntentForResult show = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(2, show.intent.getIntExtra("position", -1));
        DeviceSetup.localTime(0, 15);
        ShowWallpagerActivity showWallpaper = Robolectric.buildActivity(ShowWallpagerActivity.class, show.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Resets the JVM default time zone to the system zone once the screen has been set up, so
        // the change does not leak into later code.
        TimeZone.setDefault(null);
        ViewPager pager = (ViewPager) showWallpaper.findViewById(R.id.vpg_activity_selectwallpaper);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((TextView) showWallpaper.findViewById(R.id.txv_activity_selectwallpaper_time)).getText().toString().matches("0:\\d\\d"));
        assertEquals("", ((TextView) showWallpaper.findViewById(R.id.txv_activity_selectwallpaper_am)).getText().toString());

        // Page 3 is the fourth wallpaper, so the stored id is wallpaper_4.
        pager.setCurrentItem(3);
        showWallpaper.findViewById(R.id.tv_wallpager).performClick();
        // The grid finishes when it receives result code 10.
        assertEquals(10, shadowOf(showWallpaper).getResultCode());
        assertEquals(String.valueOf(R.drawable.wallpaper_4), SharedPreferencesUtil.getpreferences(app, "imageid"));
        shadowOf(grid).receiveResult(show.intent, 10, shadowOf(showWallpaper).getResultIntent());
        assertTrue(grid.isFinishing());

        assertEquals(R.drawable.wallpaper_4, shadowOf(preview().getBackground()).getCreatedFromResId());
    }

    @Test
    public void cancelChangesNothing() {
        Intent intent = new Intent(app, ShowWallpagerActivity.class).putExtra("position", 1);
        ShowWallpagerActivity showWallpaper = Robolectric.buildActivity(ShowWallpagerActivity.class, intent).setup().get();
        showWallpaper.findViewById(R.id.tv_cancel).performClick();
        assertTrue(showWallpaper.isFinishing());
        // "0" is what getpreferences returns when nothing is stored. In that case the lock shows
        // wallpaper_1.
        assertEquals("0", SharedPreferencesUtil.getpreferences(app, "imageid"));
        assertEquals(R.drawable.wallpaper_1, shadowOf(preview().getBackground()).getCreatedFromResId());
    }

    @Test
    public void galleryPictureBecomesTheLockBackground() throws Exception {
        File picture = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryProvider.path = picture.getPath();
        // The provider is registered under the authority "media" used by MediaStore, so resolving
        // the picked Uri reaches GalleryProvider.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // The lock is opened before the pick, so the already-shown window must update its
        // background without being reopened.
        View lock = preview();

        wallpaperDialog().findViewById(R.id.tv_wallpager_from_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick leaves ImagePath unset.
        assertEquals("0", SharedPreferencesUtil.getpreferences(app, "ImagePath"));

        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picture.getPath(), SharedPreferencesUtil.getpreferences(app, "ImagePath"));
        // A gallery picture does not change the built-in choice, which stays "0".
        assertEquals("0", SharedPreferencesUtil.getpreferences(app, "imageid"));
        BitmapDrawable background = (BitmapDrawable) lock.getBackground();
        // The pixel at (4, 8) is the centre of the 9 × 16 picture. It must be magenta, the colour
        // the picture was filled with.
        assertEquals(Color.MAGENTA, background.getBitmap().getPixel(4, 8));
    }
}
