package com.os10.ilockos9.i0s10;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.Calendar;

/**
 * Raise to wake. While it runs and "sensor_enable" is on, lifting the phone wakes the screen: the
 * accelerometer's y axis (pointing up the screen) rises from its lowest value since the last wake
 * by more than a threshold, 11 - "index_seekbar" m/s², so a higher setting wakes on a smaller lift.
 * With "enable_auto" it acts only between the turn-on and turn-off times.
 */
public class BootServiceRaiseToWake extends Service implements SensorEventListener {
    private SharedPreferences sharedPreferences;
    private SensorManager sensorManager;
    private float lowestY = Float.MAX_VALUE;

    /**
     * Starts the service again after the phone boots, when "enable_boot" is on.
     */
    public static class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                    && context.getSharedPreferences("SAVE", Context.MODE_PRIVATE).getBoolean("enable_boot", false)) {
                context.startService(new Intent(context, BootServiceRaiseToWake.class));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences("SAVE", MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float y = event.values[1];
        lowestY = Math.min(lowestY, y);
        float threshold = 11 - sharedPreferences.getInt("index_seekbar", 3);
        if (y - lowestY > threshold && sharedPreferences.getBoolean("sensor_enable", false) && isInActiveHours()) {
            lowestY = y;
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isInteractive()) {
                powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "lockscreen:raisetowake").acquire(3000);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private boolean isInActiveHours() {
        if (!sharedPreferences.getBoolean("enable_auto", false)) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int on = sharedPreferences.getInt("hour_on", 6) * 60 + sharedPreferences.getInt("minute_on", 0);
        int off = sharedPreferences.getInt("hour_off", 22) * 60 + sharedPreferences.getInt("minute_off", 0);
        // A turn-off time before the turn-on time runs over midnight.
        return on <= off ? minutes >= on && minutes < off : minutes >= on || minutes < off;
    }
}
