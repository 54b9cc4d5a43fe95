/*
 * Shows the player's tournament trophies in a grid. Once the view is created, initViews is posted,
 * asks the tournament DAO for the trophies, and in the callback hides the connecting panel. It
 * then shows either the no-trophies notice or a grid backed by TrophyAdapter. Views are found
 * through the parent container from onCreateView.
 */
package com.solvenix.dogefut18.dogemaster;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.Trophy;
import com.solvenix.dogefut18.adapter.TrophyAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class TournamentTrophyFragment extends Fragment {
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    /**
     * The parent passed to onCreateView, kept only for findViewById lookups in initViews.
     */
    private View container;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.tournament_trophies_layout, container, false);
        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName() , null);
        return mainView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs only on a fresh creation; when restored from saved state no trophies are requested
        // and the panels stay as the layout declares them.
        if(savedInstanceState == null) {
            // Posting defers initViews until mainView is attached and its queue runs, so the
            // lookups through container can find the grid and panels.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });

        }
    }

    private void initViews() {
        MainActivity mainActivity = (MainActivity) getActivity();
        final GridView gridview = container.findViewById(R.id.gridview);

        final View connectingServerView = container.findViewById(R.id.connecting_server_layout);
        final View noTrophiesView = container.findViewById(R.id.no_trophies_info);

        mainActivity.firebaseTournamentDao.retrieveTrophies(new FirebaseTournamentDao.RetrieveTrophiesCallBack() {
            @Override
            public void onRetrieveTrophies(List<Trophy> trophies) {
                connectingServerView.setVisibility(View.GONE);
                // An empty list shows the notice and leaves the grid untouched; any trophies show
                // the grid with an adapter built from the inflater saved in onCreateView.
                if(trophies.isEmpty()) {
                    noTrophiesView.setVisibility(View.VISIBLE);
                } else {
                    gridview.setVisibility(View.VISIBLE);
                    gridview.setAdapter(new TrophyAdapter(trophies, mainActivity, inflater));
                }
            }
        });
    }


    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
