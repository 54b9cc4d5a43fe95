/*
 * Renders each LevelLogo as a row with its image from assets, a done icon when finished, and up to
 * four tinted stars. Rows are recycled through convertView, so each item-dependent property is set
 * on every call in both directions.
 */
package com.solvenix.dogelogo;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class LogosAdapter extends BaseAdapter {

    private MainActivity activity;
    private List<LevelLogo> items;
    private LayoutInflater inflater;
    
    public LogosAdapter(List<LevelLogo> items, MainActivity activity, LayoutInflater inflater) {
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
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

        LevelLogo one = items.get(position);

        boolean finished = one.finished;
        ViewGroup view = null;

        // Only one layout is used, so any convertView can be reused as is.
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.one_logo, parent, false);
        } else {
            view = (ViewGroup) convertView;
        }


        // Loads the image from asset folder "herb" named by the number, e.g. fileName 12 gives
        // "12"; this happens on every bind, recycled rows included.
        ActivityUtils activityUtils = new ActivityUtils(activity);
        view.findViewById(R.id.level_main_view).setBackgroundDrawable(
                activityUtils.getPngImageFromAsset("herb", String.valueOf(one.fileName)));

        // Both branches are needed because a recycled row may carry the other state.
        if (finished) {
            view.findViewById(R.id.done_icon).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.done_icon).setVisibility(View.GONE);

        }



        // Tint depends on the star count: 4 yellow, 3 green, 2 red, any other value blue on star1
        // only; only stars that will be shown are tinted.
        if(one.stars == 4) {
            ((ImageView)view.findViewById(R.id.star1)).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
            ((ImageView)view.findViewById(R.id.star2)).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
            ((ImageView)view.findViewById(R.id.star3)).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
            ((ImageView)view.findViewById(R.id.star4)).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        } else if(one.stars == 3) {
            ((ImageView)view.findViewById(R.id.star1)).setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
            ((ImageView)view.findViewById(R.id.star2)).setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
            ((ImageView)view.findViewById(R.id.star3)).setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
        } else if(one.stars == 2) {
            ((ImageView)view.findViewById(R.id.star1)).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
            ((ImageView)view.findViewById(R.id.star2)).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        } else {
            ((ImageView)view.findViewById(R.id.star1)).setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
        }

        // star1 is never hidden here; star2 to star4 are hidden below their count and shown at or
        // above it, so stars = 3 shows star2 and star3 and hides star4, whatever the recycled row
        // showed before.
        if(one.stars < 2) {
            view.findViewById(R.id.star2).setVisibility(View.GONE);
        }
        if(one.stars < 3) {
            view.findViewById(R.id.star3).setVisibility(View.GONE);
        }
        if(one.stars < 4) {
            view.findViewById(R.id.star4).setVisibility(View.GONE);
        }

        if(one.stars > 1) {
            view.findViewById(R.id.star2).setVisibility(View.VISIBLE);
        }
        if(one.stars > 2) {
            view.findViewById(R.id.star3).setVisibility(View.VISIBLE);
        }
        if(one.stars > 3) {
            view.findViewById(R.id.star4).setVisibility(View.VISIBLE);
        }


        return view;
    }
}
