/*
 * Settings screen for a lock screen: it stores each option as a flag or string in the "SAVE"
 * preferences file or through SharedPreferencesUtil, shows toggles as switch images, and starts or
 * stops the lock service through LockscreenController. onCreate sets the layout, and
 * setContentView calls onContentChanged, which binds views and click listeners, loads the font and
 * prepares the sound player. onResume then redraws every switch and the time-lock label from
 * storage and brings the service in line with the ISLOCK flag. Every tap goes through the single
 * onClick switch to a dialog, a child activity or a preference write. PIN activities use request
 * code 11, whose results are not handled here; the state they change is read back in onResume. The
 * gallery pick uses code 1 and is handled in onActivityResult.
 */
package com.os10.ilockos9.i0s10;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.rose.hope.comon.ConnectionNet;
import com.os10.ilockos9.i0s10.customviews.CustomRadioIOS;
import com.os10.ilockos9.i0s10.customviews.TextViewFontIOS;
import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;
import com.os10.ilockos9.i0s10.ultils.DeviceUtil;
import com.os10.ilockos9.i0s10.ultils.LockscreenController;
import com.os10.ilockos9.i0s10.ultils.ShareApp;
import com.os10.ilockos9.i0s10.ultils.SharedPreferencesUtil;
import com.os10.ilockos9.i0s10.ultils.Utility;

/**
 * Acts as its own click listener: each row and switch image registered in onContentChanged reaches
 * onClick, which dispatches on the view id.
 */
