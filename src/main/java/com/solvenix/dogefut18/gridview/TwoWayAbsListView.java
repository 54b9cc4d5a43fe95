package com.solvenix.dogefut18.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Base of the horizontally scrolling adapter views.
 */
public abstract class TwoWayAbsListView extends HorizontalScrollView {

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size of one cell.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Width and height are pixels or the ViewGroup.LayoutParams constants MATCH_PARENT and
         * WRAP_CONTENT.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
