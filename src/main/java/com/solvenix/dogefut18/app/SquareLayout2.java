/*
 * Forces the layout square at the smaller of the offered width and height, passing both on as
 * exact specs; offered 400 by 300, it measures 300 by 300.
 */
package com.solvenix.dogefut18.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout2 extends RelativeLayout {
    public SquareLayout2(Context c) {
        super(c);
    }

    public SquareLayout2(Context c, AttributeSet a) {
        super(c, a);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ww = MeasureSpec.getSize(widthMeasureSpec);
        int hh = MeasureSpec.getSize(heightMeasureSpec);
        int w = Math.min(ww, hh);
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));
    }
}
