/*
 * Shows the player's trophy cabinet. Once the view exists, it reads the stored trophy counts from
 * ScoresSerializerImpl and builds one WCTrophy for each place with a positive count. Those go to a
 * WCTrophyAdapter in a grid; when there are none, a no-trophies message is shown instead. The
 * container and inflater from onCreateView are kept because initViews searches the container for
 * its views and gives the inflater to the adapter.
 */
package com.solvenix.dogefut18.wc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class WCTrophyFragment extends Fragment {
    private View container;
    private ViewGroup mainView;
    private MainActivity mainActivity;
    private LayoutInflater inflater;

    public WCTrophyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater =  inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.wc_trophies_layout, container, false);
        mainActivity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup runs only on a fresh creation, not on a restore. It is posted so it runs after the
        // current pass, once mainView sits in the container that initViews searches.
        if (savedInstanceState == null) {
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
        GridView gridTrophies = (GridView) container.findViewById(R.id.gridview);
        View noTrophies = container.findViewById(R.id.no_trophies_info);

        ScoresSerializerImpl serializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
        ScoresSerializerImpl.WCTrophies trophies = serializer.getThropies();

        List<WCTrophy> trophiesToShow = new ArrayList<WCTrophy>();
        // A place is listed only when its count is positive. The first-place label is the fixed
        // text "World cup", the others come from string resources, and the keys w1 to w4 choose
        // the image.
        if(trophies.firstPlace > 0) {
            trophiesToShow.add(new WCTrophy("w1", "World cup",  trophies.firstPlace));
        }
        if(trophies.secondPlace > 0) {
            trophiesToShow.add(new WCTrophy("w2", mainActivity.getString(R.string.second_place), trophies.secondPlace));
        }
        if(trophies.thirdPlace > 0) {
            trophiesToShow.add(new WCTrophy("w3", mainActivity.getString(R.string.third_place), trophies.thirdPlace));
        }
        if(trophies.topScorer > 0) {
            trophiesToShow.add(new WCTrophy("w4", mainActivity.getString(R.string.top_scorer), trophies.topScorer));
        }
        // Only one of the grid or the message is made visible; the other keeps its layout
        // visibility.
        if(!trophiesToShow.isEmpty()) {
            gridTrophies.setVisibility(View.VISIBLE);
            gridTrophies.setAdapter(new WCTrophyAdapter(trophiesToShow, mainActivity, inflater));
        } else {
            noTrophies.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
