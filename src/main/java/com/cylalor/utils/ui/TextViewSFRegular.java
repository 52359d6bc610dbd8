/*
 * Each constructor chains to TextView's matching one and then applies the regular sans-serif
 * typeface. The font therefore holds whether the view is made in code or inflated from XML, with
 * or without a default style.
 */
package com.cylalor.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the regular weight of the system sans-serif.
 */
public class TextViewSFRegular extends TextView {

    public TextViewSFRegular(Context context) {
        super(context);
        init();
    }

    public TextViewSFRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewSFRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
