/*
 * Shows the countries from the shared WCCardService as a grid of flags, and on a tap passes the
 * chosen CountryInfo to MainActivity and continues with gotoWCMyCards. onCreateView inflates the
 * layout, onViewCreated posts initViews to fill it, and onStop unbinds its drawables.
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
import com.solvenix.dogefut18.adapter.FlagAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class WCCountriesFragment extends Fragment {

    /**
     * Parent from onCreateView, used for the application context and to find the grid.
     */
    private View container;
    /**
     * Saved so the adapter can inflate each flag cell.
     */
    private LayoutInflater inflater;
    private ViewGroup mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater
                .inflate(R.layout.countries_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A saved bundle means a restore, in which case the grid is not set up again here.
        if (savedInstanceState == null) {
            // Waits until the inflated layout sits in container, since the grid is looked up
            // through container rather than the layout itself.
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

        // Final so the listener can read it; a clicked position maps straight to an entry in this
        // list.
        final List<CountryInfo> countriesInfo = cardService.getCountriesInfo();

        gridview.setAdapter(new FlagAdapter(getContext(), countriesInfo, getActivity(), inflater));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MainActivity activity = (MainActivity) getActivity();
                activity.setCountryInfo(countriesInfo.get(position));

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
