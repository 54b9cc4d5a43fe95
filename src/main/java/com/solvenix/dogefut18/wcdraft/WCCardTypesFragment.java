/*
 * Shows the card types from the shared WCCardService in a grid, and on a tap hands the chosen
 * CardTypeInfo to MainActivity and moves on with gotoWCMyCards. The layout is inflated in
 * onCreateView, filled later by initViews through a posted runnable, and has its drawables unbound
 * in onStop.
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
import com.solvenix.dogefut18.adapter.CardTypeAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class WCCardTypesFragment extends Fragment {

    /**
     * Parent passed to onCreateView; initViews takes the application context from it and searches
     * it for the grid.
     */
    private View container;
    /**
     * Kept so the adapter can inflate its item views with it.
     */
    private LayoutInflater inflater;
    private ViewGroup mainView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater
                .inflate(R.layout.card_types_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A non-null bundle means the fragment is being restored, so the grid is not filled again
        // here.
        if (savedInstanceState == null) {
            // Posting defers setup until the inflated view has been attached to the container,
            // which the lookup through container in initViews relies on.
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

        // Final so the click listener can read it; the clicked position indexes this same list
        // that the adapter shows.
        final List<CardTypeInfo> cardTypesInfo = cardService.getCardTypesInfo();


        gridview.setAdapter(new CardTypeAdapter(getContext(), cardTypesInfo, getActivity(), inflater));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MainActivity activity = (MainActivity) getActivity();
                activity.setCardTypeInfo(cardTypesInfo.get(position));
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
