package com.os10.ilockos9.i0s10;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device has before the app runs: the battery's sticky broadcast and the notification
 * listener the system binds, handed to whoever binds it with the media-control action.
 */
public class DeviceSetup {

    public static NotificationListenerLockScreenIOS9 prepare(int batteryLevel, boolean charging) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", batteryLevel)
                .putExtra("status", charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
        Intent bind = new Intent("com.os10.ilockos9.i0s10.BIND_RC_CONTROL_SERVICE")
                .setClass(app, NotificationListenerLockScreenIOS9.class);
        NotificationListenerLockScreenIOS9 listener = Robolectric.buildService(NotificationListenerLockScreenIOS9.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, NotificationListenerLockScreenIOS9.class), listener.onBind(bind));
        return listener;
    }

    /** Moves the default time zone so that the local time is now hour:minute. */
    public static void localTime(int hour, int minute) {
        long sinceMidnight = System.currentTimeMillis() % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60000L - sinceMidnight), "Test"));
    }

    /** The lock's overlay window, or null when it is not up. */
    public static View lockWindow() {
        shadowOf(Looper.getMainLooper()).idle();
        GenneralLockScreenService service = GenneralLockScreenService.getInstance();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.mWindowManager)).getViews();
        for (View view : views) {
            if (view.findViewById(R.id.stv_layout_unlock) != null) {
                return view;
            }
        }
        return null;
    }
}
