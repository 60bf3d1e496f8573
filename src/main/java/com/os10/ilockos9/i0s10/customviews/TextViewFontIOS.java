/*
 * Every instance, including those inflated from XML through this two-argument constructor, loads
 * fonts/normal-font.ttf from assets as its typeface.
 */
package com.os10.ilockos9.i0s10.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's iOS-style font from assets.
 */
public class TextViewFontIOS extends TextView {

    public TextViewFontIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/normal-font.ttf"));
    }
}
