package com.os10.ilockos9.i0s10.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred, dimmed copy of what lies behind it in its window: the window is drawn into a
 * small bitmap (this view left out) and scaled back up with filtering, which blurs it.
 */
public class BlurringViewiLockScreen extends View {
    private static final int DOWNSAMPLE = 8;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean mCapturing;

    public BlurringViewiLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The window's own drawing below reaches this view again: it draws nothing then.
        if (mCapturing || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        View root = getRootView();
        int[] location = new int[2];
        getLocationInWindow(location);
        Bitmap small = Bitmap.createBitmap(Math.max(1, getWidth() / DOWNSAMPLE),
                Math.max(1, getHeight() / DOWNSAMPLE), Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        smallCanvas.translate(-location[0], -location[1]);
        mCapturing = true;
        try {
            root.draw(smallCanvas);
        } finally {
            mCapturing = false;
        }
        canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), mPaint);
        canvas.drawColor(Color.argb(120, 0, 0, 0));
        small.recycle();
    }
}
