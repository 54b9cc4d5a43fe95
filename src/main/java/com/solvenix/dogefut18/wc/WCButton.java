/*
 * A button that draws its text in fonts/wcfontfree.ttf from the app assets; every constructor
 * applies the font.
 */
package com.solvenix.dogefut18.wc;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class WCButton extends AppCompatButton {

    /**
     * Static, so the asset is loaded once on first use and then shared by every WCButton.
     */
    private static Typeface font;

    public WCButton(Context context) {
        super(context);
        setFont();
    }

    public WCButton(Context context, AttributeSet set) {
        super(context, set);
        setFont();
    }

    public WCButton(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        setFont();
    }

    private void setFont() {
        if(font == null) {
            font = Typeface.createFromAsset(getContext().getAssets(), "fonts/wcfontfree.ttf");
        }
        setTypeface(font, Typeface.NORMAL);
    }
}
