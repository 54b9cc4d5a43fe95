/*
 * ListView adapter with one row per item. Each row is filled through DrawFragment.initItemViews
 * and, once setOdds has supplied weights, shows that item's share of the total weight as a
 * percentage.
 */
package com.solvenix.dogefut18.draw;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;

import java.util.List;
import java.util.Map;

public class ItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private Activity activity;
    private List<Item> items;
    private Map<Item, Integer> odds;
    private Integer oddsSum;

    public ItemAdapter(Context c, List<Item> items, Activity activity, LayoutInflater inflater) {
        mContext = c;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Rows are resolved by position in items inside getView; getItem and getItemId do not expose
     * them.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup layout;
        // Reuses a recycled row when one is given instead of inflating a new layout.
        if (convertView == null) {
            layout = (ViewGroup) inflater.inflate(R.layout.draw_item_layout, parent, false);

        } else {
            layout = (ViewGroup) convertView;
        }

        Item item = items.get(position);

        DrawFragment.initItemViews(layout, item, activity);

        initOdds(layout, item);

        return layout;
    }

    /**
     * Does nothing until setOdds has been called. Every item shown must then have an entry in
     * odds.
     */
    private void initOdds(ViewGroup parent, Item item) {
        if (this.odds != null) {



            int widthPercent = 100;
            // Works in hundredths of a percent with truncating integer division: weight 773 of
            // total 2850 gives 7730000 / 2850 = 2712, shown as "27.12%".
            int percent = widthPercent * this.odds.get(item) * 100 / oddsSum;
            int percentString1 = percent / 100;
            int percentString2 = percent % 100;
            String percentString2s;
            // Zero-pads the fraction so 305 shows as "3.05%", not "3.5%".
            if (percentString2 < 10) {
                percentString2s = "0" + percentString2;
            } else {
                percentString2s = "" + percentString2;
            }


            String text;
            // A share below one hundredth of a percent truncates to 0 and is shown as "<0.01%".
            if (percent == 0) {
                text = "<0.01%";
            } else {
                text = percentString1 + "." + percentString2s + "%";
            }

            TextView oddsView = (TextView) parent.findViewById(R.id.odds_view);
            oddsView.setVisibility(View.VISIBLE);
            oddsView.setText(text);
        }
    }

    /**
     * Caches the total weight once, so the map should not change after this call.
     */
    public void setOdds(Map<Item, Integer> odds) {
        this.odds = odds;
        oddsSum = 0;

        for (int i : odds.values()) {
            oddsSum += i;
        }
    }

}
