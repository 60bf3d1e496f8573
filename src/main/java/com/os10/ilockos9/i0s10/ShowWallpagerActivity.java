/*
 * A full-screen preview that pages through the wallpaper list and overlays a lock-screen style
 * clock, AM/PM label and date line. setContentView triggers onContentChanged, which binds the
 * views and click handlers. setupData then fills the pager at the position passed in the intent
 * and starts InitDataTask. That task formats the time and date off the UI thread and sets the text
 * views in onPostExecute. Pressing the set button stores the wallpaper on the current page under
 * "imageid" and finishes with result code 10.
 */
package com.os10.ilockos9.i0s10;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.adapters.ShowWallViewPagerAdapter;
import com.os10.ilockos9.i0s10.customviews.TextViewFontIOS;
import com.os10.ilockos9.i0s10.ultils.SharedPreferencesUtil;
import com.os10.ilockos9.i0s10.ultils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShowWallpagerActivity extends Activity implements View.OnClickListener {
    private ViewPager vpgActivitySelectwallpaper;
    private TextView txvActivitySelectwallpaperTime;
    private TextView txvActivitySelectwallpaperDay;
    private TextView txvActivitySelectwallpaperAm;
    private TextViewFontIOS tv_cancel, tv_wallpager;

    /**
     * Filled from Utility.getWallpapers() in setupData. mPos indexes into this list when a
     * wallpaper is saved.
     */
    private List<String> wallpapers;
    private ShowWallViewPagerAdapter mSelectWallViewPagerAdapter;
    /**
     * Starts at the intent's "position" extra and is then updated on every page change, so it
     * always matches the visible page.
     */
    private int mPos;
    private Typeface mClock1;
    private Typeface mClock2;
    /**
     * These display strings are written in doInBackground and read in onPostExecute, which runs
     * after it.
     */
    private String dayOfMonth;
    private String monthName;
    private String dayName;
    private String weekInMonthValue;
    private String hourValue;
    private String timeText;
    private String amPmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.show_wallpager_activity);
        // If the extra is missing, the preview opens at the first wallpaper.
        mPos = getIntent().getIntExtra("position", 0);
        setupData();
    }

    private void setupData() {
        wallpapers = Utility.getWallpapers();

        mSelectWallViewPagerAdapter = new ShowWallViewPagerAdapter(this, wallpapers);
        vpgActivitySelectwallpaper.setAdapter(mSelectWallViewPagerAdapter);
        // The adapter must be set before setCurrentItem, or the pager has no pages to move to.
        vpgActivitySelectwallpaper.setCurrentItem(mPos);
        vpgActivitySelectwallpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                mPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        mClock1 = Typeface.createFromAsset(this.getAssets(), "fonts/normal-font.ttf");
        mClock2 = Typeface.createFromAsset(this.getAssets(), "fonts/bold-font.ttf");

        // A stored "name" of "0" shows the unlock hint instead. This text stays only until
        // InitDataTask's onPostExecute replaces it with the date line.
        if (SharedPreferencesUtil.getpreferences(this, "name").equalsIgnoreCase("0")) {
            txvActivitySelectwallpaperDay.setText(getResources().getString(R.string.press_home_to_unlock));
        } else {
            txvActivitySelectwallpaperDay.setText(SharedPreferencesUtil.getpreferences(ShowWallpagerActivity.this, "name"));
        }

        new InitDataTask().execute();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        vpgActivitySelectwallpaper = (ViewPager) findViewById(R.id.vpg_activity_selectwallpaper);
        txvActivitySelectwallpaperTime = (TextView) findViewById(R.id.txv_activity_selectwallpaper_time);
        txvActivitySelectwallpaperDay = (TextView) findViewById(R.id.txv_activity_selectwallpaper_day);
        txvActivitySelectwallpaperAm = (TextView) findViewById(R.id.txv_activity_selectwallpaper_am);
        tv_cancel = (TextViewFontIOS) findViewById(R.id.tv_cancel);
        tv_wallpager = (TextViewFontIOS)findViewById(R.id.tv_wallpager);

        tv_cancel.setOnClickListener(this);
        tv_wallpager.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_cancel) {
            finish();
        } else if (v == tv_wallpager) {
            // The chosen entry is saved under "imageid", and result code 10 with the original
            // intent tells the caller that a wallpaper was set.
            SharedPreferencesUtil.savePreferences(ShowWallpagerActivity.this, "imageid", wallpapers.get(mPos));
            setResult(10, getIntent());
            finish();
        }
    }

    /**
     * commit() writes synchronously and blocks, which is acceptable here because it is called from
     * doInBackground.
     */
    public static void addStateSound(Context context, boolean isOn) {
        SharedPreferences pref = context.getSharedPreferences("dovui", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("onsound", isOn);
        editor.commit();
    }

    /**
     * Builds the clock and date strings on a background thread and then applies them to the views.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mClock1 = Typeface.createFromAsset(getAssets(), "fonts/normal-font.ttf");
            mClock2 = Typeface.createFromAsset(getAssets(), "fonts/bold-font.ttf");

            Calendar cal = Calendar.getInstance();
            int weekInMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            // Calendar.HOUR is the 12-hour field, 0 to 11.
            int currentHour = cal.get(Calendar.HOUR);
            int day = cal.get(Calendar.DAY_OF_WEEK);
            dayOfMonth = String.valueOf(cal.get(Calendar.DATE));
            weekInMonthValue = String.valueOf(weekInMonth);
            hourValue = String.valueOf(currentHour);

            if (hourValue.length() < 2) {
                String paddedHour = "0" + hourValue;
            }

            if (weekInMonthValue.length() < 2) {
                String paddedWeekInMonth = "0" + weekInMonthValue;
            }
            Date d = new Date();
            // This default is the 12-hour form, and it stays when "TimeFormat" is neither "Yes"
            // nor "No". For example, 15:05 gives "3:05" with "PM".
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
            timeText = timeFormat.format(d);

            SimpleDateFormat sdf = new SimpleDateFormat("a");
            amPmText = sdf.format(d);

            if (SharedPreferencesUtil.getpreferences(ShowWallpagerActivity.this, "TimeFormat").equalsIgnoreCase("Yes")) {

                SimpleDateFormat df = new SimpleDateFormat("h:mm");
                Date d1 = new Date();
                timeText = df.format(d1);

                SimpleDateFormat df2 = new SimpleDateFormat("a");
                amPmText = df2.format(d1);

            }

            // "No" selects 24-hour time. For example, 15:05 gives "15:05" with no AM/PM text.
            if (SharedPreferencesUtil.getpreferences(ShowWallpagerActivity.this, "TimeFormat").equalsIgnoreCase("No")) {
                // The AM/PM label is cleared in this mode.
                SimpleDateFormat df = new SimpleDateFormat("H:mm");
                Date d1 = new Date();
                timeText = df.format(d1);
                amPmText = "";

            }

            // "MMMM" gives the full month name and "EEEE" the full weekday name, both in the
            // default locale.
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");

            monthName = month_date.format(cal.getTime());

            SimpleDateFormat sdff = new SimpleDateFormat("EEEE");
            Date myDate = new Date();
            dayName = sdff.format(myDate);

            // Sets the "onsound" flag to true in the "dovui" preferences file every time the
            // preview loads.
            addStateSound(ShowWallpagerActivity.this, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            txvActivitySelectwallpaperTime.setTypeface(mClock1);
                            // For Vietnamese, the day number comes before the month name and the
                            // bold typeface is not applied. Other languages get "weekday, month
                            // day" in mClock2.
                            boolean isVi = Locale.getDefault().getLanguage().equals("vi");

                            txvActivitySelectwallpaperTime.setText(timeText);
                            txvActivitySelectwallpaperAm.setText(amPmText);

                            if (!isVi) {
                                txvActivitySelectwallpaperDay.setText(dayName + ", " + monthName + " " + dayOfMonth);
                                txvActivitySelectwallpaperDay.setTypeface(mClock2);
                            } else {
                                txvActivitySelectwallpaperDay.setText(dayName + ", " + dayOfMonth + " " + monthName);
                            }

                        }
                    }).run();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
