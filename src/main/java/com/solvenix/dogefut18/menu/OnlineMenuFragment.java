/*
 * Inflates the online menu tab and scales its four menu labels to the screen width with
 * OfflineMenuFragment.scaleNoLength. mainActivity is set in onCreateView and read in
 * onViewCreated, which the fragment lifecycle calls afterwards.
 */
package com.solvenix.dogefut18.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class OnlineMenuFragment extends Fragment {

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.online_menu_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each label keeps its size at 500 dp and grows or shrinks in proportion, so a 250 dp
        // screen halves the text.
        int dpWidth = new ActivityUtils(mainActivity).getWidthInDp();

        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_doge_champions_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_tournaments_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_mini_games_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_exchange_text_view), dpWidth);
    }
}
