/*
 * Binds a list of InventoryObject entries to rows of a list widget, one row per entry. For each
 * position, getView reuses or inflates a row and picks which image view to fill from the forCases
 * flag set at construction. It loads a png from the packs asset folder and shows the name in the
 * entry's own text colour. The price is hidden when the entry has a myCaseId, and otherwise shown
 * in thousands.
 */
package com.solvenix.dogefut18.inventory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class InventoryAdapter extends BaseAdapter{
    private List<InventoryObject> items;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime, so every row takes the same image branch and a recycled
     * row never needs the other image view reset.
     */
    private boolean forCases;

    public InventoryAdapter(Context context, List<InventoryObject> items, Activity activity, LayoutInflater inflater, boolean forCases) {
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        this.forCases = forCases;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        // A recycled row still holds the previous item's text, image and price visibility, so
        // every field below is set again on each call.
        if (convertView == null) {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.item_elem_layout_inventory, parent, false);
            row = viewGroup;
        } else {
            row = convertView;
        }
        InventoryObject item = items.get(position);
        ActivityUtils utils = new ActivityUtils(activity);
        TextView textView = (TextView) row.findViewById(R.id.name);
        ImageView image = (ImageView) row.findViewById(R.id.item_image);
        if(forCases) {
            image.setVisibility(View.GONE);
            image = (ImageView) row.findViewById(R.id.item_image_case);
            image.setVisibility(View.VISIBLE);
        }

        image.setImageDrawable(utils.getPngImageFromAsset("packs", item.inventoryCase.fileName));
        textView.setText(item.inventoryCase.name);

        TextView price = (TextView) row.findViewById(R.id.price);

        if(item.myCaseId != null) {
            price.setVisibility(View.GONE);
        } else {
            price.setVisibility(View.VISIBLE);

            // Integer division drops the remainder: a price of 2500 shows as 2k SC, while any
            // price under 1000 gives 0 and shows the free string instead.
            int p = item.inventoryCase.getPrice() / 1000;
            if(p != 0) {
                price.setText(p + "k SC");
            } else {
                price.setText(R.string.free);
            }
        }
        // Color.parseColor throws IllegalArgumentException when textColor is not a colour string
        // it can parse, such as #RRGGBB.
        textView.setTextColor(Color.parseColor(item.inventoryCase.textColor));

        return row;
    }
}
