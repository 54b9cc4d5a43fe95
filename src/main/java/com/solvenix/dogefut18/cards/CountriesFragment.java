/*
 * Shows a grid of country flags and passes the tapped country back to the hosting activity.
 * onCreateView inflates the layout and keeps the parent container and inflater for later.
 * onViewCreated defers initViews with post, and only on a fresh creation without saved state.
 * initViews builds a FlagAdapter from the card service's country list and wires taps to
 * MainActivity. onStop unbinds the drawables of the inflated view.
 */
package com.solvenix.dogefut18.cards;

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
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class CountriesFragment extends Fragment {

    private ViewGroup mainView;
    /**
     * Parent container from onCreateView; initViews looks the grid up through it, not through
     * mainView.
     */
    private View container;
    private LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.countries_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Posting runs initViews after the current message finishes, by which point the
            // inflated view can be found through the container.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }
    }

    private void initViews() {
        // The card service comes from the application object, so the application class must be
        // OpenPackApplication.
        CardService cardService = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager().getCardService();
        GridView gridView = (GridView) container.findViewById(R.id.gridview);

        // Final so the click listener reads the same list the adapter shows; a grid position is
        // therefore a direct index into it.
        final List<CountryInfo> countriesInfo = cardService.getCountriesInfo();

        gridView.setAdapter(new FlagAdapter(getContext(), countriesInfo, getActivity(), inflater));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Cast assumes the fragment is hosted by MainActivity.
                MainActivity mainActivity = (MainActivity) getActivity();

                mainActivity.setCountryInfo(countriesInfo.get(position));
                // Called after setCountryInfo so the activity already holds the chosen country
                // when it leaves the filter.
                mainActivity.returnFromCardFilter();

            }
        });
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
