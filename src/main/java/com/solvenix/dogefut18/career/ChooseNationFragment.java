/*
 * Shows a grid of country flags and, when one is tapped, stores that country's id on the hosting
 * MainActivity and moves on to the career position step. The view is inflated in onCreateView. The
 * grid is filled one pass of the UI message queue later, and only on a fresh creation. Drawables
 * in the inflated tree are released whenever the fragment stops.
 */
package com.solvenix.dogefut18.career;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.ChooseFlagAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class ChooseNationFragment extends Fragment {

    private LayoutInflater inflater;
    private ViewGroup mainView;
    private View container;

    public ChooseNationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because initViews reaches both the application context and the grid through
        // container rather than through mainView.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.choose_nation_layout, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // post defers initViews to a later pass of the UI thread's queue, after the fragment's
            // view has been placed in container, where initViews searches for the grid; when
            // restoring from saved state nothing is rebuilt here.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }
    }

    private void initViews() {
        CardService cardService = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager().getCardService();

        GridView gridview = (GridView) container.findViewById(R.id.gridview);
        final List<CountryInfo> countriesInfo = cardService.getCountriesInfo();
        gridview.setAdapter(new ChooseFlagAdapter(getContext(), countriesInfo, getActivity(), inflater));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Position i indexes the same countriesInfo list handed to the adapter, so the
                // tapped cell and the stored id refer to the same country.
                mainActivity.wizardNationId = countriesInfo.get(i).countryId;
                mainActivity.gotoChoosePositionCareer();
            }
        });
    }


    @Override
    public void onStop() {
        // Unbinds drawables across the whole inflated tree each time the fragment stops, before
        // the superclass handles the stop.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
