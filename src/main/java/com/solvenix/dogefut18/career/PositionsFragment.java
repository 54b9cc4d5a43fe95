/*
 * Lists the fixed set of 17 player positions and, when one is tapped, stores its code in
 * MainActivity.wizardPosition and moves to card creation. onCreateView inflates the layout and
 * caches the list view, the host activity and the app manager. onViewCreated fills the list on a
 * fresh creation only, and onStop releases drawables.
 */
package com.solvenix.dogefut18.career;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class PositionsFragment extends Fragment {

    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private AppManager appManager;
    private MainActivity mainActivity;
    /**
     * Looked up from mainView itself, so it is available as soon as the layout is inflated.
     */
    private ListView listView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.positions_layout, container, false);
        // container must be non-null, as the application is reached through its context.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        listView = (ListView) mainView.findViewById(R.id.positions_list);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore from saved state no adapter or click listener is set here.
        if (savedInstanceState == null) {
            showDraw();
        }
    }


    public void showDraw() {
        // The same list instance feeds the adapter and the click listener, so a row position
        // always matches its entry.
        final List<PlayerPosition> playerPositions = getPlayerPositions();
        listView.setAdapter(new PositionsAdapter(playerPositions, mainActivity, inflater));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, tapping row 0 stores "GK" and tapping row 16 stores "ST".
                mainActivity.wizardPosition = playerPositions.get(position).code;
                mainActivity.gotoCardCreateFragment();
            }
        });
    }

    @NonNull
    public static List<PlayerPosition> getPlayerPositions() {
        List<PlayerPosition> list = new ArrayList<>();
        list.add(new PlayerPosition("GK", "Goalkeeper"));
        list.add(new PlayerPosition("CB", "Center back"));
        list.add(new PlayerPosition("RB", "Right back"));
        list.add(new PlayerPosition("LB", "Left back"));
        list.add(new PlayerPosition("RWB", "Right wing back"));
        list.add(new PlayerPosition("LWB", "Left wing back"));
        list.add(new PlayerPosition("CDM", "Central Defensive midfielder"));
        list.add(new PlayerPosition("CM", "Central midfield"));
        list.add(new PlayerPosition("CAM", "Central attacking midfielder"));
        list.add(new PlayerPosition("RM", "Right midfield"));
        list.add(new PlayerPosition("LM", "Left midfield"));
        list.add(new PlayerPosition("RW", "Right wing"));
        list.add(new PlayerPosition("LW", "Left wing"));
        list.add(new PlayerPosition("CF", "Center forward"));
        list.add(new PlayerPosition("LF", "Left forward"));
        list.add(new PlayerPosition("RF", "Right forward"));
        list.add(new PlayerPosition("ST", "Striker"));
        return list;
    }

    @Override
    public void onStop() {
        // Releases drawables in the inflated tree on every stop.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
