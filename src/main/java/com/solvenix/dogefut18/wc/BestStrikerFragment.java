/*
 * Screen that lists the top scorers taken from the activity's world-cup manager. onCreateView
 * inflates the layout and saves the activity and inflater, and onViewCreated then reads that saved
 * state. If there are no scorers, a placeholder is shown in place of the list; otherwise the list
 * gets a BestStrikerAdapter. Drawables are unbound when the fragment stops.
 */
package com.solvenix.dogefut18.wc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class BestStrikerFragment extends Fragment {

    private MainActivity mainActivity;
    private LayoutInflater inflater;
    private ViewGroup mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mainView = (ViewGroup) inflater.inflate(R.layout.best_striker_layout, container, false);

        mainActivity = (MainActivity) getActivity();
        // Kept so onViewCreated can hand the same inflater to the adapter.
        this.inflater = inflater;

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on mainActivity having been set in onCreateView, which the fragment lifecycle
        // runs before this method.
        List<StrikerGoals> bestStrikers = mainActivity.worldCupManager.getBestStrikers();

        View noGoalsYetView = mainView.findViewById(R.id.no_goals_yet);

        ListView listView = (ListView) mainView.findViewById(R.id.striker_list);
        // With no scores yet the list is hidden with GONE, so it takes no space and only the
        // placeholder shows.
        if (bestStrikers.isEmpty()) {
            noGoalsYetView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setAdapter(new BestStrikerAdapter(bestStrikers, mainActivity, inflater));
        }
    }

    @Override
    public void onStop() {
        // Unbinds before calling super; this runs on every stop, not only when the fragment is
        // destroyed.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
