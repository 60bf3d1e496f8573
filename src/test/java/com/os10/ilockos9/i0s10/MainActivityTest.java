/*
 * Drives MainActivity under Robolectric by clicking its settings rows and switches, then checks
 * what each click leaves behind: stored preference values, the latest dialog or toast, switch
 * images and the intents the activity starts. setUp installs MediaPlayer shadows before the
 * activity is built, so any player the activity creates is recorded in players and can be started
 * without a real media file. Every click goes through tap, which drains the main looper so that
 * posted work has run before the assertions.
 */
package com.os10.ilockos9.i0s10;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.os10.ilockos9.i0s10.ultils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings rows of MainActivity, tapped as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built afresh for each test by setUp, after the media shadows are in place.
     */
    private MainActivity activity;
    /**
     * The "SAVE" file the activity writes; tests read its boolean keys directly.
     */
    private SharedPreferences save;
    /**
     * Every MediaPlayer created during a test, in creation order, filled by the create listener
     * from setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives every data source a 100 ms duration and no preparation delay, so a player built
        // from any source can be prepared and started under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Registered before buildActivity below, so players the activity makes during its own
        // setup are captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // setup() runs create, start and resume, so views are inflated and click listeners are
        // attached before any test taps.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        save = activity.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
    }

    private void tap(int id) {
        // performClick runs the listener at once; the idle afterwards flushes anything it posted
        // to the main looper, such as dialogs and toasts.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weatherRowSaysItIsUpdating() {
        tap(R.id.rlt_WeatherSetting);
        assertEquals(activity.getString(R.string.updating), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateFormatDialogStoresTheChosenFormat() {
        tap(R.id.rlt_DateFormat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first opening shows the 12-hour choice checked; picking 24h then stores "No" under
        // TimeFormat and closes the dialog.
        assertTrue(((CompoundButton) dialog.findViewById(R.id.rdo_12h)).isChecked());
        dialog.findViewById(R.id.rdo_24h).performClick();
        assertEquals("No", SharedPreferencesUtil.getpreferences(activity, "TimeFormat"));
        assertFalse(dialog.isShowing());

        tap(R.id.rlt_DateFormat);
        dialog = ShadowDialog.getLatestDialog();
        // Reopening reflects the stored "No" as 24h checked, and picking 12h stores "Yes".
        assertTrue(((CompoundButton) dialog.findViewById(R.id.rdo_24h)).isChecked());
        dialog.findViewById(R.id.rdo_12h).performClick();
        assertEquals("Yes", SharedPreferencesUtil.getpreferences(activity, "TimeFormat"));
    }

    @Test
    public void slideTextIsStoredTrimmedAndCancelKeepsIt() {
        tap(R.id.rlt_SetTextSlide);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.edt_inputtext);
        // The default text shown while nothing has been saved yet.
        assertEquals("> Slide to unlock", input.getText().toString());
        input.setText("  Hello  ");
        // Done trims surrounding spaces, so "  Hello  " is stored as "Hello".
        dialog.findViewById(R.id.tv_Done).performClick();
        assertEquals("Hello", SharedPreferencesUtil.getpreferences(activity, "name"));

        tap(R.id.rlt_SetTextSlide);
        dialog = ShadowDialog.getLatestDialog();
        input = (EditText) dialog.findViewById(R.id.edt_inputtext);
        // The dialog is prefilled from the stored value; Cancel then discards the edited "Other".
        assertEquals("Hello", input.getText().toString());
        input.setText("Other");
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("Hello", SharedPreferencesUtil.getpreferences(activity, "name"));

        tap(R.id.rlt_SetTextSlide);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_inputtext)).setText("   ");
        // A blank entry trims to the empty string and is still stored, replacing "Hello".
        dialog.findViewById(R.id.tv_Done).performClick();
        assertEquals("", SharedPreferencesUtil.getpreferences(activity, "name"));
    }

    @Test
    public void lockSoundSwitchPlaysTheSoundWhenTurnedOn() {
        // The first player the activity created during setup; the test needs it to exist before
        // any tap.
        MediaPlayer player = players.get(0);
        // Tapping the row, not only the switch, turns sound on: it stores Screen_Sound, swaps the
        // image to switch_on and starts playback.
        tap(R.id.rlt_LockSound);
        assertTrue(save.getBoolean("Screen_Sound", false));
        assertEquals(R.drawable.switch_on, shadowOf(((ImageView) activity.findViewById(R.id.swt_LockSound)).getDrawable()).getCreatedFromResId());
        assertTrue(player.isPlaying());

        // Pausing first lets the next assertions show that turning the switch off does not start
        // playback again.
        player.pause();
        tap(R.id.swt_LockSound);
        // The default is true, so this passes only if false was really stored.
        assertFalse(save.getBoolean("Screen_Sound", true));
        assertFalse(player.isPlaying());
    }

    @Test
    public void vibrationSwitchVibratesWhenTurnedOn() {
        // Turning vibration on stores Vibrate and vibrates once for 100 ms.
        tap(R.id.rlt_Vibration);
        assertTrue(save.getBoolean("Vibrate", false));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        tap(R.id.swt_Vibration);
        assertFalse(save.getBoolean("Vibrate", true));
    }

    @Test
    public void autoLockDelayIsStoredAndLabelled() {
        tap(R.id.rlt_timeLock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The 10-minute choice stores the delay in milliseconds as a string, 10 × 60 × 1000 =
        // "600000", and labels the row "10m".
        dialog.findViewById(R.id.rdo_10m).performClick();
        assertEquals("600000", SharedPreferencesUtil.getpreferences(activity, "TimeLock"));
        assertEquals("10m", ((TextView) activity.findViewById(R.id.tv_timeLock)).getText().toString());
        assertFalse(dialog.isShowing());

        // A second activity reading the same preferences shows "10m" as well, so the label is
        // rebuilt from the stored value at startup.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("10m", ((TextView) reopened.findViewById(R.id.tv_timeLock)).getText().toString());
    }

    @Test
    public void shareOpensTheChooserWithALink() {
        tap(R.id.rlt_ShareApp);
        // Share wraps an ACTION_SEND intent in a chooser; the inner intent travels in
        // EXTRA_INTENT, and its text carries the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    @Test
    public void rateRowAsksOnceThenBackFinishes() {
        tap(R.id.rlt_RateApp);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the rating prompt opens the store page for this package, and the
        // screen stays open.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertFalse(activity.isFinishing());

        // After rating, back finishes at once, with no prompt to click.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterClosesTheScreenAndAsksAgainNextTime() {
        // Without a rating, back shows the prompt instead of finishing; the neutral button closes
        // the screen, starts nothing and leaves "check" at 0 in the "lockscreen" file.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, activity.getSharedPreferences("lockscreen", Context.MODE_PRIVATE).getInt("check", 0));
    }

    @Test
    public void privacyPolicyOpensTheBrowser() {
        tap(R.id.rlt_PrivacyPolicy);
        // The privacy row opens a fixed page with ACTION_VIEW.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app-privacy.example/", intent.getDataString());
    }
}
