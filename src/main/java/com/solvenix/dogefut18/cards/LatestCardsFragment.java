/*
 * Shows stored cards whose id is at least 51764 and whose type is not PRO in a grid. Their order
 * is the reverse of CardService.compareInts applied to each card's overall value. onCreateView
 * inflates the layout and takes the card DAO and card service from the application's AppManager.
 * It also reports this screen's class name to Firebase Analytics through MainActivity.
 * onViewCreated builds the grid only on a fresh creation; refreshGrid is public and rebuilds the
 * list from the DAO each time it is called. onStop unbinds the drawables of the inflated view.
 */
package com.solvenix.dogefut18.cards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LatestCardsFragment extends Fragment {
    private CardDao cardDao;

    private ViewGroup mainView;
    private CardService cardService;
    /**
     * Rebuilt on every refreshGrid call and handed to the adapter.
     */
    private List<CardInfo> myPlayers;
    private ViewGroup container;
    private LayoutInflater inflater;

    protected OpenPackApplication application;

    private MainActivity mainActivity;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment framework adds the returned view to the container.
        mainView = (ViewGroup) inflater.inflate(R.layout.latest_cards_layout, container, false);

        this.container = container;
        this.inflater = inflater;

        // Cast assumes the host is MainActivity; the application object must be
        // OpenPackApplication.
        mainActivity = (MainActivity) getActivity();
        application = (OpenPackApplication) mainActivity.getApplicationContext();
        AppManager appManager = application.getAppManager();


        cardDao = appManager.getCardDao();
        cardService = appManager.getCardService();

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState == null) {
            refreshGrid();
        }
    }

    public void refreshGrid() {
        // Looked up through the parent container; if it is not found the adapter step below is
        // skipped.
        GridView gridView = (GridView) container.findViewById(R.id.gridview);

        List<Card> cards = cardDao.getList();
        myPlayers = new ArrayList<>();

        for(Card card : cards) {
            // Keeps only cards with id 51764 or higher that are not of type PRO; each one is
            // wrapped in a new CardInfo holding just the card.
            if(card.id >= 51764 && card.cardType != CardType.PRO) {
                CardInfo cardInfo = new CardInfo();
                cardInfo.card = card;
                myPlayers.add(cardInfo);
            }
        }

        // Negating compareInts reverses its order. Collections.sort is stable, so cards with equal
        // overall values keep the DAO's order.
        Collections.sort(myPlayers, new Comparator<CardInfo>() {
            @Override
            public int compare(CardInfo o1, CardInfo o2) {
                return -CardService.compareInts(o1.card.overall, o2.card.overall);
            }
        });

        // With no grid found, the list is built and sorted but not shown.
        if (gridView != null) {
            gridView.setAdapter(new CardAdapter(myPlayers, getActivity(), inflater, cardService));
        }
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
