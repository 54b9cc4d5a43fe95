/*
 * Shows a grid of card types from the card service and, on a tap, hands the chosen CardTypeInfo to
 * MainActivity and returns to the card filter. The grid is filled only on first creation, in a
 * task posted to the main thread. The lookups go through the parent container rather than this
 * fragment's own layout.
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
import com.solvenix.dogefut18.adapter.CardTypeAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class CardTypesFragment extends Fragment {
    private View container;
    private LayoutInflater inflater;
    private ViewGroup mainView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        this.mainView = (ViewGroup) inflater.inflate(R.layout.card_types_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Posted instead of run directly, so the container lookup in initViews happens on a
            // later main-thread pass, once this fragment's layout is in the container. A restored
            // instance skips filling the grid.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }
    }

    private void initViews() {
        CardService cardService = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager()
                .getCardService();
        // Searches the parent container, which finds the grid only after mainView has been added
        // to it.
        GridView gridview = (GridView) this.container.findViewById(R.id.gridview);

        // The same list backs the adapter and the click handler, so a grid position is a direct
        // index into it.
        final List<CardTypeInfo> cardTypesInfo = cardService.getCardTypesInfo();
        gridview.setAdapter(new CardTypeAdapter(getContext(), cardTypesInfo, getActivity(), inflater));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {


                final MainActivity mainActivity = (MainActivity) getActivity();
                // Stores the selection on the activity before navigating back, so the filter
                // screen can read it.
                mainActivity.setCardTypeInfo(cardTypesInfo.get(position));
                mainActivity.returnFromCardFilter();
            }
        });
    }

    @Override
    public void onStop () {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
