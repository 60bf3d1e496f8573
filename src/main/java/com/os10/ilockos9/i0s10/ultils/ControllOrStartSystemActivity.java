package com.os10.ilockos9.i0s10.ultils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Opens system screens for the lock: started with "key_start" = "camera" it opens the camera.
 * While it lives, the lock calls buildCamera on it directly.
 */
public class ControllOrStartSystemActivity extends Activity {
    private static ControllOrStartSystemActivity instance;

    public static ControllOrStartSystemActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if ("camera".equals(getIntent().getStringExtra("key_start"))) {
            buildCamera();
        }
    }

    public void buildCamera() {
        try {
            startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
