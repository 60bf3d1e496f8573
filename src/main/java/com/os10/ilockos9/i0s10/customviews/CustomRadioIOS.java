package com.os10.ilockos9.i0s10.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio option of the settings dialogs, in the settings font; inside a RadioGroup only one stays
 * checked.
 */
public class CustomRadioIOS extends RadioButton {

    public CustomRadioIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fontsan.otf"));
    }
}
