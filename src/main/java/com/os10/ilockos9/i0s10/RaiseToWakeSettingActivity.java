/*
 * A settings screen for raise-to-wake that loads saved choices from the "SAVE" preferences file
 * into switches, a seek bar and two time labels, and writes each change straight back to the same
 * keys. onCreate inflates the layout, and findViews binds the views and listeners, then calls
 * setupData to restore state and make sure BootServiceRaiseToWake is running. Each click toggles
 * one boolean key or opens a 24-hour time picker. The check_time_onoff flag decides whether the
 * picked time is stored as the turn-on pair or the turn-off pair.
 */
package com.os10.ilockos9.i0s10;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.os10.ilockos9.i0s10.customviews.FontsanTextView;
import com.os10.ilockos9.i0s10.ultils.UltilRaiseToWake;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class RaiseToWakeSettingActivity extends Activity implements View.OnClickListener{
    private ImageView imgBack;
    private RelativeLayout rltRaiseToWake;
    private ImageView sw_enableRaiseToWake;
    private DiscreteSeekBar sbSensor;
    private RelativeLayout rlBoot;
    private ImageView btnBoot;
    private RelativeLayout rlOnoff;
    private ImageView btnOnoff;
    private RelativeLayout rlTurnOn;
    private FontsanTextView tvTimeOn;
    private RelativeLayout rlTurnOff;
    private FontsanTextView tvTimeOff;

    /**
     * check_sensor, check_boot and check_auto hold the values read in setupData; onClick reads the
     * preferences directly and does not update them.
     */
    private boolean check_sensor = true;
    private boolean check_boot;
    private boolean check_auto;
    /**
     * Chooses which pair onTimeSet writes: true for hour_on/minute_on, false for
     * hour_off/minute_off. onClick sets it before each picker opens.
     */
    private boolean check_time_onoff = true;

    /**
     * These starting values are also the fallbacks passed to getInt in setupData, so a fresh
     * install shows 06 : 00 and 22 : 00.
     */
    private int hour_on = 6;
    private int minute_on = 00;
    private int hour_off = 22;
    private int minute_off = 00;
    private int indexSeek;

    private SharedPreferences sharedPreferences;
    private UltilRaiseToWake ultilRaiseToWake;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run after setContentView, otherwise every findViewById call would return
        // null.
        setContentView(R.layout.layout_raise_to_wake_setting_activity);
        findViews();
    }

    private void findViews() {
        // Every key this screen reads or writes lives in this one private preferences file.
        sharedPreferences = getSharedPreferences("SAVE", MODE_PRIVATE);

        imgBack = (ImageView) findViewById(R.id.img_back);
        rltRaiseToWake = (RelativeLayout) findViewById(R.id.rlt_RaiseToWake);
        sw_enableRaiseToWake = (ImageView) findViewById(R.id.sw_enableRaiseToWake);
        sbSensor = (DiscreteSeekBar) findViewById(R.id.sb_sensor);
        rlBoot = (RelativeLayout) findViewById(R.id.rl_boot);
        btnBoot = (ImageView) findViewById(R.id.btn_boot);
        rlOnoff = (RelativeLayout) findViewById(R.id.rl_onoff);
        btnOnoff = (ImageView) findViewById(R.id.btn_onoff);
        rlTurnOn = (RelativeLayout) findViewById(R.id.rl_turn_on);
        tvTimeOn = (FontsanTextView) findViewById(R.id.tv_time_on);
        rlTurnOff = (RelativeLayout) findViewById(R.id.rl_turn_off);
        tvTimeOff = (FontsanTextView) findViewById(R.id.tv_time_off);

        // The row and its switch image are both registered for several settings, so a tap on
        // either toggles the same key.
        sw_enableRaiseToWake.setOnClickListener(this);
        rlBoot.setOnClickListener(this);
        rlOnoff.setOnClickListener(this);
        rltRaiseToWake.setOnClickListener(this);
        btnBoot.setOnClickListener(this);
        btnOnoff.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        rlTurnOn.setOnClickListener(this);
        rlTurnOff.setOnClickListener(this);
        // This is created before setupData because checkBoot, which setupData calls, uses it to
        // see whether the service is running.
        ultilRaiseToWake = new UltilRaiseToWake(this);

        setupData();

        // The listener is attached only after setupData has called setProgress, so restoring the
        // saved value does not write it back straight away.
        sbSensor.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // fromUser is ignored, so every progress change, by touch or by code, is saved.
                indexSeek = value;

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("index_seekbar" ,value);
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    /**
     * Restores each control from preferences. For keys that were never saved, the defaults are
     * sensor off, seek index 3, boot off, auto off and the field times.
     */
    private void setupData() {
        check_sensor = sharedPreferences.getBoolean("sensor_enable", false);
        setDataSystemService(check_sensor);

        indexSeek = sharedPreferences.getInt("index_seekbar", 3);
        sbSensor.setProgress(indexSeek);

        check_boot = sharedPreferences.getBoolean("enable_boot", false);
        if (check_boot){
            btnBoot.setImageResource(R.drawable.switch_on);
        } else {
            btnBoot.setImageResource(R.drawable.switch_off);
        }
        // This runs whatever enable_boot holds, so opening the screen starts the boot service when
        // it is not already running.
        checkBoot();

        check_auto = sharedPreferences.getBoolean("enable_auto", false);
        if (check_auto){
            btnOnoff.setImageResource(R.drawable.switch_on);
        } else {
            btnOnoff.setImageResource(R.drawable.switch_off);
        }

        // The current field values serve as defaults, so saved times replace 6:00 and 22:00 only
        // when those keys exist.
        hour_on = sharedPreferences.getInt("hour_on", hour_on);
        minute_on = sharedPreferences.getInt("minute_on", minute_on);
        setTimeOn(hour_on, minute_on);
        hour_off = sharedPreferences.getInt("hour_off", hour_off);
        minute_off = sharedPreferences.getInt("minute_off", minute_off);
        setTimeOff(hour_off, minute_off);
    }
    private void setDataSystemService(boolean check_sensor) {
        if (check_sensor){
            sw_enableRaiseToWake.setImageResource(R.drawable.switch_on);
        } else {
            sw_enableRaiseToWake.setImageResource(R.drawable.switch_off);
        }
    }

    private void checkBoot() {
        // The service is started only when the utility reports that it is not running, which
        // avoids sending a second start for a running instance.
        if (!ultilRaiseToWake.isMyServiceRunning(BootServiceRaiseToWake.class)){
            startService(new Intent(this, BootServiceRaiseToWake.class));
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch reads the current value from preferences, flips it, saves it and swaps the
        // switch image. For example, a tap on rlBoot when "enable_boot" is true writes false and
        // shows switch_off.
        if (v == imgBack){
            // The back handling runs first, and finish() is then called explicitly as well.
            onBackPressed();
            finish();
        } else if (v == sw_enableRaiseToWake){
            if (sharedPreferences.getBoolean("sensor_enable", false)) {
                saveBooleanSharefre("sensor_enable", false);
                sw_enableRaiseToWake.setImageResource(R.drawable.switch_off);
            } else {
                saveBooleanSharefre("sensor_enable", true);
                sw_enableRaiseToWake.setImageResource(R.drawable.switch_on);
            }
        } else if (v == rltRaiseToWake){
            if (sharedPreferences.getBoolean("sensor_enable", false)) {
                saveBooleanSharefre("sensor_enable", false);
                sw_enableRaiseToWake.setImageResource(R.drawable.switch_off);
            } else {
                saveBooleanSharefre("sensor_enable", true);
                sw_enableRaiseToWake.setImageResource(R.drawable.switch_on);
            }
        }else if(v == rlBoot){
            if (sharedPreferences.getBoolean("enable_boot", false)) {
                saveBooleanSharefre("enable_boot", false);
                btnBoot.setImageResource(R.drawable.switch_off);
            } else {
                saveBooleanSharefre("enable_boot", true);
                btnBoot.setImageResource(R.drawable.switch_on);
            }
        } else if (v == btnBoot){
            if (sharedPreferences.getBoolean("enable_boot", false)) {
                saveBooleanSharefre("enable_boot", false);
                btnBoot.setImageResource(R.drawable.switch_off);
            } else {
                saveBooleanSharefre("enable_boot", true);
                btnBoot.setImageResource(R.drawable.switch_on);
            }
        } else if (v == btnOnoff){
            if (sharedPreferences.getBoolean("enable_auto", false)){
                saveBooleanSharefre("enable_auto", false);
                btnOnoff.setImageResource(R.drawable.switch_off);
            } else {
                saveBooleanSharefre("enable_auto", true);
                btnOnoff.setImageResource(R.drawable.switch_on);
            }
        } else if (v == rlOnoff){
            if (sharedPreferences.getBoolean("enable_auto", false)){
                saveBooleanSharefre("enable_auto", false);
                btnOnoff.setImageResource(R.drawable.switch_off);
            } else {
                saveBooleanSharefre("enable_auto", true);
                btnOnoff.setImageResource(R.drawable.switch_on);
            }
        } else if (v == rlTurnOn){
            // The flag is set before the dialog opens because the shared listener reads it only
            // when a time is confirmed.
            check_time_onoff = true;
            viewTimePicker(hour_on, minute_on);
        } else if (v == rlTurnOff){
            check_time_onoff = false;
            viewTimePicker(hour_off, minute_off);
        }
    }

    /**
     * Opens a 24-hour picker seeded with the given time. A confirmed time updates the fields, the
     * label and preferences together; cancelling changes nothing.
     */
    private void viewTimePicker(int hour, int minute) {
        TimePickerDialog tpickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The flag chosen in onClick is read at confirm time, so the picked time goes to
                // whichever row opened the dialog.
                if (check_time_onoff) {
                    hour_on = hourOfDay;
                    minute_on = minute;
                    setTimeOn(hour_on, minute_on);
                    saveIntSharefre("hour_on", "minute_on", hour_on, minute_on);

                } else {
                    hour_off = hourOfDay;
                    minute_off = minute;
                    setTimeOff(hour_off, minute_off);
                    saveIntSharefre("hour_off", "minute_off", hour_off, minute_off);

                }
            }
        }, hour, minute, true);
        tpickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        tpickerDialog.show();
    }

    /**
     * Zero-pads hour and minute to two digits and joins them with " : ". For example, (6, 0) gives
     * "06 : 00" and (22, 5) gives "22 : 05".
     */
    private void setTimeOn(int hour_on, int minute_on) {
        String h_on;
        if (hour_on < 10){
            h_on = "0" + hour_on;
        } else {
            h_on = "" +hour_on;
        }

        String m_on;
        if (minute_on < 10){
            m_on = "0" + minute_on;
        } else {
            m_on = "" + minute_on;
        }

        tvTimeOn.setText(h_on + " : " + m_on);

    }

    /**
     * Same padding as setTimeOn, writing to the turn-off label. For example, (9, 30) gives "09 :
     * 30".
     */
    private void setTimeOff(int hour_off, int minute_off) {
        String h_off;
        if (hour_off < 10){
            h_off = "0" + hour_off;
        } else {
            h_off = "" + hour_off;
        }

        String m_off;
        if (minute_off < 10){
            m_off = "0" + minute_off;
        } else {
            m_off = "" + minute_off;
        }
        tvTimeOff.setText(h_off + " : " + m_off);
    }

    /**
     * apply() writes asynchronously, but later reads through this same SharedPreferences object
     * see the new value at once, which the toggles in onClick depend on.
     */
    private void saveBooleanSharefre(String key, boolean values) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, values);
        editor.apply();
    }

    /**
     * Both values go into one editor, so the hour and minute of a time are stored in the same
     * apply call.
     */
    private void saveIntSharefre(String key1, String key2, int values1, int values2) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key1, values1);
        editor.putInt(key2, values2);
        editor.apply();
    }

}
