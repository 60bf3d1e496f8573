/*
 * Compares the typed PIN with the stored one and, on a match, acts on the starting intent's
 * boolean extras, which are tested in a fixed order so only the first true one counts. RESULT_OK
 * is set only after a match.
 */
package com.os10.ilockos9.i0s10;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.os10.ilockos9.i0s10.ultils.LockscreenController;

/**
 * Asks for the current PIN. A wrong one changes nothing. The right one: with "question_pin" the
 * passcode is removed, with "change_pin" SetPinActivity follows, with "enable_lock" the lock is
 * turned off.
 */
public class CheckPinActivity extends Activity implements View.OnClickListener {
    private EditText edt_pin;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        findViewById(R.id.tv_pin_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pin = edt_pin.getText().toString();
        // The field is cleared before the comparison, so a wrong entry and a right one both leave
        // it empty for the next try.
        edt_pin.setText("");
        if (!pin.equals(sharedPreferences.getString("Passcode", ""))) {
            Toast.makeText(this, R.string.wrong_pin, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An intent carrying more than one of these extras acts only on the first one here that is
        // true.
        if (intent.getBooleanExtra("question_pin", false)) {
            editor.putString("Passcode", "No");
            editor.putBoolean("SetPasscode", false);
        } else if (intent.getBooleanExtra("change_pin", false)) {
            startActivity(new Intent(this, SetPinActivity.class));
        } else if (intent.getBooleanExtra("enable_lock", false)) {
            editor.putBoolean("ISLOCK", false);
            LockscreenController.getInstance(this).stopLockscreenService();
        }
        // Applied on every match, even when no branch wrote anything, as with change_pin.
        editor.apply();
        setResult(RESULT_OK);
        // When change_pin led here, SetPinActivity is already started, so it stays on screen after
        // this one closes.
        finish();
    }
}
