/*
 * Lays an adapter's views out in a fixed number of horizontal rows stacked inside one vertical
 * LinearLayout, which the horizontal scroller wraps. setNumRows and setRowHeight only store
 * values, so they take effect at the next fill. setAdapter runs a fill at once, and the data-set
 * observer runs one on each change. Each fill throws away every row and asks the adapter for fresh
 * views, passing no view to recycle.
 */
package com.solvenix.dogefut18.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A grid of numRows rows that scrolls horizontally. The adapter's views fill it column by column
 * (item i goes to row i % numRows) and are rebuilt when its data changes.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    private final LinearLayout rowsLayout;
    private ListAdapter adapter;
    private int numRows = 1;
    private int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Rebuilds the whole grid on any change; it is registered only with the current adapter, and
     * setAdapter unregisters it from the previous one.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rowsLayout);
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must be non-null, since it is registered here and then read by fill.
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        rowsLayout.removeAllViews();
        for (int r = 0; r < numRows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            // Rows wrap their content in width so the scroller can extend past the screen; each
            // row's height is rowHeight, WRAP_CONTENT unless set.
            rowsLayout.addView(row, ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items go down the rows and then across: with numRows 2, items 0 to 4 land in rows 0,
            // 1, 0, 1, 0. numRows must be at least 1 whenever the adapter has items.
            LinearLayout row = (LinearLayout) rowsLayout.getChildAt(i % numRows);
            row.addView(adapter.getView(i, null, row));
        }
    }
}
