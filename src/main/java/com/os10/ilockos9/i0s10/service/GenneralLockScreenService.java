/*
 * Listens for screen-off and screen-on broadcasts from onCreate. A screen-off while ISLOCK is set
 * schedules mLockRunnable on mHandler after the TimeLock delay, and any later screen broadcast
 * cancels it. The runnable builds the overlay through visibleLock(true) and starts
 * ILockMainActivity. unlock, reached from the passcode page or from a swipe when no passcode is
 * set, gives sound and vibration as set, asks ILockMainActivity to finish and calls
 * visibleLock(false). That call then sends one clear broadcast per row queued in
 * LockScreenLayout.listNotiDelete.
 */
package com.os10.ilockos9.i0s10.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.os10.ilockos9.i0s10.R;
import com.os10.ilockos9.i0s10.layouts.LockScreenLayout;
import com.os10.ilockos9.i0s10.models.ModelLockScreenIOS9;
import com.os10.ilockos9.i0s10.ultils.DeviceUtil;
import com.os10.ilockos9.i0s10.ultils.ILockMainActivity;
import com.os10.ilockos9.i0s10.ultils.SharedPreferencesUtil;
import com.os10.ilockos9.i0s10.ultils.Utility;

/**
 * Keeps the lock screen: while ISLOCK is on, the screen going off locks after "TimeLock" ms. The
 * lock is a full-screen overlay window on the chosen wallpaper with two pages: the passcode page on
 * the left and LockScreenLayout on the right. A swipe to the passcode page unlocks at once when no
 * passcode is set; with one, the right PIN unlocks.
 */
