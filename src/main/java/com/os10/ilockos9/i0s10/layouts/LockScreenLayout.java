/*
 * Builds and runs a full-screen lock-screen view that shows the clock, date, carrier name, battery
 * level, Wi-Fi, Bluetooth, cell signal and a grid of notifications. A static factory inflates the
 * view into a given parent and keeps the context, parent and instance in static fields that the
 * rest of the class reads, and inflation triggers onFinishInflate, which finds the views,
 * registers the system broadcast receivers and fills in the first status values. openLayout then
 * attaches the view, starts the clock task and asks the notification listener for its current
 * list, while closeLayout detaches it and unregisters the receivers and the phone-state listener.
 * The receivers update the status icons on each system event, and two AsyncTasks build the time
 * text and unpack notification lists before handing results to the views.
 */
package com.os10.ilockos9.i0s10.layouts;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.R;
import com.os10.ilockos9.i0s10.adapters.ControlIOSAdapter;
import com.os10.ilockos9.i0s10.adapters.GridViewAdapter;
import com.os10.ilockos9.i0s10.configs.StaticMethod;
import com.os10.ilockos9.i0s10.customviews.BlurringViewiLockScreen;
import com.os10.ilockos9.i0s10.customviews.VerticalViewPager;
import com.os10.ilockos9.i0s10.libs.ToolbarPanelLayout;
import com.os10.ilockos9.i0s10.libs.ToolbarPanelListener;
import com.os10.ilockos9.i0s10.models.ModelLockScreenIOS9;
import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;
import com.os10.ilockos9.i0s10.ultils.ControllOrStartSystemActivity;
import com.os10.ilockos9.i0s10.ultils.SharedPreferencesUtil;
import com.os10.ilockos9.i0s10.ultils.Utility;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockScreenLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Set in getSignalStrengths during inflation; closeLayout uses both to stop the signal
     * callbacks, so closing assumes inflation finished.
     */
    private TelephonyManager Tel;
    private MyPhoneStateListener MyListener;
    /**
     * Static state shared across instances: getLayoutFromXml assigns mContext and mViewGroup
     * before inflating, and onFinishInflate already reads mContext, so the constructors alone
     * never prepare the view for use.
     */
    public static Context mContext;
    public static ViewGroup mViewGroup;
    public static LockScreenLayout mLayoutLockScreen;
    public static ShimmerTextView stvLayoutUnlock;
    public static BlurringViewiLockScreen blurring_view_inoty;

    public static SlidingUpPanelLayout mSlidingUpPanel;
    public static Camera camera;
    public static GridView gridViewNotification, grid_notification_statusbar;

    /**
     * Grows by one entry per dismissed notification (package plus id or key); nothing in this
     * class clears it, so entries stay across opens and instances.
     */
    public static List<ModelLockScreenIOS9> listNotiDelete = new ArrayList<ModelLockScreenIOS9>();

    /**
     * The constructors only delegate to RelativeLayout; all setup runs in onFinishInflate once the
     * XML children exist.
     */
    public LockScreenLayout(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
    }

    public LockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenLayout(Context context) {
        super(context);
    }

    // declare View
    private TextView tv_mobi;
    private TextView tv_batter;
    private ImageView img_wifi;
    private ImageView img_bluetooth;
    private ImageView img_charging;
    private ImageView img_batter;
    private ImageView img_batt1;
    private ImageView img_batt2;
    private ImageView img_batt3;
    private ImageView img_batt4;
    private ImageView img_arrow;
    private ImageView img_pagePass;
    private ToolbarPanelLayout toolbarPanelLayout;
    private ImageView unlock_slideup;
    private ControlIOSAdapter ControlAdapter;
    private GridViewAdapter notiAdapter;
    private VerticalViewPager slide_up_viewpager;
    private FrameLayout frame_imageCustom;
    private Typeface typefaceCircleFocus;

    private View childLayout;
    private RelativeLayout rlt_slide_camera;
    private ImageView img_layout_unlock_camera;
    private List<ModelLockScreenIOS9> mModelList;

    // declare data
    private SharedPreferences sharedPreferences;
    private TextView txv_layout_unlock_time;
    private TextView txv_layout_unlock_am;
    private TextView txv_layout_unlock_day;
    private LayoutInflater inflater;
    /**
     * Written by InitDataTask.doInBackground and read in its onPostExecute; they hold the last
     * computed clock and date texts.
     */
    private String dayOfMonth, weekInMonthValue, hourValue, timeText, amPmText, monthName, dayName;
    private Shimmer shimmer;

    /**
     * The static fields are assigned before inflate because onFinishInflate runs inside the
     * inflate call and needs mContext. attachToRoot is false, so the view is not shown until
     * openLayout adds it; each call replaces the instance that getInstance returns.
     */
    public static LockScreenLayout getLayoutFromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        mViewGroup = viewGroup;
        mLayoutLockScreen = (LockScreenLayout) LayoutInflater.from(context).inflate(R.layout.layout_lockscreen,
                viewGroup, false);
        return mLayoutLockScreen;
    }

    /**
     * Returns the most recently inflated instance, or null if getLayoutFromXml was never called.
     */
    public static LockScreenLayout getInstance() {
        return mLayoutLockScreen;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found first because the receivers registered next and setupData write to
        // them; the battery broadcast is sticky, so its receiver fires soon after registration
        // with the current level.
        findViewMainAndPanel();
        createFilter();
        setupData();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Call once per display: adding this view while it still has a parent makes addView throw, so
     * closeLayout must run before the next open. With on-screen navigation keys, the camera slider
     * and unlock text are lifted 45dp and 100dp above the bottom.
     */
    public void openLayout() {
        if (StaticMethod.hasSoftKeys(mContext, GenneralLockScreenService.getInstance().mWindowManager)) {
            RelativeLayout.LayoutParams paramSlide = (RelativeLayout.LayoutParams) rlt_slide_camera
                    .getLayoutParams();
            paramSlide.bottomMargin = (int) Utility.dipToPx(mContext, 45);
            rlt_slide_camera.setLayoutParams(paramSlide);
            RelativeLayout.LayoutParams paramText = (RelativeLayout.LayoutParams) stvLayoutUnlock
                    .getLayoutParams();
            paramText.bottomMargin = (int) Utility.dipToPx(mContext, 100);
            stvLayoutUnlock.setLayoutParams(paramText);
        }
        mViewGroup.addView(this);
        // Fills the clock at once instead of waiting for the first minute tick from the time
        // receiver.
        new InitDataTask().execute();
        requestFocus();
        requestLayout();
        // A stored "name" of "0" selects the default unlock hint; any other value is shown as the
        // unlock text.
        if (SharedPreferencesUtil.getpreferences(mContext, "name").equalsIgnoreCase("0")) {
            stvLayoutUnlock.setText(getResources().getString(R.string.press_home_to_unlock));
        } else {
            stvLayoutUnlock.setText(SharedPreferencesUtil.getpreferences(mContext, "name"));
        }
        configNotification();
    }

    /**
     * Only when this package appears in the secure setting that lists enabled notification
     * listeners does it register a receiver and broadcast the "list" command. The receiver is
     * registered before the broadcast is sent, so a reply from the listener service is not missed.
     * Each call creates a new receiver and closeLayout unregisters only the one held in nReceiver.
     */
    public void configNotification() {
        // get list notification
        String enabledListeners = Settings.Secure.getString(mContext.getContentResolver(),
                "enabled_notification_listeners");
        if (enabledListeners != null && enabledListeners.contains(mContext.getPackageName())) {
            nReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
            // From Android 13 the receiver is registered as not exported, so it gets broadcasts
            // from this app or the system but not from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(nReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(nReceiver, filter);
            }
            Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
            i.putExtra("commandLockScreen0S9", "list");
            mContext.sendBroadcast(i);
        }

    }

    /**
     * Undoes openLayout and createFilter: removes the view, stops signal callbacks with
     * LISTEN_NONE and unregisters the six receivers from createFilter plus the notification
     * receiver if one was made. unregisterReceiver throws for a receiver that is not registered,
     * so call this once per inflated instance.
     */
    public void closeLayout() {
        mViewGroup.removeView(this);
        clearFocus();
        Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
        mContext.unregisterReceiver(mBatInfoReceiver);
        mContext.unregisterReceiver(ChargingOnReceiver);
        mContext.unregisterReceiver(ChargingOffReceiver);
        mContext.unregisterReceiver(StrengthWifi);
        mContext.unregisterReceiver(mReceiverBlutooth);
        mContext.unregisterReceiver(updateTime);
        if (nReceiver != null) {
            mContext.unregisterReceiver(nReceiver);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Finds every child view, wires the control pager, panel and camera listeners, starts the
     * shimmer and builds the clock block; the inflater set first is used later by
     * setParamTopCenter.
     */
    private void findViewMainAndPanel() {
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // find view main
        gridViewNotification = (GridView) findViewById(R.id.gridViewNotification);
        stvLayoutUnlock = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
        toolbarPanelLayout = (ToolbarPanelLayout) findViewById(R.id.sliding_down_toolbar_layout);
        unlock_slideup = (ImageView) findViewById(R.id.img_layout_unlock_slideup);
        grid_notification_statusbar = (GridView) findViewById(R.id.grid_notification_statusbar);
        rlt_slide_camera = (RelativeLayout) findViewById(R.id.rlt_slide_camera);
        img_layout_unlock_camera = (ImageView) findViewById(R.id.img_layout_unlock_camera);

        mSlidingUpPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
        slide_up_viewpager = (VerticalViewPager) findViewById(R.id.slide_up_viewpager);
        frame_imageCustom = (FrameLayout) findViewById(R.id.frame_imageCustom);
        // The vertical pager shows the control panel pages and starts on the first page.
        ControlAdapter = new ControlIOSAdapter(mContext);
        slide_up_viewpager.setAdapter(ControlAdapter);
        slide_up_viewpager.setCurrentItem(0);

        // find view statusbar
        tv_mobi = (TextView) findViewById(R.id.tv_mobi_noti);
        tv_batter = (TextView) findViewById(R.id.tv_batter_noti);
        img_wifi = (ImageView) findViewById(R.id.img_wifi_noti);
        img_bluetooth = (ImageView) findViewById(R.id.img_bluetooth_noti);
        img_charging = (ImageView) findViewById(R.id.img_charging_noti);
        img_batter = (ImageView) findViewById(R.id.img_batter_noti);
        img_batt1 = (ImageView) findViewById(R.id.img_batt1_noti);
        img_batt2 = (ImageView) findViewById(R.id.img_batt2_noti);
        img_batt3 = (ImageView) findViewById(R.id.img_batt3_noti);
        img_batt4 = (ImageView) findViewById(R.id.img_batt4_noti);
        img_pagePass = (ImageView) findViewById(R.id.img_pagePass);
        blurring_view_inoty = (BlurringViewiLockScreen) findViewById(R.id.blurring_view_inoty);
        int blurRadius = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);
        // click image camera
        unlock_slideup.setOnClickListener(this);
        img_layout_unlock_camera.setOnClickListener(this);

        //unlock
        shimmer = new Shimmer();
        shimmer.setDuration(2000);
        shimmer.start(stvLayoutUnlock);

        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        // While the top panel slides or is open, the arrow gets a translucent black background; on
        // open the icon changes and, with soft keys, the arrow is lifted 100dp. On close the icon
        // and a transparent background are restored, but the raised margin stays.
        toolbarPanelLayout.setToolbarPanelListener(new ToolbarPanelListener() {
            @Override
            public void onPanelSlide(ImageView toolbar, View panel, float slideOffset) {
                img_arrow.setBackgroundColor(Color.parseColor("#8d000000"));
            }

            @Override
            public void onPanelOpened(ImageView toolbar, View panel) {
                img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_slide));
                if (Utility.hasSoftKeys(mContext, GenneralLockScreenService.getInstance().mWindowManager)) {
                    RelativeLayout.LayoutParams paramBtnArrow = (RelativeLayout.LayoutParams) img_arrow
                            .getLayoutParams();
                    paramBtnArrow.bottomMargin = (int) Utility.dipToPx(mContext, 100);
                    img_arrow.setLayoutParams(paramBtnArrow);
                }
                img_arrow.setBackgroundColor(Color.parseColor("#8d000000"));
            }

            @Override
            public void onPanelClosed(ImageView toolbar, View panel) {
                img_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_slideup));
                img_arrow.setBackgroundColor(Color.TRANSPARENT);
            }
        });


        img_layout_unlock_camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the helper activity is already running, it builds the camera itself;
                // otherwise it is started with a "camera" request. FLAG_ACTIVITY_NEW_TASK is
                // needed because mContext need not be an Activity.
                if (ControllOrStartSystemActivity.getInstance() != null) {
                    // open app
                    ControllOrStartSystemActivity.getInstance().buildCamera();
                } else {
                    // play camera from system
                    Intent intent = new Intent(mContext, ControllOrStartSystemActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_start", "camera");
                    mContext.startActivity(intent);
                }
            }
        });

        // Runs last because it uses the inflater assigned at the top of this method.
        setParamTopCenter(frame_imageCustom);
    }

    /**
     * Reads the private "SAVE" preferences used by setNameMobi and the passcode check, then sets
     * the carrier name, signal listener and initial charging state.
     */
    private void setupData() {
        sharedPreferences = mContext.getSharedPreferences(
                "SAVE", Context.MODE_PRIVATE);
        setNameMobi();
        getSignalStrengths();

        // check charge battery
        if (isPhonePluggedIn(mContext)) {
            img_charging.setVisibility(View.VISIBLE);
            img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill_charging));
        }

        // check set passcode?
        if (!sharedPreferences.getBoolean("SetPasscode", false)) {
            img_pagePass.setVisibility(View.GONE);
        }
    }

    /**
     * Centers the date-time block horizontally with a top margin of one thirtieth of the screen
     * width, for example 1080 px wide gives a 36 px margin. The frame is emptied first, so
     * repeated calls leave a single copy, and the same params object is applied to both the child
     * and the frame.
     */
    private void setParamTopCenter(FrameLayout f) {

        RelativeLayout.LayoutParams paramTV = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramTV.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        paramTV.topMargin = (w / 30);
        childLayout = inflater.inflate(R.layout.include_datetime_normal_layout, ((ViewGroup) findViewById(R.id.include_normal)));

        txv_layout_unlock_time = (TextView) childLayout.findViewById(R.id.txv_layout_unlock_time);
        txv_layout_unlock_am = (TextView) childLayout.findViewById(R.id.txv_layout_unlock_am);
        txv_layout_unlock_day = (TextView) childLayout.findViewById(R.id.txv_layout_unlock_day);
        // Loads the bold font from assets and applies it to the time, AM/PM and date texts.
        typefaceCircleFocus = Typeface.createFromAsset(mContext.getAssets(), "fonts/bold-font.ttf");
        txv_layout_unlock_time.setTypeface(typefaceCircleFocus);
        txv_layout_unlock_am.setTypeface(typefaceCircleFocus);
        txv_layout_unlock_day.setTypeface(typefaceCircleFocus);
        if (f.getChildCount() != 0) {
            f.removeAllViews();
        }
        f.addView(childLayout, paramTV);
        f.setLayoutParams(paramTV);
    }


    /**
     * Registers the six receivers that closeLayout unregisters; the time receiver gets a tick
     * every minute plus time and time-zone changes, each of which refreshes the clock.
     */
    private void createFilter() {
        mContext.registerReceiver(mBatInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        mContext.registerReceiver(ChargingOnReceiver, new IntentFilter(
                Intent.ACTION_POWER_CONNECTED));
        mContext.registerReceiver(ChargingOffReceiver, new IntentFilter(
                Intent.ACTION_POWER_DISCONNECTED));
        // wifi signal strength
        final IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(StrengthWifi, wifiFilter);
        // Check blue tooth
        mContext.registerReceiver(mReceiverBlutooth, new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED));
        final IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(updateTime, timeFilter);

    }

    /**
     * The listener stays active until closeLayout passes LISTEN_NONE with the same listener
     * object.
     */
    private void getSignalStrengths() {
        MyListener = new MyPhoneStateListener();
        Tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Maps the GSM signal value to bars: 0 shows none, 1 to 5 one bar, 6 to 10 two, 11 to 15
     * three, and any other value, including negative ones, four. For example, 12 falls in the 11
     * to 15 branch and shows three bars.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (0 == signalStrength.getGsmSignalStrength()) {
                img_batt1.setVisibility(View.GONE);
                img_batt2.setVisibility(View.GONE);
                img_batt3.setVisibility(View.GONE);
                img_batt4.setVisibility(View.GONE);
            } else if (signalStrength.getGsmSignalStrength() > 0
                    && signalStrength.getGsmSignalStrength() <= 5) {
                img_batt1.setVisibility(View.VISIBLE);
                img_batt2.setVisibility(View.GONE);
                img_batt3.setVisibility(View.GONE);
                img_batt4.setVisibility(View.GONE);
            } else if (signalStrength.getGsmSignalStrength() > 5
                    && signalStrength.getGsmSignalStrength() <= 10) {
                img_batt1.setVisibility(View.VISIBLE);
                img_batt2.setVisibility(View.VISIBLE);
                img_batt3.setVisibility(View.GONE);
                img_batt4.setVisibility(View.GONE);
            } else if (signalStrength.getGsmSignalStrength() > 10
                    && signalStrength.getGsmSignalStrength() <= 15) {
                img_batt1.setVisibility(View.VISIBLE);
                img_batt2.setVisibility(View.VISIBLE);
                img_batt3.setVisibility(View.VISIBLE);
                img_batt4.setVisibility(View.GONE);
            } else {
                img_batt1.setVisibility(View.VISIBLE);
                img_batt2.setVisibility(View.VISIBLE);
                img_batt3.setVisibility(View.VISIBLE);
                img_batt4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A stored MOBINAME wins; its default is the current GSM operator name, so with nothing stored
     * the operator name shows. An empty stored name falls back to the operator name, and if that
     * is empty too the "no SIM" text is shown.
     */
    private void setNameMobi() {
        String sp = sharedPreferences.getString("MOBINAME",
                Utility.getGSMMobile(mContext));
        if (!sp.equalsIgnoreCase("")) {
            tv_mobi.setText(sp);
        } else {
            if (!Utility.getGSMMobile(mContext).equalsIgnoreCase("")) {
                tv_mobi.setText(Utility.getGSMMobile(mContext));
            } else if (Utility.getGSMMobile(mContext).equalsIgnoreCase("")) {
                tv_mobi.setText(getResources().getString(R.string.no_sim));
            }
        }
    }

    /**
     * registerReceiver with a null receiver only returns the sticky battery intent and registers
     * nothing. The result is true if the status is charging or the plug type is USB or AC; for
     * example, a full battery on AC gives true through the AC check. Missing extras default to -1
     * and match none of the cases.
     */
    private boolean isPhonePluggedIn(Context context) {
        boolean plugged = false;
        Intent intent = context.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean batteryCharge = status == BatteryManager.BATTERY_STATUS_CHARGING;
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        if (batteryCharge)
            plugged = true;
        if (usbCharge)
            plugged = true;
        if (acCharge)
            plugged = true;
        return plugged;
    }


    //  Battery listener
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing level reads as 0. The icon uses ten-point buckets, so 47 shows the 50
            // percent image; 80 to 89 and 90 to 99 both show the 90 percent image, 100 shows the
            // full battery, and values outside 0 to 100 leave the icon unchanged while the text
            // still shows the raw number.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tv_batter.setText(level + "%");
            if (level >= 0 && level < 5) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_5percent));
            } else if (level >= 5 && level < 10) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_10percent));
            } else if (level >= 10 && level < 20) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_20percent));
            } else if (level >= 20 && level < 30) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_30percent));
            } else if (level >= 30 && level < 40) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_40percent));
            } else if (level >= 40 && level < 50) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_50percent));
            } else if (level >= 50 && level < 60) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_60percent));
            } else if (level >= 60 && level < 70) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_70percent));
            } else if (level >= 70 && level < 80) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_80percent));
            } else if (level >= 80 && level < 90) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_90percent));
            } else if (level >= 90 && level < 100) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.pin_90percent));
            } else if (level == 100) {
                img_batter.setImageDrawable(getResources().getDrawable(
                        R.drawable.battery_fill));
            }
        }
    };

    //  wifi listener
    private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // With Wi-Fi on, the icon is shown and the scan result whose BSSID matches the
            // connected network picks the image. The RSSI is bucketed into levels 0 to 4, and
            // percent is level * 100 / 4: 4 gives 100, 3 gives 75, 2 gives 50, 1 gives 25, and 0
            // matches no branch, so the previous image stays. If no scan result matches, the icon
            // is shown with whatever image it had; with Wi-Fi off it is hidden.
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                img_wifi.setVisibility(View.VISIBLE);
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                for (ScanResult scanResults : scanResultList) {
                    if (scanResults.BSSID.equals(wifiManager.getConnectionInfo()
                            .getBSSID())) {
                        int iLevel = WifiManager.calculateSignalLevel(wifiManager
                                .getConnectionInfo().getRssi(), 5);
                        int iPercent = (iLevel * 100) / 4;
                        if (iPercent >= 100) {
                            img_wifi.setImageResource(R.drawable.wifi_black_3);
                        } else if (iPercent >= 75) {
                            img_wifi.setImageResource(R.drawable.wifi_black_2);
                        } else if (iPercent >= 50) {
                            img_wifi.setImageResource(R.drawable.wifi_black_1);
                        } else if (iPercent >= 25) {
                            img_wifi.setImageResource(R.drawable.wifi_black_0);
                        }
                    }
                }
            } else {
                img_wifi.setVisibility(View.GONE);
            }
        }
    };

    //   blue tooth listener
    private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the final ON and OFF states change the icon; turning states and the ERROR
            // default are ignored, so until the first such broadcast the icon keeps its layout
            // visibility.
            String action = intent.getAction();
            if (action
                    .equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        img_bluetooth.setVisibility(View.GONE);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        img_bluetooth.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    // charging listener
    private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The connected receiver shows the charging icon and the disconnected one makes it
            // INVISIBLE, which keeps its space in the status bar.
            img_charging.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            img_charging.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Stays null unless configNotification found this app among the enabled listeners, which is
     * why closeLayout checks it before unregistering.
     */
    private NotificationReceiver nReceiver;

    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each notification broadcast starts its own task; all tasks write the shared
            // mModelList field.
            new AsyncGetNotificationBroadcast().execute(intent);
        }

        class AsyncGetNotificationBroadcast extends AsyncTask<Intent, Void, Void> {

            @Override
            protected void onPreExecute() {
                // Reset to an empty list here; if the extra is absent getSerializableExtra returns
                // null, and if the cast fails the exception is printed and the list stays empty. A
                // null list makes onPostExecute skip, so the grids keep their previous adapter.
                mModelList = new ArrayList<>();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Intent... params) {
                try {
                    mModelList = (ArrayList<ModelLockScreenIOS9>) params[0].getSerializableExtra("seriLockScreenIOS9");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (mModelList != null) {
                    // One adapter serves both grids, so a removal shows in both. The Remove
                    // callback records the item in listNotiDelete, removes it from mModelList and
                    // refreshes; it expects a position that is valid in the current list.
                    notiAdapter = new GridViewAdapter(
                            mContext, mModelList, new GridViewAdapter.RemoveNoti() {
                        @Override
                        public void Remove(int position) {
                            if (mModelList != null && mModelList.size() != 0) {
                                // Below Lollipop the entry stores the package with the numeric id
                                // turned into a string; from Lollipop on it stores the package
                                // with the notification key.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    listNotiDelete.add(
                                            new ModelLockScreenIOS9(mModelList.get(position).getPakage(),
                                                    "" + mModelList.get(position).getIdNoty()));
                                } else {
                                    listNotiDelete.add(
                                            new ModelLockScreenIOS9(mModelList.get(position).getPakage(),
                                                    mModelList.get(position).getKeyNoty()));
                                }

                                mModelList.remove(position);
                                notiAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    gridViewNotification.setAdapter(notiAdapter);
                    grid_notification_statusbar.setAdapter(notiAdapter);
                }
            }
        }
    }

    // BroadcastReceiver
    BroadcastReceiver updateTime = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every minute tick and every time or zone change recomputes and redraws the clock and
            // date.
            new InitDataTask().execute();
        }
    };

    /**
     * Computes the clock and date strings off the main thread into the outer fields, then writes
     * them to the text views in onPostExecute.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Calendar cal = Calendar.getInstance();
            int weekInMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            // Calendar.HOUR is the 12-hour field (0 to 11); this value and the week count are not
            // used by the shown text.
            int currentHour = cal.get(Calendar.HOUR);
            int day = cal.get(Calendar.DAY_OF_WEEK);
            dayOfMonth = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            weekInMonthValue = String.valueOf(weekInMonth);
            hourValue = String.valueOf(currentHour);

            if (hourValue.length() < 2) {
                String padded = "0" + hourValue;
            }
            if (weekInMonthValue.length() < 2) {
                String padded = "0" + weekInMonthValue;
            }

            Date dateObj = new Date();
            // The default is 12-hour "h:mm" with an AM/PM marker; a "TimeFormat" of "Yes" keeps
            // that, and "No" switches to 24-hour "H:mm" with an empty marker. For example, 14:05
            // becomes "2:05" with "PM", or "14:05" with no marker; any other stored value keeps
            // the 12-hour default.
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
            timeText = sdf.format(dateObj);
            amPmText = new SimpleDateFormat("a").format(dateObj);
            if (SharedPreferencesUtil.getpreferences(mContext, "TimeFormat").equalsIgnoreCase("Yes")) {
                Date date = new Date();
                SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
                timeText = timeFormat.format(date);
                amPmText = new SimpleDateFormat("a").format(date);
            }
            if (SharedPreferencesUtil.getpreferences(mContext, "TimeFormat").equalsIgnoreCase("No")) {
                Date date = new Date();
                SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
                timeText = timeFormat.format(date);
                amPmText = "";
            }

            // Month and weekday names come from the default locale, so they appear in the device
            // language.
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM");
            monthName = sdfMonth.format(cal.getTime());
            SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE");
            Date now = new Date();
            dayName = sdfDate.format(now);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, so this Handler posts to the main looper;
            // thread.run() calls the runnable directly rather than starting a thread, so the views
            // are updated on the main thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String lang = Locale.getDefault().getLanguage();
                            final boolean isVi = lang.equals("vi");
                            txv_layout_unlock_time.setText(timeText);
                            txv_layout_unlock_am.setText(amPmText + "");
                            // Vietnamese puts the day number before the month ("weekday, day
                            // month"); every other language gets "weekday, month day".
                            if(!isVi){
                                txv_layout_unlock_day.setText(dayName + ", " + monthName + " " + dayOfMonth);
                            }else {
                                txv_layout_unlock_day.setText(dayName + ", " + dayOfMonth + " " + monthName);
                            }
                        }
                    });
                    thread.run();
                }
            });
        }
    }
}
