/*
 * Shows one grid cell per RankInfo with its rank number and a have/all count. No images are
 * loaded, so unlike the other adapters it builds no ActivityUtils.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.RankInfo;

import java.util.List;

public class RankAdapter extends BaseAdapter {
    private Context mContext;
    private List<RankInfo> ranks;
    private Activity activity;
    private LayoutInflater inflater;

    public RankAdapter(Context mContext, List<RankInfo> playersInfo,  Activity activity,LayoutInflater inflater) {
        this.mContext = mContext;
        this.ranks = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return ranks.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A reused convertView must be the rank cell, since rank and result are looked up by id and
     * cast to TextView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup mainLayout;
        if (convertView == null) {
            // if it's not recycled, inflate a new layout
            mainLayout = (ViewGroup) inflater.inflate(R.layout.grid_view_rank_elem, parent, false);
        } else {
            mainLayout = (ViewGroup) convertView;
        }

        RankInfo rankInfo = ranks.get(position);

        TextView textView = (TextView) mainLayout.findViewById(R.id.rank);
        // Converted to a string first, so setText shows the number itself.
        textView.setText(String.valueOf(rankInfo.rank));

        textView = (TextView) mainLayout.findViewById(R.id.result);
        // have 7 and all 10 shows "7/10".
        textView.setText(rankInfo.have + "/" + rankInfo.all);
        return mainLayout;
    }
}
