/*
 * Walks the PIN flows from MainActivity: tapping a row or switch starts SetPinActivity or
 * CheckPinActivity, started builds that screen from the intent MainActivity sent, and enter types
 * a PIN and presses OK. Results are read from the "SAVE" preferences (Passcode, SetPasscode,
 * ISLOCK) and from switch images, which are checked after pause().resume() brings MainActivity
 * back to the front.
 */
package com.os10.ilockos9.i0s10;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.os10.ilockos9.i0s10.service.GenneralLockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting, checking, changing and removing the PIN from MainActivity's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    /**
     * Kept so tests can pause and resume MainActivity, as happens when a PIN screen closes over
     * it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SharedPreferences save;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        save = main.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Advances 300 ms of looper time, so work the click posts with a short delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Opens the screen MainActivity asked for, as the system would. */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        // Tries a start-for-result first and then a plain start, so either launch style is found;
        // the target class is asserted before the screen is built.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = next != null ? next.intent : shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void enter(Activity pinScreen, String pin) {
        ((EditText) pinScreen.findViewById(R.id.edt_pin)).setText(pin);
        pinScreen.findViewById(R.id.tv_pin_ok).performClick();
    }

    private int switchImage(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void setPinFromSwitch(String pin) {
        tap(R.id.swt_Pin);
        SetPinActivity setPin = started(main, SetPinActivity.class);
        // The PIN is entered once and then confirmed; a matching second entry finishes the screen.
        enter(setPin, pin);
        enter(setPin, pin);
        assertTrue(setPin.isFinishing());
        controller.pause().resume();
    }

    @Test
    public void passcodeSwitchSetsAPin() {
        setPinFromSwitch("1234");
        assertEquals("1234", save.getString("Passcode", null));
        assertTrue(save.getBoolean("SetPasscode", false));
        assertEquals(R.drawable.switch_on, switchImage(R.id.swt_Pin));
    }

    @Test
    public void emptyOrDifferentSecondPinIsRefused() {
        tap(R.id.rlt_Pin);
        SetPinActivity setPin = started(main, SetPinActivity.class);
        // An empty PIN is refused, and 1234 followed by 4321 is a mismatch, so the screen stays
        // open and no passcode is set.
        enter(setPin, "");
        assertEquals(main.getString(R.string.pin_empty), ShadowToast.getTextOfLatestToast());
        enter(setPin, "1234");
        enter(setPin, "4321");
        assertEquals(main.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(setPin.isFinishing());
        assertFalse(save.getBoolean("SetPasscode", false));
    }

    @Test
    public void changePinNeedsThePinFirst() {
        tap(R.id.rlt_ChangePin);
        // With no PIN set, the change row only shows a toast.
        assertEquals("Please fill-in your PIN!", ShadowToast.getTextOfLatestToast());

        setPinFromSwitch("1234");
        tap(R.id.rlt_ChangePin);
        CheckPinActivity check = started(main, CheckPinActivity.class);
        // A wrong PIN keeps the check open; the right one finishes it and starts SetPinActivity
        // from the check screen, where 5678 replaces 1234.
        enter(check, "0000");
        assertEquals(main.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        enter(check, "1234");
        assertTrue(check.isFinishing());
        SetPinActivity setPin = started(check, SetPinActivity.class);
        enter(setPin, "5678");
        enter(setPin, "5678");
        assertEquals("5678", save.getString("Passcode", null));
    }

    @Test
    public void passcodeSwitchRemovesThePinOnlyAfterTheRightOne() {
        setPinFromSwitch("1234");
        tap(R.id.swt_Pin);
        CheckPinActivity check = started(main, CheckPinActivity.class);
        // A wrong PIN leaves SetPasscode on; only 1234 clears it and turns the switch image off
        // after resume.
        enter(check, "1111");
        assertTrue(save.getBoolean("SetPasscode", false));
        enter(check, "1234");
        controller.pause().resume();
        assertFalse(save.getBoolean("SetPasscode", true));
        assertEquals(R.drawable.switch_off, switchImage(R.id.swt_Pin));
    }

    @Test
    public void disablingTheLockWithAPasscodeAsksForIt() {
        setPinFromSwitch("1234");
        tap(R.id.rlt_Enable_Screen);
        // Turning the lock on starts an activity that is discarded here, so started later finds
        // the PIN check.
        shadowOf(main).getNextStartedActivity();
        tap(R.id.swt_Enable_Screen);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckPinActivity check = started(main, CheckPinActivity.class);
        // After the confirmation, ISLOCK stays true until the PIN is entered; the right PIN then
        // clears it and stops the lock service.
        assertTrue(save.getBoolean("ISLOCK", false));

        enter(check, "1234");
        assertFalse(save.getBoolean("ISLOCK", true));
        assertEquals(GenneralLockScreenService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        controller.pause().resume();
        assertEquals(R.drawable.switch_off, switchImage(R.id.swt_Enable_Screen));
    }
}