public class MainActivity extends Activity implements OnClickListener {
    /**
     * A switch image only shows a stored flag; the flag lives in preferences, and onResume or the
     * click handlers set the on or off drawable from it.
     */
    private ImageView swt_Pin, swt_LockSound, swt_Enable_Screen;
    private RelativeLayout rlt_Enable_Screen, rlt_Pin, rlt_ChangePin,
            rlt_preview, rlt_WeatherSetting, rlt_LockWallpaper, rlt_DateFormat,
            rlt_SetTextSlide, rlt_LockSound, rlt_Vibration, rlt_ShareApp,
            rlt_PrivacyPolicy, rlt_RateApp, rlt_timeLock, rlt_RaseToWake;
    private ImageView swt_Vibration;
    private Context context;
    private Typeface fontSan;
    /**
     * Created from a raw resource in onContentChanged, played once when sound is turned on, and
     * released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    private TextView tv_setting, tv_preview, tv_Enable_Screen, tv_Pin, tv_ChangePin,
            tv_WeatherSetting, setting_lock_screen, tv_LockWallpaper,
            tv_DateFormat, tv_SetTextSlide, tv_LockSound, tv_Vibration,
            setting_noti, setting_more, tv_ShareApp, tv_RateApp, tv_timeLock,
            tv_titletimeLock;
    /**
     * Points to the "SAVE" file from onCreate on. Several handlers fetch the same file again into
     * this field; onResume and onBackPressed use local variables instead.
     */
    private SharedPreferences sharedPreferences;
    private boolean setStartClicked = true;
    private boolean isFirtsApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before any click arrives, because cases such as rlt_ChangePin and
        // dialogConfirm read this field without fetching it again.
        sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        ConnectionNet.runSer(this);

    }

    @Override
    public void onClick(View v) {
        // Each toggle row and its switch image go through identical code (Enable_Screen, Pin,
        // LockSound, Vibration), so a tap on either gives the same result.
        switch (v.getId()) {
            case R.id.rlt_preview:
                priviewClicked();
                break;
            case R.id.rlt_Enable_Screen: {
                // When the lock is on, turning it off goes through a confirmation dialog shown
                // after 200 ms; the actual disable happens in dialogConfirm. When it is off, the
                // lock is enabled straight away with no prompt.
                boolean enableLock = sharedPreferences.getBoolean("ISLOCK", false);
                if (enableLock) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialogConfirm(getString(R.string.disable_lockscreen_pro));
                        }
                    }, 200);
                } else {
                    swt_Enable_Screen
                            .setImageResource(R.drawable.switch_on);
                    // apply writes to disk in the background but updates the in-memory values at
                    // once, so onResume sees ISLOCK true when the user returns from the settings
                    // screen.
                    sharedPreferences = getSharedPreferences("SAVE",
                            Context.MODE_PRIVATE);
                    Editor editor = sharedPreferences.edit();
                    editor.putBoolean("ISLOCK", true);
                    editor.putBoolean("Start", true);
                    editor.apply();

                    // The service is started only after the flags are written, so ISLOCK and the
                    // running service agree.
                    LockscreenController.getInstance(this).startLockscreenService();

                    // The action string opens the system screen that grants notification listener
                    // access; on return, onResume starts the service again because ISLOCK is now
                    // true.
                    Intent intent = new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                }
                break;
            }
            // Same path as the rlt_Enable_Screen row above, reached by tapping the switch image
            // itself.
            case R.id.swt_Enable_Screen: {
                boolean enableLock = sharedPreferences.getBoolean("ISLOCK", false);
                if (enableLock) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialogConfirm(getString(R.string.disable_lockscreen_pro));
                        }
                    }, 200);
                } else {
                    swt_Enable_Screen
                            .setImageResource(R.drawable.switch_on);
                    sharedPreferences = getSharedPreferences("SAVE",
                            Context.MODE_PRIVATE);
                    Editor editor = sharedPreferences.edit();
                    editor.putBoolean("ISLOCK", true);
                    editor.putBoolean("Start", true);
                    editor.apply();

                    LockscreenController.getInstance(this).startLockscreenService();

                    Intent intent = new Intent(
                            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivity(intent);
                }
                break;
            }
            // Without a passcode, "Yes" leads to SetPinActivity after 200 ms. With one, "No" leads
            // to CheckPinActivity with question_pin after 300 ms. The switch image is not changed
            // here; onResume redraws it from SetPasscode when the child activity closes.
            case R.id.rlt_Pin: {
                sharedPreferences = getSharedPreferences("SAVE",
                        Context.MODE_PRIVATE);
                boolean yesNo = sharedPreferences.getBoolean("SetPasscode", false);
                if (!yesNo) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            onClickedSetPin("Yes");
                        }
                    }, 200);
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            onClickedSetPin("No");
                        }
                    }, 300);

                }
                break;
            }
            // Same as the rlt_Pin row, for taps on the PIN switch image.
            case R.id.swt_Pin: {
                sharedPreferences = getSharedPreferences("SAVE",
                        Context.MODE_PRIVATE);
                boolean yessetPin = sharedPreferences.getBoolean("SetPasscode", false);
                if (!yessetPin) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            onClickedSetPin("Yes");
                        }
                    }, 200);
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            onClickedSetPin("No");
                        }
                    }, 300);
                }
                break;
            }
            // Changing the PIN is offered only when SetPasscode is true; otherwise a toast asks
            // the user to set one first.
            case R.id.rlt_ChangePin:
                if (sharedPreferences.getBoolean("SetPasscode", false))
                    changePinClicked();
                else {
                    Toast.makeText(MainActivity.this,
                            "Please fill-in your PIN!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // The weather row does nothing beyond showing the "updating" toast.
            case R.id.rlt_WeatherSetting:

                Toast.makeText(this, getResources().getString(R.string.updating), Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlt_LockWallpaper:
                lockWallpagerClicked();
                break;
            case R.id.rlt_DateFormat:
                setDatetimeClicked();
                break;
            case R.id.rlt_SetTextSlide:
                setTextSlideDialog();
                break;
            // Flips Screen_Sound. Turning it on also plays the sample once through
            // setSoundClicked; the drawable is updated here directly rather than waiting for
            // onResume.
            case R.id.rlt_LockSound: {
                sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
                boolean enableSound = sharedPreferences.getBoolean("Screen_Sound", false);
                if (enableSound) {
                    setSoundClicked(false);
                    swt_LockSound.setImageResource(R.drawable.switch_off);
                } else {
                    setSoundClicked(true);
                    swt_LockSound.setImageResource(R.drawable.switch_on);
                }
                break;
            }
            // Same toggle as the rlt_LockSound row, for the switch image.
            case R.id.swt_LockSound: {
                sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
                boolean enableSound = sharedPreferences.getBoolean("Screen_Sound", false);
                if (enableSound) {
                    setSoundClicked(false);
                    swt_LockSound.setImageResource(R.drawable.switch_off);
                } else {
                    setSoundClicked(true);
                    swt_LockSound.setImageResource(R.drawable.switch_on);
                }
                break;
            }
            // Flips Vibrate. Turning it on vibrates once through setVibrationClicked so the user
            // feels the new setting.
            case R.id.rlt_Vibration: {
                sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
                boolean enableVibra = sharedPreferences.getBoolean("Vibrate", false);
                if (enableVibra) {
                    setVibrationClicked(false);
                    swt_Vibration.setImageResource(R.drawable.switch_off);
                } else {
                    setVibrationClicked(true);
                    swt_Vibration.setImageResource(R.drawable.switch_on);
                }
                break;
            }

            // Same toggle as the rlt_Vibration row, for the switch image.
            case R.id.swt_Vibration: {
                sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
                boolean enableVibra = sharedPreferences.getBoolean("Vibrate", false);
                if (enableVibra) {
                    setVibrationClicked(false);
                    swt_Vibration.setImageResource(R.drawable.switch_off);
                } else {
                    setVibrationClicked(true);
                    swt_Vibration.setImageResource(R.drawable.switch_on);
                }
                break;
            }
            // Opens the radio dialog that writes "TimeLock" and updates tv_timeLock.
            case R.id.rlt_timeLock:
                setTimeLock();
                break;
            // Raise-to-wake options are kept in a separate activity; nothing is read back here.
            case R.id.rlt_RaseToWake:
                startActivity(new Intent(this, RaiseToWakeSettingActivity.class));
                break;
            case R.id.rlt_ShareApp:
                ShareApp.shareAppWithIntent(this);
                break;
            // The rate row reuses onBackPressed. While the rating has not been accepted it shows
            // the prompt; after that it finishes this activity.
            case R.id.rlt_RateApp:
                onBackPressed();
                break;
            // Opens the privacy policy page with ACTION_VIEW, so whichever app handles web links
            // shows it.
            case R.id.rlt_PrivacyPolicy:
                Uri uri = Uri.parse("https://app-privacy.example/");
                Intent intent_uri = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent_uri);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the chosen delay in milliseconds as a string under "TimeLock" and shows a short
     * label. For example, 1m is stored as "60000" (60 × 1000) and 30m as "1800000" (30 × 60 ×
     * 1000). onResume uses the same value-to-label mapping.
     */
    private void setTimeLock() {
        final Dialog localDialog = new Dialog(this);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.radio_timelock);
        // A fully transparent window background, so only the dialog layout's own drawing is
        // visible.
        localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        localDialog.show();

        final CustomRadioIOS rdo_0s, rdo_5s, rdo_10s, rdo_15s, rdo_20s, rdo_25s, rdo_30s, rdo_1m, rdo_10m,
                rdo_15m, rdo_30m;
        rdo_0s = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_0s);
        rdo_5s = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_5s);
        rdo_10s = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_10s);
        rdo_15s = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_15s);
        rdo_20s = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_20s);
        rdo_25s = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_25s);
        rdo_30s = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_30s);
        rdo_1m = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_1m);
        rdo_10m = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_10m);
        rdo_15m = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_15m);
        rdo_30m = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_30m);

        // Only these eleven exact strings select an option; any other stored value leaves every
        // option unchecked. The options are checked here before any listener is attached, so this
        // preselection does not save a value or close the dialog.
        String timeLock = SharedPreferencesUtil.getpreferences(MainActivity.this, "TimeLock");
        if (timeLock.equalsIgnoreCase("0")) {
            rdo_0s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("5000")) {
            rdo_5s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("10000")) {
            rdo_10s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("15000")) {
            rdo_15s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("20000")) {
            rdo_20s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("25000")) {
            rdo_25s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("30000")) {
            rdo_30s.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("60000")) {
            rdo_1m.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("600000")) {
            rdo_10m.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("900000")) {
            rdo_15m.setChecked(true);
        } else if (timeLock.equalsIgnoreCase("1800000")) {
            rdo_30m.setChecked(true);
        }

        // Each listener saves its value and label only when its option becomes checked. It cancels
        // the dialog on any state change, so the first tap closes it.
        rdo_0s.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "0");
                    tv_timeLock.setText("0s");
                }
                localDialog.cancel();

            }
        });


        rdo_5s.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "5000");
                    tv_timeLock.setText("5s");
                }
                localDialog.cancel();
            }
        });


        rdo_10s.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "10000");
                    tv_timeLock.setText("10s");
                }
                localDialog.cancel();
            }
        });


        rdo_15s.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "15000");
                    tv_timeLock.setText("15s");
                }
                localDialog.cancel();
            }
        });

        rdo_20s.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "20000");
                    tv_timeLock.setText("20s");
                }
                localDialog.cancel();
            }
        });


        rdo_25s.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "25000");
                    tv_timeLock.setText("25s");
                }
                localDialog.cancel();
            }
        });

        rdo_30s.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "30000");
                    tv_timeLock.setText("30s");
                }
                localDialog.cancel();
            }
        });

        // 60000 ms is shown as "1m" rather than "60s", matching the label onResume shows for the
        // same value.
        rdo_1m.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "60000");
                    tv_timeLock.setText("1m");
                }
                localDialog.cancel();
            }
        });

        rdo_10m.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "600000");
                    tv_timeLock.setText("10m");
                }
                localDialog.cancel();
            }
        });

        rdo_15m.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "900000");
                    tv_timeLock.setText("15m");
                }
                localDialog.cancel();
            }
        });

        // The largest choice: "1800000" ms, shown as "30m".
        rdo_30m.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeLock", "1800000");
                    tv_timeLock.setText("30m");
                }
                localDialog.cancel();
            }
        });

    }

    /**
     * Asks before disabling the lock. With a passcode set, "Yes" only starts CheckPinActivity with
     * enable_lock under request 11; ISLOCK is left as is here, and onResume shows whatever it
     * holds afterwards. Without a passcode, "Yes" turns the switch off, stops the service and
     * writes ISLOCK false.
     */
    private void dialogConfirm(String mess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        // setCancelable(false) means only the Yes or No buttons close this dialog; back and
        // outside taps do not.
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(mess)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (sharedPreferences.getBoolean("SetPasscode", false)) {
                            Intent localIntent = new Intent(MainActivity.this, CheckPinActivity.class);
                            localIntent.putExtra("enable_lock", true);
                            startActivityForResult(localIntent, 11);
                        } else {
                            swt_Enable_Screen.setImageResource(R.drawable.switch_off);

                            // The service is stopped before ISLOCK is written. onResume would also
                            // stop it on the next resume, since the flag is then false.
                            LockscreenController.getInstance(MainActivity.this).stopLockscreenService();

                            sharedPreferences = getSharedPreferences("SAVE",
                                    Context.MODE_PRIVATE);

                            Editor editor = sharedPreferences.edit();

                            editor.putBoolean("ISLOCK", false);
                            editor.apply();
                        }
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * A stored Passcode of "No" (case-insensitive) goes straight to SetPinActivity. Any other
     * value, including the empty default when the key is missing, first verifies the current PIN
     * in CheckPinActivity with change_pin.
     */
    private void changePinClicked() {

        if (sharedPreferences.getString("Passcode", "").equalsIgnoreCase("No")) {
            Intent localIntent = new Intent(MainActivity.this, SetPinActivity.class);
            startActivityForResult(localIntent, 11);
        } else {
            Intent localIntent = new Intent(MainActivity.this, CheckPinActivity.class);
            localIntent.putExtra("change_pin", true);
            startActivityForResult(localIntent, 11);
        }
    }

    /**
     * "No" means a passcode already exists, so the current PIN is checked with question_pin. "Yes"
     * means none exists, so a new one is set. Any other key starts nothing. Both use request 11,
     * which onActivityResult ignores, so the switch state comes back through onResume.
     */
    public void onClickedSetPin(String key) {
        if (key.equalsIgnoreCase("No")) {
            Intent localIntent = new Intent(MainActivity.this, CheckPinActivity.class);
            localIntent.putExtra("question_pin", true);
            startActivityForResult(localIntent, 11);

        } else if (key.equalsIgnoreCase("Yes")) {
            Intent localIntent = new Intent(MainActivity.this, SetPinActivity.class);
            startActivityForResult(localIntent, 11);
        }
    }

    /**
     * Runs from setContentView inside onCreate, so views are bound and listeners set before the
     * first onResume, which needs swt_* and tv_timeLock to be non-null.
     */
    public void onContentChanged() {
        super.onContentChanged();

        rlt_preview = (RelativeLayout) findViewById(R.id.rlt_preview);
        rlt_Enable_Screen = (RelativeLayout) findViewById(R.id.rlt_Enable_Screen);
        rlt_Pin = (RelativeLayout) findViewById(R.id.rlt_Pin);
        rlt_ChangePin = (RelativeLayout) findViewById(R.id.rlt_ChangePin);
        rlt_WeatherSetting = (RelativeLayout) findViewById(R.id.rlt_WeatherSetting);
        rlt_LockWallpaper = (RelativeLayout) findViewById(R.id.rlt_LockWallpaper);
        rlt_DateFormat = (RelativeLayout) findViewById(R.id.rlt_DateFormat);
        rlt_SetTextSlide = (RelativeLayout) findViewById(R.id.rlt_SetTextSlide);
        rlt_LockSound = (RelativeLayout) findViewById(R.id.rlt_LockSound);
        rlt_Vibration = (RelativeLayout) findViewById(R.id.rlt_Vibration);
        rlt_timeLock = (RelativeLayout) findViewById(R.id.rlt_timeLock);
        rlt_ShareApp = (RelativeLayout) findViewById(R.id.rlt_ShareApp);
        rlt_RateApp = (RelativeLayout) findViewById(R.id.rlt_RateApp);
        rlt_RaseToWake = (RelativeLayout) findViewById(R.id.rlt_RaseToWake);

        swt_Enable_Screen = (ImageView) findViewById(R.id.swt_Enable_Screen);
        rlt_PrivacyPolicy = (RelativeLayout) findViewById(R.id.rlt_PrivacyPolicy);

        swt_Pin = (ImageView) findViewById(R.id.swt_Pin);
        swt_Vibration = (ImageView) findViewById(R.id.swt_Vibration);
        swt_LockSound = (ImageView) findViewById(R.id.swt_LockSound);


        // Every row id registered here must have a case in onClick. An id without one falls to the
        // default case and does nothing.
        rlt_preview.setOnClickListener(this);
        rlt_Enable_Screen.setOnClickListener(this);
        rlt_Pin.setOnClickListener(this);
        rlt_ChangePin.setOnClickListener(this);
        rlt_WeatherSetting.setOnClickListener(this);
        rlt_LockWallpaper.setOnClickListener(this);
        rlt_DateFormat.setOnClickListener(this);
        rlt_SetTextSlide.setOnClickListener(this);
        rlt_LockSound.setOnClickListener(this);
        rlt_timeLock.setOnClickListener(this);
        rlt_Vibration.setOnClickListener(this);
        rlt_ShareApp.setOnClickListener(this);
        rlt_PrivacyPolicy.setOnClickListener(this);
        rlt_RateApp.setOnClickListener(this);

        // The switch images get their own listeners, so a tap on the image reaches its swt_ case
        // rather than the row's case.
        swt_Enable_Screen.setOnClickListener(this);
        swt_Pin.setOnClickListener(this);
        swt_Vibration.setOnClickListener(this);
        swt_LockSound.setOnClickListener(this);
        rlt_RaseToWake.setOnClickListener(this);
        // setTypeFont also binds tv_timeLock, which onResume and the time-lock listeners write to,
        // so it must run here before onResume.
        setTypeFont();
        // MediaPlayer.create returns null if the player cannot be created, which is why
        // setSoundClicked checks for null before playing.
        mMediaPlayer = MediaPlayer.create(this, R.raw.screen_sound);
    }

    /**
     * Redraws all four switches from stored flags on every resume, so changes made in child
     * activities (PIN, settings) show up when the user returns.
     */
    protected void onResume() {
        SharedPreferences sharedPreferences = getSharedPreferences("SAVE",
                Context.MODE_PRIVATE);

        // Also keeps the service in line with the flag on each resume: ISLOCK true starts it,
        // false stops it.
        if (sharedPreferences.getBoolean("ISLOCK", false)) {
            swt_Enable_Screen.setImageResource(R.drawable.switch_on);
            LockscreenController.getInstance(MainActivity.this).startLockscreenService();
        } else {
            swt_Enable_Screen.setImageResource(R.drawable.switch_off);
            LockscreenController.getInstance(MainActivity.this).stopLockscreenService();
        }

        if (sharedPreferences.getBoolean("SetPasscode", false)) {

            // setStartClicked is only ever set to true here.
            setStartClicked = true;
            swt_Pin.setImageResource(R.drawable.switch_on);
        } else {
            swt_Pin.setImageResource(R.drawable.switch_off);
        }

        if (sharedPreferences.getBoolean("Screen_Sound", false)) {
            swt_LockSound.setImageResource(R.drawable.switch_on);
        } else {
            swt_LockSound.setImageResource(R.drawable.switch_off);
        }

        if (sharedPreferences.getBoolean("Vibrate", false)) {
            swt_Vibration.setImageResource(R.drawable.switch_on);
        } else {
            swt_Vibration.setImageResource(R.drawable.switch_off);
        }

        // Same value-to-label mapping as setTimeLock; an unknown or missing value leaves the label
        // as the layout or an earlier call left it.
        String timeLock = SharedPreferencesUtil.getpreferences(MainActivity.this, "TimeLock");
        if (timeLock.equalsIgnoreCase("0")) {

            tv_timeLock.setText("0s");
        } else if (timeLock.equalsIgnoreCase("5000")) {

            tv_timeLock.setText("5s");
        } else if (timeLock.equalsIgnoreCase("10000")) {

            tv_timeLock.setText("10s");
        } else if (timeLock.equalsIgnoreCase("15000")) {

            tv_timeLock.setText("15s");
        } else if (timeLock.equalsIgnoreCase("20000")) {

            tv_timeLock.setText("20s");
        } else if (timeLock.equalsIgnoreCase("25000")) {

            tv_timeLock.setText("25s");
        } else if (timeLock.equalsIgnoreCase("30000")) {

            tv_timeLock.setText("30s");
        } else if (timeLock.equalsIgnoreCase("60000")) {

            tv_timeLock.setText("1m");
        } else if (timeLock.equalsIgnoreCase("600000")) {

            tv_timeLock.setText("10m");
        } else if (timeLock.equalsIgnoreCase("900000")) {

            tv_timeLock.setText("15m");
        } else if (timeLock.equalsIgnoreCase("1800000")) {

            tv_timeLock.setText("30m");
        }

        // super.onResume is called last, after all views reflect the stored state; Android
        // requires the call.
        super.onResume();
    }

    /**
     * When the service instance exists, it is asked to show the lock directly. Otherwise the
     * service is started with a plain intent.
     */
    public void priviewClicked() {
        if (GenneralLockScreenService.getInstance() != null) {
            GenneralLockScreenService.getInstance().visibleLock(true);
        } else {
            Intent startLockscreenIntent = new Intent(this, GenneralLockScreenService.class);
            startService(startLockscreenIntent);
        }
    }

    /**
     * Writes Screen_Sound first, then plays the sample only when enabling and only if the player
     * was created. Calling start on a player that has finished plays it again from the beginning.
     */
    public void setSoundClicked(boolean key) {
        sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("Screen_Sound", key);
        editor.apply();
        if (key && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Writes Vibrate, then vibrates once only when enabling.
     */
    private void setVibrationClicked(boolean key) {
        sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("Vibrate", key);
        editor.apply();
        if (key)
            DeviceUtil.runVibrate(MainActivity.this);
    }

    /**
     * Offers two sources. A gallery pick uses request code 1, and its result is handled in
     * onActivityResult. A new wallpaper opens SetWallpagerActivity without a result.
     */
    private void lockWallpagerClicked() {
        final Dialog localDialog = new Dialog(this);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.set_wallpager_dialog);
        localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        localDialog.show();
        TextViewFontIOS tv_new_wallpager;
        TextViewFontIOS tv_wallpager_from_gallery;
        tv_new_wallpager = (TextViewFontIOS) localDialog.findViewById(R.id.tv_new_wallpager);
        tv_wallpager_from_gallery = (TextViewFontIOS) localDialog.findViewById(R.id.tv_wallpager_from_gallery);
        tv_wallpager_from_gallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external images collection returns the chosen image as a
                // content URI in the result intent.
                Intent localIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(localIntent, 1);

                localDialog.dismiss();
            }
        });

        tv_new_wallpager.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent(MainActivity.this, SetWallpagerActivity.class);
                startActivity(localIntent);

                localDialog.dismiss();
                // overridePendingTransition must follow startActivity to set the slide-in
                // animation for that transition.
                overridePendingTransition(R.anim.slide_in_from_left, 0);
            }
        });

    }

    /**
     * "TimeFormat" holds "Yes" for 12-hour and "No" for 24-hour. As in setTimeLock, the stored
     * option is checked before the listeners are attached, and any change closes the dialog.
     */
    private void setDatetimeClicked() {
        final Dialog localDialog = new Dialog(this);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.select_format_datetime_dialog);
        localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        localDialog.show();

        CustomRadioIOS rdo_12h, rdo_24h;
        rdo_12h = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_12h);
        rdo_24h = (CustomRadioIOS) localDialog.findViewById(R.id.rdo_24h);

        // Only "No" selects 24-hour; any other stored value shows 12-hour as checked, as the lock does.
        String timeformat = SharedPreferencesUtil.getpreferences(MainActivity.this, "TimeFormat");
        if (!timeformat.equalsIgnoreCase("No")) {
            rdo_12h.setChecked(true);
        } else {
            rdo_24h.setChecked(true);
        }

        rdo_12h.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeFormat", "Yes");
                }
                localDialog.cancel();
            }
        });

        rdo_24h.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    SharedPreferencesUtil.savePreferences(MainActivity.this, "TimeFormat", "No");
                }
                localDialog.cancel();
            }
        });

    }

    /**
     * Edits the unlock prompt stored under "name". A stored "0" counts as unset and shows the
     * default text instead.
     */
    private void setTextSlideDialog() {
        final Dialog localDialog = new Dialog(this);
        localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        localDialog.setContentView(R.layout.set_text_slide_dialog);
        localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        localDialog.show();

        final EditText edt_inputtext;
        TextViewFontIOS tv_cancel;
        TextViewFontIOS tv_Done;

        edt_inputtext = (EditText) localDialog.findViewById(R.id.edt_inputtext);
        tv_cancel = (TextViewFontIOS) localDialog.findViewById(R.id.tv_cancel);
        tv_Done = (TextViewFontIOS) localDialog.findViewById(R.id.tv_Done);

        if (SharedPreferencesUtil.getpreferences(MainActivity.this, "name").equalsIgnoreCase("0")) {
            edt_inputtext.setText("> Slide to unlock");
        } else {
            edt_inputtext.setText(SharedPreferencesUtil.getpreferences(MainActivity.this, "name"));
        }

        tv_Done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Saved after trimming: "  Hi  " becomes "Hi". Blank input saves an empty string,
                // which is not "0", so the field will open empty next time rather than with the
                // default.
                String textSlide = edt_inputtext.getText().toString().trim();
                SharedPreferencesUtil.savePreferences(MainActivity.this, "name", textSlide);

                localDialog.dismiss();

            }
        });

        // Cancel closes the dialog without saving, keeping the previous "name".
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                localDialog.dismiss();

            }
        });

    }

    /**
     * Handles only the gallery pick (request 1, RESULT_OK, with data). Results for request 11 from
     * the PIN activities are ignored; onResume reads their effects from preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (null != data) {
                Uri localUri = data.getData();
                // Converts the content URI to a file path. The path and imageid "0" are saved
                // before Utility.onRunning is called with the same path.
                String url = Utility.getImagePathFromUri(this, localUri);

                SharedPreferencesUtil.savePreferences(this, "ImagePath", url);
                SharedPreferencesUtil.savePreferences(this, "imageid", "0");
                Utility.onRunning(MainActivity.this, url);

            }
        }
    }

    /**
     * Back is replaced by a rating prompt while the "check" int in the separate "lockscreen" file
     * is 0. "Later" finishes without recording anything, so the prompt returns next time. "Yes"
     * records 1 and opens the store but leaves this activity open. super.onBackPressed is never
     * called; finish is used instead.
     */
    public void onBackPressed() {
        // Asks for a rating until the user has accepted once
        SharedPreferences sharedPreferences = getSharedPreferences("lockscreen", MODE_PRIVATE);
        final Editor editor = sharedPreferences.edit();
        // Reads the same "lockscreen" file as the local above; "check" starts at 0 when the key is
        // missing.
        int checkFirst = getSharedPreferences("lockscreen", MODE_PRIVATE).getInt("check", 0);
        if (checkFirst == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please go to the Play Store and rate your 5 favorite apps");

            builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    editor.putInt("check", 1);
                    // commit writes synchronously, so the flag is on disk before the store opens
                    // and the process may be left.
                    editor.commit();
                    rateMyApplication();

                }
            });
            builder.create().show();
        } else {
            finish();
        }

    }

    private void rateMyApplication() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the asset font and binds the text view fields it styles; this is the only place
     * tv_timeLock is assigned.
     */
    private void setTypeFont() {
        fontSan = Typeface.createFromAsset(getAssets(), "fonts/fontsan.otf");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_preview = (TextView) findViewById(R.id.tv_preview);

        tv_Enable_Screen = (TextView) findViewById(R.id.tv_Enable_Screen);
        tv_Pin = (TextView) findViewById(R.id.tv_Pin);
        tv_ChangePin = (TextView) findViewById(R.id.tv_ChangePin);
        tv_WeatherSetting = (TextView) findViewById(R.id.tv_WeatherSetting);
        setting_lock_screen = (TextView) findViewById(R.id.setting_lock_screen);
        tv_LockWallpaper = (TextView) findViewById(R.id.tv_LockWallpaper);
        tv_DateFormat = (TextView) findViewById(R.id.tv_DateFormat);
        tv_SetTextSlide = (TextView) findViewById(R.id.tv_SetTextSlide);
        tv_LockSound = (TextView) findViewById(R.id.tv_LockSound);
        tv_Vibration = (TextView) findViewById(R.id.tv_Vibration);
        setting_noti = (TextView) findViewById(R.id.setting_noti);
        setting_more = (TextView) findViewById(R.id.setting_more);
        tv_ShareApp = (TextView) findViewById(R.id.tv_ShareApp);
        tv_RateApp = (TextView) findViewById(R.id.tv_RateApp);
        tv_timeLock = (TextView) findViewById(R.id.tv_timeLock);
        tv_titletimeLock = (TextView) findViewById(R.id.tv_titletimeLock);

        tv_setting.setTypeface(fontSan);
        tv_preview.setTypeface(fontSan);

        tv_Enable_Screen.setTypeface(fontSan);
        tv_Pin.setTypeface(fontSan);
        tv_ChangePin.setTypeface(fontSan);
        tv_WeatherSetting.setTypeface(fontSan);
        setting_lock_screen.setTypeface(fontSan);
        tv_LockWallpaper.setTypeface(fontSan);
        tv_DateFormat.setTypeface(fontSan);
        tv_SetTextSlide.setTypeface(fontSan);
        tv_LockSound.setTypeface(fontSan);
        tv_Vibration.setTypeface(fontSan);
        setting_noti.setTypeface(fontSan);
        setting_more.setTypeface(fontSan);
        tv_ShareApp.setTypeface(fontSan);
        tv_RateApp.setTypeface(fontSan);
        tv_timeLock.setTypeface(fontSan);
        tv_titletimeLock.setTypeface(fontSan);
    }

    /**
     * Releases the player's native resources once the activity is destroyed; it is created once
     * per onContentChanged.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }


}
