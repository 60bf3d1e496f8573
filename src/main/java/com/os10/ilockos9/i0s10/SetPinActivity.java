/*
 * Collects a new PIN in two rounds, with firstPin holding the first entry. The first non-empty
 * entry is kept, and the second must equal it. A mismatch starts over from the first round, and
 * only a matching pair is written.
 */
package com.os10.ilockos9.i0s10;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Sets a new PIN: typed, then typed again. It is stored under "Passcode" with SetPasscode true in
 * "SAVE", and the screen closes.
 */
public class SetPinActivity extends Activity implements View.OnClickListener {
    private TextView tv_pin_title;
    private EditText edt_pin;
    /**
     * Null while waiting for the first entry; holds that entry while waiting for the confirmation.
     */
    private String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        tv_pin_title = (TextView) findViewById(R.id.tv_pin_title);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        tv_pin_title.setText(R.string.enter_new_pin);
        findViewById(R.id.tv_pin_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pin = edt_pin.getText().toString();
        edt_pin.setText("");
        // An empty entry is refused in either round and leaves firstPin as it was.
        if (pin.isEmpty()) {
            Toast.makeText(this, R.string.pin_empty, Toast.LENGTH_SHORT).show();
        } else if (firstPin == null) {
            firstPin = pin;
            tv_pin_title.setText(R.string.enter_pin_again);
        } else if (!firstPin.equals(pin)) {
            // Resetting to null sends the next entry back to the first round: for example, 1234
            // followed by 1243 means typing both again.
            firstPin = null;
            tv_pin_title.setText(R.string.enter_new_pin);
            Toast.makeText(this, R.string.pin_mismatch, Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("SAVE", Context.MODE_PRIVATE).edit();
            editor.putString("Passcode", pin);
            editor.putBoolean("SetPasscode", true);
            editor.apply();
            setResult(RESULT_OK);
            finish();
        }
    }
}
