/*
 * Builds a tab row for a ViewPager. setViewPager fills the inner TabStrip with one clickable
 * TextView per page, and its page-change listener feeds each scroll position and offset both to
 * TabStrip and to this scroll view's own offset. TabStrip keeps the selected position, the offset
 * and the colorizer, and draws the indicator from them between its current and next tab.
 */
package com.solvenix.dogefut18.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip with one tab per ViewPager page (titled by the adapter's page titles). A tap
 * selects the page; a coloured bar under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The only child of this scroll view; it holds the tabs and draws the indicator.
     */
    private final TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs together are narrower than the view.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.tabColorizer = tabColorizer;
        // Forces a redraw so the indicator takes the new colour at once.
        tabStrip.invalidate();
    }

    /**
     * The pager must already have its adapter.
     */
    public void setViewPager(final ViewPager viewPager) {
        // Drops tabs from an earlier call so they are not duplicated.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp, for example 36 px at density 3.
        int padding = dpToPx(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy, so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // Places the indicator under the current page before any scroll event arrives.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                if (tab != null) {
                    // Keeps the moving tab 24 dp from the left edge. For example, with tab left
                    // 400, width 200, offset 0.5 and density 3, the scroll is 400 + 100 - 72 =
                    // 428.
                    scrollTo(tab.getLeft() + Math.round(positionOffset * tab.getWidth()) - dpToPx(24), 0);
                }
            }
        });
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel, so 3 dp at density 2.625 gives 7.875, which becomes 8.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        /**
         * Null means the indicator falls back to blue.
         */
        private TabColorizer tabColorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the indicator would never be
            // drawn.
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(selectedPosition);
            if (tab == null) {
                // Nothing is drawn before tabs exist or when the position is past the last tab.
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (next != null && selectionOffset > 0) {
                // Moves the bar toward the next tab by the offset. With tab 0..200, next tab
                // 200..350 and offset 0.25, the left edge goes to 50 and the right to 237.5,
                // rounded to 238.
                left += Math.round(selectionOffset * (next.getLeft() - left));
                right += Math.round(selectionOffset * (next.getRight() - right));
            }
            // The colour follows selectedPosition only, so during a swipe it stays the current
            // tab's colour until the position changes.
            paint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition) : Color.BLUE);
            // A 3 dp bar along the bottom edge of the strip.
            canvas.drawRect(left, getHeight() - dpToPx(3), right, getHeight(), paint);
        }
    }
}
