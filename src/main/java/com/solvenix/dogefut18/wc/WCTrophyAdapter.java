/*
 * Fills a GridView with one cell per earned trophy. Each cell shows the tournament image loaded
 * from the assets "tournaments" folder and the trophy name, with a count in front when the trophy
 * was won more than once. The list, activity and inflater come from the caller and are kept as
 * given.
 */
package com.solvenix.dogefut18.wc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class WCTrophyAdapter extends BaseAdapter {
    private List<WCTrophy> trophies;
    private Activity activity;
    private LayoutInflater inflater;

    public WCTrophyAdapter(List<WCTrophy> trophies, Activity activity,LayoutInflater inflater) {
        this.trophies = trophies;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // The cell count follows the list size, so an empty list gives an empty grid.
        return trophies.size();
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
        ViewGroup view = null;
        // A recycled cell is reused as it is. Only a null convertView is inflated fresh, using
        // parent for layout params without adding the cell to it.
        if (convertView == null) {
            view = (ViewGroup) inflater.inflate(R.layout.wc_thropy_elem, parent, false);

        } else {
            view = (ViewGroup) convertView;
        }

        ActivityUtils activityUtils = new ActivityUtils(activity);
        WCTrophy cardData = trophies.get(position);

        View tournamentImage = view.findViewById(R.id.tournament_image);
        tournamentImage.setBackgroundDrawable(activityUtils.getPngImageFromAsset("tournaments", cardData.trophyFile));
        TextView tournamentName = (TextView) view.findViewById(R.id.tournament_name);
        // For example, cnt 3 shows "3x World cup", while cnt 1 shows only the name.
        tournamentName.setText((cardData.cnt > 1? cardData.cnt+"x ":"")+cardData.trophyName);

        return view;
    }

}
