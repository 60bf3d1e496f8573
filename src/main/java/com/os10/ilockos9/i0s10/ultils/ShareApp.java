package com.os10.ilockos9.i0s10.ultils;

import android.content.Context;
import android.content.Intent;

import com.os10.ilockos9.i0s10.R;

public class ShareApp {

    /**
     * Opens the system chooser with a plain-text message that links to the app.
     */
    public static void shareAppWithIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }
}
