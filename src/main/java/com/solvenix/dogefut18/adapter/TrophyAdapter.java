/*
 * Lists trophies, with each cell showing an image from the "tournaments" asset folder as its
 * background and the trophy name with a count prefix.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class TrophyAdapter extends BaseAdapter {
    private List<Trophy> trophies;
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's Trophy list, and its size is the number of cells.
     */
    public TrophyAdapter(List<Trophy> playersInfo,  Activity activity,LayoutInflater inflater) {
        this.trophies = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return trophies.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup mainLayout;
        if (convertView == null) {
            // if it's not recycled, inflate a new layout
            mainLayout = (ViewGroup) inflater.inflate(R.layout.tournament_thropy_elem, parent, false);
        } else {
            mainLayout = (ViewGroup) convertView;
        }
        ActivityUtils activityUtils = new ActivityUtils(activity);

        Trophy trophy = trophies.get(position);
        View tournamentImage = mainLayout.findViewById(R.id.tournament_image);

       // The asset is applied as the view's background rather than as an image source, so
       // tournament_image can be any View.
       tournamentImage.setBackgroundDrawable(activityUtils.getPngImageFromAsset("tournaments", trophy.trophyFile));


        TextView textView = (TextView) mainLayout.findViewById(R.id.tournament_name);
        // The count prefix appears only above 1: cnt 3 puts "3x " before the name, while cnt 1 or
        // 0 shows the name alone.
        textView.setText((trophy.cnt > 1 ? trophy.cnt + "x " : "") + trophy.trophyName);
        return mainLayout;
    }
}
