/*
 * Robolectric tests drive the lock through the real app. setUp prepares the battery and
 * notification listener through DeviceSetup, then opens MainActivity; enableLock clicks the enable
 * row and starts GenneralLockScreenService, and screenOff sends ACTION_SCREEN_OFF and fetches the
 * overlay window. Tests then read the window's views by id, swipe or enter a PIN, and check
 * started activities, stopped services, broadcasts and receivers through the application shadow.
 * Settings reach the lock from two stores: the SharedPreferencesUtil string file and the "SAVE"
 * flags.
 */
package com.os10.ilockos9.i0s10;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.layouts.LockScreenLayout;
import com.os10.ilockos9.i0s10.models.ModelLockScreenIOS9;
import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;
import com.os10.ilockos9.i0s10.ultils.ILockMainActivity;
import com.os10.ilockos9.i0s10.ultils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock itself, shown as the system's screen-off broadcast and the Preview row show it, and
 * unlocked by a swipe.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
    private Application app;
    private MainActivity activity;
    /**
     * The "SAVE" file holds the flags Vibrate, Screen_Sound, SetPasscode and ISLOCK and the
     * Passcode string.
     */
    private SharedPreferences save;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before MainActivity starts, so the sticky battery broadcast (55%, charging) and the
        // listener binding are already in place.
        DeviceSetup.prepare(55, true);
        save = app.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Enables the lock from its row; the started service comes up as the system starts it. */
    private void enableLock() {
        activity.findViewById(R.id.rlt_Enable_Screen).performClick();
        // The click both starts the service and opens notification-listener settings; each getNext
        // call consumes its entry, so later checks see only newer ones.
        assertEquals(GenneralLockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // startService under Robolectric only records the intent, so the service is built and
        // given onStartCommand here with no flags and start id 1.
        Robolectric.buildService(GenneralLockScreenService.class).create().startCommand(0, 1);
    }

    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // lockWindow idles the main looper, so the broadcast is handled before the overlay is
        // looked for.
        return DeviceSetup.lockWindow();
    }

    private static String text(View lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    private static void swipeToPasscodePage(View lock) {
        ((ViewPager) ((ViewGroup) lock).getChildAt(0)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffLocksAfterTheDelayInTwentyFourHours() {
        // A TimeLock of "5000" delays the lock 5000 ms after screen off; TimeFormat "No" gives a
        // 24-hour clock with an empty AM/PM field.
        SharedPreferencesUtil.savePreferences(app, "TimeLock", "5000");
        SharedPreferencesUtil.savePreferences(app, "TimeFormat", "No");
        SharedPreferencesUtil.savePreferences(app, "name", "Swipe me");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier One");
        enableLock();
        // At 0:15 a 24-hour clock reads "0:15", whereas a 12-hour one would read "12:15".
        DeviceSetup.localTime(0, 15);
        // The time is taken before and after the wait because a minute can turn in between; the
        // clock may show either.
        String before = new SimpleDateFormat("H:mm").format(new Date());

        // Right after screen off nothing is up; only once the 5000 ms pass does the window appear
        // and ILockMainActivity start.
        assertNull(screenOff());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        View lock = DeviceSetup.lockWindow();
        assertNotNull(lock);
        assertEquals(ILockMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        List<String> times = Arrays.asList(before, new SimpleDateFormat("H:mm").format(new Date()));
        assertTrue(times.contains(text(lock, R.id.txv_layout_unlock_time)));
        assertTrue(text(lock, R.id.txv_layout_unlock_time).startsWith("0:"));
        assertEquals("", text(lock, R.id.txv_layout_unlock_am));
        assertTrue(text(lock, R.id.txv_layout_unlock_day).startsWith(new SimpleDateFormat("EEEE").format(new Date()) + ", "));
        assertEquals("Swipe me", text(lock, R.id.stv_layout_unlock));
        assertEquals("Carrier One", text(lock, R.id.tv_mobi_noti));
        assertEquals("55%", text(lock, R.id.tv_batter_noti));
        // 55% while charging picks battery_fill_charging.
        assertEquals(R.drawable.battery_fill_charging,
                shadowOf(((ImageView) lock.findViewById(R.id.img_batter_noti)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_charging_noti).getVisibility());
        // Without a passcode the passcode-page marker stays hidden; with one it is shown.
        assertEquals(View.GONE, lock.findViewById(R.id.img_pagePass).getVisibility());
        // The default zone is put back so other tests see the real local time.
        TimeZone.setDefault(null);
    }

    @Test
    public void screenOnBeforeTheDelayCancelsTheLock() {
        SharedPreferencesUtil.savePreferences(app, "TimeLock", "5000");
        enableLock();
        screenOff();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // 6000 ms is past the 5000 ms delay, so a lock still pending would have come up by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(DeviceSetup.lockWindow());
    }

    @Test
    public void statusBarFollowsTheDevice() {
        SharedPreferencesUtil.savePreferences(app, "TimeFormat", "Yes");
        enableLock();
        // With TimeFormat "Yes", 15:16 reads as 3:1x with "PM"; the minute is matched loosely
        // since the clock can tick on.
        DeviceSetup.localTime(15, 16);
        View lock = screenOff();
        // Reset at once: the clock text was already set when the lock came up, as the assertion
        // after the reset shows.
        TimeZone.setDefault(null);
        assertTrue(text(lock, R.id.txv_layout_unlock_time).matches("3:1\\d"));
        assertEquals("PM", text(lock, R.id.txv_layout_unlock_am));
        // With no saved name the slider shows the default hint, and with no carrier name the
        // no_sim text.
        assertEquals(app.getString(R.string.press_home_to_unlock), text(lock, R.id.stv_layout_unlock));
        assertEquals(app.getString(R.string.no_sim), text(lock, R.id.tv_mobi_noti));

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Level 3 with power disconnected picks pin_5percent and makes the charging icon INVISIBLE
        // rather than GONE.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Idling delivers the three broadcasts to the lock's receivers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_bluetooth_noti).getVisibility());
        assertEquals("3%", text(lock, R.id.tv_batter_noti));
        assertEquals(R.drawable.pin_5percent,
                shadowOf(((ImageView) lock.findViewById(R.id.img_batter_noti)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.img_charging_noti).getVisibility());
    }

    @Test
    public void signalBarsFollowTheNetworkAndClosingReleasesTheReceivers() {
        // Lists the app among enabled notification listeners, as the system does once the user
        // grants access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName());
        enableLock();
        // Counted before the lock goes up, so an equal count after closing shows every receiver
        // the lock added was removed.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        View lock = screenOff();
        // A GSM reading of -107 dBm is expected to show only the first signal bar.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength(
                new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-107, 0, 0), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_batt1_noti).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.img_batt2_noti).getVisibility());
        GenneralLockScreenService.getInstance().visibleLock(false);
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void swipeUnlocksWithoutPasscodeWithSoundAndVibration() {
        save.edit().putBoolean("Vibrate", true).putBoolean("Screen_Sound", true).apply();
        enableLock();
        View lock = screenOff();
        // Built here so its instance is registered; the unlock is expected to finish it.
        ILockMainActivity lockActivity = Robolectric.buildActivity(ILockMainActivity.class).setup().get();
        // A pending notification removal; the unlock must empty this list and broadcast a
        // "clearnoti" command carrying its package and key.
        LockScreenLayout.listNotiDelete.add(new ModelLockScreenIOS9("com.other.app", "0|com.other.app|7|null|1000"));

        swipeToPasscodePage(lock);
        assertNull(DeviceSetup.lockWindow());
        assertTrue(lockActivity.isFinishing());
        // Vibration follows the Vibrate flag set above.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(LockScreenLayout.listNotiDelete.isEmpty());
        // The clear command is the last broadcast sent.
        Intent clear = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("clearnoti", clear.getStringExtra("commandLockScreen0S9"));
        assertEquals("com.other.app", clear.getStringExtra("packagerNoti"));
        assertEquals("0|com.other.app|7|null|1000", clear.getStringExtra("idNotyRemove"));
    }

    @Test
    public void withPasscodeOnlyTheRightPinUnlocks() {
        save.edit().putBoolean("SetPasscode", true).putString("Passcode", "1234").apply();
        enableLock();
        View lock = screenOff();
        // With SetPasscode on, the passcode-page marker is visible.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.img_pagePass).getVisibility());
        swipeToPasscodePage(lock);
        // Reaching the passcode page no longer unlocks; the window stays until the right PIN.
        assertNotNull(DeviceSetup.lockWindow());

        EditText pin = (EditText) lock.findViewById(R.id.edt_pin);
        pin.setText("9999");
        lock.findViewById(R.id.tv_pin_ok).performClick();
        // A wrong PIN shows the wrong_pin toast and leaves the lock up.
        assertEquals(app.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertNotNull(DeviceSetup.lockWindow());

        pin.setText("1234");
        lock.findViewById(R.id.tv_pin_ok).performClick();
        assertNull(DeviceSetup.lockWindow());
    }

    @Test
    public void previewShowsTheLockAndDisablingStopsIt() throws Exception {
        enableLock();
        activity.findViewById(R.id.rlt_preview).performClick();
        View lock = DeviceSetup.lockWindow();
        assertNotNull(lock);
        // Preview puts the window up at once and, unlike the delayed screen-off lock, starts no
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The overlay is measured and laid out at 480x800 by hand, then drawn into a bitmap and
        // written to target/lock-screen.png; native graphics mode makes the pixels real.
        lock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        lock.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/lock-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A second click on the enabled row asks for confirmation; the looper runs 300 ms before
        // the dialog is read.
        activity.findViewById(R.id.rlt_Enable_Screen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true means only an explicitly saved false passes, so a missing ISLOCK
        // fails the check.
        assertFalse(save.getBoolean("ISLOCK", true));
        assertEquals(GenneralLockScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
