/*
 * Sizes the layout to a two-to-three width-to-height shape from the offered height alone, ignoring
 * the width spec; height 600 gives width 0.6666 × 600 = 399.96, cut to 399.
 */
package com.solvenix.dogefut18.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout23 extends RelativeLayout {
    public SquareLayout23(Context c) {
        super(c);
    }

    public SquareLayout23(Context c, AttributeSet a) {
        super(c, a);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hh = MeasureSpec.getSize(heightMeasureSpec);
        float r = 0.6666F;
        float ww = r * hh;
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) ww, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(hh, MeasureSpec.EXACTLY));

    }
}
