/*
 * Text view that draws its text in a font bundled in the app's assets. Every constructor applies
 * it through setFont, which loads the typeface on first use and caches it in a static field shared
 * by all instances.
 */
package com.solvenix.dogefut18.wc;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class WCTextView extends AppCompatTextView {

    private static Typeface font;

    public WCTextView(Context context) {
        super(context);
        setFont();
    }

    public WCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public WCTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    private void setFont() {
        if(font == null) {
            font = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/wcfontfree.ttf");
        }
        setTypeface(font, Typeface.NORMAL);
    }
}
