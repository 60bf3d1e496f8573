package com.os10.ilockos9.i0s10.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in fonts/fontsan.otf, the font of the settings rows.
 */
public class FontsanTextView extends TextView {

    public FontsanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fontsan.otf"));
    }
}
