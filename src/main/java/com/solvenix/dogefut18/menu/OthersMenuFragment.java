/*
 * Inflates the tab for achievements, more games, stats, records, codes and missions, and scales
 * each label to the screen width once the view exists. The activity reference stored in
 * onCreateView supplies the width in onViewCreated.
 */
package com.solvenix.dogefut18.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class OthersMenuFragment extends Fragment {

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.others_menu_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int dpWidth = new ActivityUtils(mainActivity).getWidthInDp();
        // Logs the measured width, so the scale factor applied below (width divided by 500) can be
        // read from the log.
        Log.i("smok", "width dp: "+dpWidth);

        // Scaled by width only, with no title-length correction, unlike some labels in the pack
        // and cards tab.
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_achivements_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_more_games_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_stats_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_records_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_codes_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_missions_text_view), dpWidth);
    }
}
