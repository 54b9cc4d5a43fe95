/*
 * Lists the ranks from the shared WCCardService in a grid, and on a tap stores the chosen RankInfo
 * in MainActivity and opens the my-cards screen with gotoWCMyCards. Setup runs in initViews after
 * a post from onViewCreated, and onStop unbinds the drawables of the inflated layout.
 */
package com.solvenix.dogefut18.wcdraft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.RankAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.RankInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class WCChooseRankFragment extends Fragment {

    /**
     * Parent passed to onCreateView; it supplies the application context and is searched for the
     * grid.
     */
    private View container;
    /**
     * Kept for the adapter, which inflates its cells with it.
     */
    private LayoutInflater inflater;
    private ViewGroup mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater
                .inflate(R.layout.rank_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Skipped on restore, when a saved bundle is present, so the grid is only built on a fresh
        // start.
        if (savedInstanceState == null) {
            // Deferred so the inflated layout is already attached to container when initViews
            // looks for the grid through it.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }
    }

    private void initViews() {
        OpenPackApplication application = (OpenPackApplication) container.getContext().getApplicationContext();
        WCCardService cardService = application.getAppManager().getWCCardService();
        GridView gridview = (GridView) container.findViewById(R.id.gridview);

        // Final for use in the listener, where the clicked position selects from this list.
        final List<RankInfo> ranksInfo = cardService.getRanksInfo();


        gridview.setAdapter(new RankAdapter(getContext(), ranksInfo, getActivity(), inflater));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MainActivity activity = (MainActivity) getActivity();
                activity.setRankInfo(ranksInfo.get(position));

                activity.gotoWCMyCards();
            }
        });



    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }


}
