/*
 * Robolectric tests for the raise-to-wake settings screen opened from MainActivity and for
 * BootServiceRaiseToWake. The screen tests check that each switch, the seek bar and both times are
 * written to the "SAVE" preferences and shown again when the screen is reopened. The sensor tests
 * create the service directly and feed it accelerometer readings through liftWakesTheScreen. That
 * helper acts on whatever preferences the test wrote just before it, so each test writes a setting
 * and then lifts again. The last test checks that a boot broadcast starts the service only when
 * enable_boot is set.
 */
package com.os10.ilockos9.i0s10;

import android.app.ActivityManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The raise-to-wake screen and the service that acts on its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RaiseToWakeTest {
    private Application app;
    /**
     * The same preferences file that the screen and the service read. Robolectric gives each test
     * a fresh application, so every test starts with nothing stored.
     */
    private SharedPreferences save;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        save = app.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
    }

    private RaiseToWakeSettingActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlt_RaseToWake).performClick();
        // The settings screen is built from the exact intent that MainActivity started, so any
        // extras it carries reach the screen.
        return Robolectric.buildActivity(RaiseToWakeSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static int image(RaiseToWakeSettingActivity activity, int id) {
        // Drawables cannot be compared directly, so the helper compares the resource id each
        // drawable was inflated from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsScreenStoresEachSetting() {
        RaiseToWakeSettingActivity activity = openFromMain();
        // When no copy of the service is running, opening the screen starts it.
        // aRunningServiceIsNotStartedAgain covers the other case.
        assertEquals(BootServiceRaiseToWake.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Each pair holds the whole row and its switch image, matched by index to keys. A click on
        // the row turns the setting on and a click on the image turns it off, so both click
        // targets are exercised.
        int[][] rows = {{R.id.rlt_RaiseToWake, R.id.sw_enableRaiseToWake}, {R.id.rl_boot, R.id.btn_boot}, {R.id.rl_onoff, R.id.btn_onoff}};
        String[] keys = {"sensor_enable", "enable_boot", "enable_auto"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i][0]).performClick();
            assertTrue(save.getBoolean(keys[i], false));
            assertEquals(R.drawable.switch_on, image(activity, rows[i][1]));
            activity.findViewById(rows[i][1]).performClick();
            assertFalse(save.getBoolean(keys[i], true));
            assertEquals(R.drawable.switch_off, image(activity, rows[i][1]));
        }

        DiscreteSeekBar seekBar = (DiscreteSeekBar) activity.findViewById(R.id.sb_sensor);
        // With nothing stored, the seek bar starts at 3.
        assertEquals(3, seekBar.getProgress());
        // A setProgress call from code reports fromUser as false, yet the value is still saved.
        seekBar.setProgress(7);
        assertEquals(7, save.getInt("index_seekbar", 0));

        activity.findViewById(R.id.rl_turn_on).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 35);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper so that the label has been updated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both fields are zero-padded to two digits around " : ", so 7 and 35 show as "07 : 35".
        assertEquals("07 : 35", ((TextView) activity.findViewById(R.id.tv_time_on)).getText().toString());
        assertEquals(7, save.getInt("hour_on", 0));
        assertEquals(35, save.getInt("minute_on", 0));
        activity.findViewById(R.id.rl_turn_off).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The screen is closed and opened again, so the labels and the picker below must come from
        // the stored preferences and not from the old instance.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
        activity = openFromMain();
        assertEquals("07 : 35", ((TextView) activity.findViewById(R.id.tv_time_on)).getText().toString());
        // 23 and 5 show as "23 : 05", with the minute padded.
        assertEquals("23 : 05", ((TextView) activity.findViewById(R.id.tv_time_off)).getText().toString());
        activity.findViewById(R.id.rl_turn_off).performClick();
        // The picker opens at the stored off time rather than at the current time.
        ShadowTimePickerDialog reopened = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(23, reopened.getHourOfDay());
        assertEquals(5, reopened.getMinute());
    }

    @Test
    public void aRunningServiceIsNotStartedAgain() {
        // The activity manager is made to report the service as already running, so opening the
        // screen must start nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BootServiceRaiseToWake.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        openFromMain();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Lifts the phone from flat (y 0) to upright (y 9.5) with the screen off. */
    private boolean liftWakesTheScreen() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensorManager);
        // The service only receives events if an accelerometer is registered with the sensor
        // manager.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        // The screen is off, so a held wake lock can only come from the lift.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Wake locks left from an earlier call in the same test would otherwise be read as this
        // lift's result.
        ShadowPowerManager.clearWakeLocks();
        // Only onCreate runs here. A new service is created on every call, so each lift reads the
        // preferences as they stand at that moment.
        Robolectric.buildService(BootServiceRaiseToWake.class).create();
        // y rises from 0 to 9.5 while z drops to 9.8 - y. For example, y = 4 gives (0, 4, 5.8),
        // which tilts the phone from lying flat to standing upright.
        for (float y : new float[]{0f, 0.3f, 4f, 9.5f}) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0f, y, 9.8f - y}).build());
        }
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The result is null when no wake lock was ever created.
        return wakeLock != null && wakeLock.isHeld();
    }

    @Test
    public void liftWakesTheScreenOnlyWhenEnabled() {
        // sensor_enable is false by default, so the lift does nothing.
        assertFalse(liftWakesTheScreen());
        save.edit().putBoolean("sensor_enable", true).apply();
        assertTrue(liftWakesTheScreen());
        // With index_seekbar at 1 instead of the default 3, the same lift no longer wakes the
        // screen.
        save.edit().putInt("index_seekbar", 1).apply();
        assertFalse(liftWakesTheScreen());
    }

    @Test
    public void autoModeActsOnlyBetweenTheSetTimes() {
        // Hours are set relative to the current hour, so the result does not depend on when the
        // test runs. For example, at 23 the window is 0 to 1.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        save.edit().putBoolean("sensor_enable", true).putBoolean("enable_auto", true)
                .putInt("hour_on", (hour + 1) % 24).putInt("hour_off", (hour + 2) % 24).apply();
        // The window from hour+1 to hour+2 does not include the current hour, so the lift is
        // ignored.
        assertFalse(liftWakesTheScreen());
        // With the two hours swapped, the window runs from hour+2 round midnight to hour+1, which
        // covers the current hour.
        save.edit().putInt("hour_on", (hour + 2) % 24).putInt("hour_off", (hour + 1) % 24).apply();
        assertTrue(liftWakesTheScreen());
    }

    @Test
    public void bootStartsTheServiceOnlyWithEnableBoot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        save.edit().putBoolean("enable_boot", true).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BootServiceRaiseToWake.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
