/*
 * Forces the layout square by measuring both sides exactly at the width it is offered, ignoring
 * the height spec; an offered width of 300 gives 300 by 300.
 */
package com.solvenix.dogefut18.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context c) {
        super(c);
    }

    public SquareLayout(Context c, AttributeSet a) {
        super(c, a);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ww = MeasureSpec.getSize(widthMeasureSpec);
        int hh = ww;
        super.onMeasure(MeasureSpec.makeMeasureSpec(ww, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(hh, MeasureSpec.EXACTLY));
    }
}
