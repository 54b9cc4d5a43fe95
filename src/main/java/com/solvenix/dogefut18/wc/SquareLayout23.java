/*
 * A RelativeLayout whose width is the smaller offered dimension and whose height is two thirds of
 * that width.
 */
package com.solvenix.dogefut18.wc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout23 extends RelativeLayout {

    public SquareLayout23(Context context) {
        super(context);
    }

    public SquareLayout23(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // The float product is truncated: a side of 300 gives 0.666*300 = 199.8, so the height is
        // 199.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.666f * size), MeasureSpec.EXACTLY);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }
}
