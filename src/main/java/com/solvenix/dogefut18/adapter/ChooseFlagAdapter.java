/*
 * Shows one grid cell per country for picking a flag, with the flag image and the country name.
 * getView reuses or inflates the choose-flag cell. It then loads the flag from the country's
 * fileName and looks up the display name as a string resource.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class ChooseFlagAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list rather than a copy, and getCount and getView both read it.
     */
    private List<CountryInfo> countryInfos;
    private Activity activity;
    private LayoutInflater inflater;

    public ChooseFlagAdapter(Context mContext, List<CountryInfo> playersInfo,  Activity activity,LayoutInflater inflater) {
        this.mContext = mContext;
        this.countryInfos = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return countryInfos.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * position indexes the list directly, so it must be below getCount().
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup mainLayout;
        if (convertView == null) {
            // if it's not recycled, inflate a new layout
            mainLayout = (ViewGroup) inflater.inflate(R.layout.grid_view_choose_flag_elem, parent, false);
        } else {
            mainLayout = (ViewGroup) convertView;
        }
        ActivityUtils activityUtils = new ActivityUtils(activity);

        CountryInfo countryInfo = countryInfos.get(position);

        ImageView imageView = (ImageView) mainLayout.findViewById(R.id.flag);
        Drawable flag = activityUtils.getPngFlag(countryInfo.fileName);
        imageView.setImageDrawable(flag);

        TextView textView = (TextView) mainLayout.findViewById(R.id.country);
        // countryInfo.name is a resource name, not display text, and ActivityUtils resolves it to
        // the matching string.
        textView.setText(activityUtils.getStringResourceByName(countryInfo.name));
        return mainLayout;
    }
}
