/*
 * Shows the trade menu and forwards each of its four buttons to a matching MainActivity click
 * handler, passing the clicked view along. onCreateView inflates the layout and stores the
 * container and activity, onViewCreated wires the buttons through showDraw on a fresh creation,
 * and onStop unbinds the layout's drawables.
 */
package com.solvenix.dogefut18.market;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class MarketTradeFragment extends Fragment {

    private MainActivity mainActivity;

    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private AppManager appManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        // The view is inflated without attaching, so the fragment framework adds it to the
        // container afterwards.
        mainView = (ViewGroup) inflater.inflate(R.layout.market_trade_menu_layout, container, false);

        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Button listeners are attached only when there is no saved state.
        if (null == savedInstanceState) {
            showDraw();
        }
    }

    public void showDraw() {

        // The buttons are found through the container, which by now holds the inflated menu
        // layout.
        container.findViewById(R.id.button_invite_players).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onClickInvatePlayerToTrade(view);
            }
        });

        container.findViewById(R.id.button_see_invitations).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mainActivity.onClickSeeInvitation(view);
            }
        });

        container.findViewById(R.id.buy_on_market).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mainActivity.onClickBuyOnMarket(view);
            }
        });

        container.findViewById(R.id.cards_on_sale).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mainActivity.onClickMyCardsOnSale(view);
            }
        });
    }

    @Override
    public void onStop() {
        // Releases the menu's drawables before the superclass stops.
        ActivityUtils.unbindDrawables(mainView);

        super.onStop();
    }

}
