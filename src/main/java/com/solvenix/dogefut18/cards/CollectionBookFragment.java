/*
 * Shows the cards from the card DAO in a grid, sorted by overall rating and then by price, with a
 * toggle that can hide cards whose id is in the card service's unique-id set. onCreateView
 * inflates the layout and takes the DAO, service and app manager from the application; refreshGrid
 * and its comparator rely on them, so it must run first. onViewCreated fills the grid and wires
 * the toggle, and each click flips checkboxValue and rebuilds the grid. onStop releases the view's
 * drawables.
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
import com.solvenix.dogefut18.adapter.CollectionBookAdapter;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class CollectionBookFragment extends Fragment {

    private CardDao cardDao;
    private CardService cardService;
    private AppManager appManager;
    private MainActivity mainActivity;
    private ViewGroup container;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    /**
     * True lists every card; false drops each card flagged isNew.
     */
    private boolean checkboxValue = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.collection_book_layout, container, false);
        OpenPackApplication app = (OpenPackApplication) container.getContext().getApplicationContext();
        appManager = app.getAppManager();
        mainActivity = (MainActivity) getActivity();
        AppManager appManager = app.getAppManager();
        cardDao = appManager.getCardDao();
        cardService = appManager.getCardService();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is filled and the toggle wired only on a fresh creation; a restored view gets
        // neither here.
        if(savedInstanceState == null) {
            refreshGrid();
            mainView.findViewById(R.id.all_cards).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkboxValue = !checkboxValue;
                    // The background follows the flag, so the box shows as checked while all cards
                    // are listed.
                    mainView.findViewById(R.id.all_cards).setBackgroundResource(checkboxValue ? R.drawable.checkbox : R.drawable.checkbox_blank);
                    refreshGrid();
                }
            });
        }
    }

    /**
     * Builds a new list on each call, so toggling leaves no stale entries; the id set is fetched
     * once rather than per card.
     */
    public void refreshGrid() {
        GridView gridView = (GridView) container.findViewById(R.id.gridview);
        List<CardInfo> cardList = new ArrayList<>();

        Set<Integer> uniqueList = cardService.getUniqueCardIds();

        for (Card card : cardDao.getList()) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.card = card;
            cardInfo.isNew = uniqueList.contains(card.id);
            // A card in the set is kept only while checkboxValue is true. For example, with the
            // flag false, a card whose id is in the set is skipped and one outside it stays.
            if (!cardInfo.isNew || checkboxValue) {
                cardList.add(cardInfo);
            }
        }


        // Highest overall first; ties broken by highest price
        Collections.sort(cardList, new Comparator<CardInfo>() {

            @Override
            public int compare(CardInfo o1, CardInfo o2) {
                // Negating the comparison puts the higher value first: overalls 90 and 85 sort 90
                // ahead. At equal overalls, prices 5000 and 1000 sort 5000 ahead.
                int byOverall = -CardService.compareInts(o1.card.overall, o2.card.overall);
                if(byOverall == 0) {
                    return -CardService.compareInts(appManager.getPriceDao().getCardPrice(o1.card),appManager.getPriceDao().getCardPrice(o2.card));
                } else {
                    return byOverall;
                }
            }
        });

        // The grid is looked up through the container passed to onCreateView; if it is not found,
        // the sorted list is not shown.
        if(gridView!=null) {
            gridView.setAdapter(new CollectionBookAdapter(cardList, getActivity(), inflater, cardService));
        }
    }

    @Override
    public void onStop() {
        // Unbinds the drawables of the whole inflated view tree before passing onStop on.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