public class GenneralLockScreenService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    private static GenneralLockScreenService instance;
    public WindowManager mWindowManager;
    private SharedPreferences sharedPreferences;
    private final Handler mHandler = new Handler();
    /**
     * Null while unlocked; visibleLock uses it to tell whether the overlay is up, so a repeated
     * call with the same value does nothing.
     */
    private FrameLayout mLockView;
    private LockScreenLayout mLockScreenLayout;

    public static GenneralLockScreenService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The pending lock is cancelled before teardown, so it cannot add the overlay after the
        // service is gone.
        mHandler.removeCallbacks(mLockRunnable);
        unregisterReceiver(mScreenReceiver);
        visibleLock(false);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // The screen going on before the delay has passed cancels the pending lock.
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every screen event first drops any pending lock, so only the latest screen-off can
            // schedule one.
            mHandler.removeCallbacks(mLockRunnable);
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                    && sharedPreferences.getBoolean("ISLOCK", false)) {
                // TimeLock is stored as text and parsed as milliseconds: "5000" locks five seconds
                // after the screen goes off, and text that is not a number throws
                // NumberFormatException.
                long delay = Long.parseLong(SharedPreferencesUtil.getpreferences(context, "TimeLock"));
                mHandler.postDelayed(mLockRunnable, delay);
            }
        }
    };

    private final Runnable mLockRunnable = new Runnable() {
        @Override
        public void run() {
            visibleLock(true);
            Intent intent = new Intent(GenneralLockScreenService.this, ILockMainActivity.class);
            // A start from a service needs FLAG_ACTIVITY_NEW_TASK, since there is no existing task
            // to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    /**
     * true shows the lock window if it is not up; false closes it and cancels the notifications
     * whose rows were trashed on the lock.
     */
    public void visibleLock(boolean visible) {
        if (visible && mLockView == null) {
            mLockView = new FrameLayout(this);
            // The wallpaper is the window background, so both pages draw over it.
            mLockView.setBackground(loadWallpaper());
            FrameLayout lockPage = new FrameLayout(this);
            // LockScreenLayout builds its content into lockPage, which becomes the right-hand
            // page.
            mLockScreenLayout = LockScreenLayout.getLayoutFromXml(this, lockPage);
            mLockScreenLayout.openLayout();
            // Both pages are built once, so the adapter adds and removes the same views and never
            // makes new ones.
            final View[] pages = {createPassPage(), lockPage};
            ViewPager pager = new ViewPager(this);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pages.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pages[position]);
                    return pages[position];
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            // Opening on page 1 shows the lock content first. The listener is added after this
            // call, so the start is not reported as a page change.
            pager.setCurrentItem(1, false);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // With no passcode set, reaching the passcode page unlocks at once; with one
                    // set, the page waits for the right PIN.
                    if (position == 0 && !sharedPreferences.getBoolean("SetPasscode", false)) {
                        unlock();
                    }
                }
            });
            mLockView.addView(pager);
            // TYPE_APPLICATION_OVERLAY needs the app's draw-over-other-apps permission, and
            // FLAG_LAYOUT_IN_SCREEN lays the window over the whole screen.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            mWindowManager.addView(mLockView, params);
        } else if (!visible && mLockView != null) {
            // The layout is closed before its window is removed.
            mLockScreenLayout.closeLayout();
            mWindowManager.removeView(mLockView);
            mLockView = null;
            // Sent once the current tap is handled, so a row queued after hiding the lock goes too.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each queued row becomes one broadcast limited to this app's package,
                    // carrying the posting package and the notification key.
                    for (ModelLockScreenIOS9 model : LockScreenLayout.listNotiDelete) {
                        Intent intent = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                        intent.setPackage(getPackageName());
                        intent.putExtra("commandLockScreen0S9", "clearnoti");
                        intent.putExtra("packagerNoti", model.getPakage());
                        intent.putExtra("idNotyRemove", model.getKeyNoty());
                        sendBroadcast(intent);
                    }
                    // Cleared after sending, so a later unlock does not send the same rows again.
                    LockScreenLayout.listNotiDelete.clear();
                }
            });
        }
    }

    private View createPassPage() {
        // mLockView supplies only the layout params here; false keeps the page unattached, since
        // the pager adds it.
        View page = LayoutInflater.from(this).inflate(R.layout.activity_pin, mLockView, false);
        final EditText edtPin = (EditText) page.findViewById(R.id.edt_pin);
        page.findViewById(R.id.tv_pin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = edtPin.getText().toString();
                edtPin.setText("");
                // The field is cleared before this comparison, so every try starts empty.
                if (pin.equals(sharedPreferences.getString("Passcode", ""))) {
                    unlock();
                } else {
                    Toast.makeText(GenneralLockScreenService.this, R.string.wrong_pin, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return page;
    }

    /**
     * Gives feedback first, then asks the lock activity to finish, and removes the overlay last.
     */
    private void unlock() {
        if (sharedPreferences.getBoolean("Screen_Sound", false)) {
            // MediaPlayer.create returns null when the sound cannot be prepared, which the check
            // covers.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.screen_sound);
            if (mediaPlayer != null)
                mediaPlayer.start();
        }
        if (sharedPreferences.getBoolean("Vibrate", false)) {
            DeviceUtil.runVibrate(this);
        }
        if (ILockMainActivity.getInstance() != null)
            ILockMainActivity.getInstance().onFinish();
        visibleLock(false);
    }

    /**
     * "imageid" names a built-in wallpaper; "0" means the picture at "ImagePath", and the first
     * built-in stands in when there is none.
     */
    private Drawable loadWallpaper() {
        String imageId = SharedPreferencesUtil.getpreferences(this, "imageid");
        if (imageId.equals("0")) {
            // Drawable.createFromPath returns null for a missing or undecodable file, and that
            // null is what leads to the built-in fallback.
            Drawable picture = Drawable.createFromPath(SharedPreferencesUtil.getpreferences(this, "ImagePath"));
            if (picture != null) {
                return picture;
            }
            imageId = Utility.getWallpapers().get(0);
        }
        // Any id other than "0", and the fallback entry, must parse as an int resource id.
        return getResources().getDrawable(Integer.parseInt(imageId));
    }
}
