/*
 * Shows only the player's position-change cards in a grid, with no tab switching. On a fresh
 * creation, onViewCreated calls showDraw, which installs the tap listener and then calls
 * refreshGrid. refreshGrid reloads the list from the card service, sorts it by card id and binds a
 * PosCardsAdapter. A tap opens the card in a dialog through CardGridFiller, which is handed this
 * fragment. removeFromGrid and notifyGrid update the shown list.
 */
package com.solvenix.dogefut18.cards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.PosCardsAdapter;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyPosCardsFragment extends Fragment {

    private ViewGroup mainView;
    private GridView gridView;

    private MainActivity mainActivity;
    private List<InventoryItem> inventoryItems;

    private LayoutInflater inflater;
    private AppManager appManager;

    private ViewGroup container;

    public MyPosCardsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Kept so that later view lookups search the parent container rather than mainView.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.position_cards_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext())
                .getAppManager();

        mainActivity = (MainActivity) getActivity();
        // Reports this screen to Firebase Analytics under the class's simple name, here
        // MyPosCardsFragment.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity,
                this.getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup, including the grid listener, runs only when there is no saved state bundle.
        if (savedInstanceState == null) {
            showDraw();
        }
    }


    public void showDraw() {
        gridView = (GridView) container.findViewById(R.id.gridview);

        // Set once here, while refreshGrid may run again later. It reads inventoryItems at tap
        // time, so the position indexes the most recently fetched and sorted list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InventoryItem inventoryItem = inventoryItems.get(position);
                CardGridFiller cardGridFiller = new CardGridFiller(
                        mainActivity
                                .getAppManager()
                                .getCardService(), 1, 1, 1, 1, gridView, MyPosCardsFragment.this);
                CardInfo cardInfo = new CardInfo();
                cardInfo.positionChangeCard = inventoryItem.positionChangeCard;
                cardInfo.inventoryItem = inventoryItem;

                cardGridFiller.showCardInDialog(cardInfo);
            }
        });
        refreshGrid();
    }

    public void refreshGrid() {
        // Each call fetches a new list, replaces the field with it, then sorts it in place by
        // position-change card id.
        inventoryItems = appManager.getCardService().getInventoryCardPosList();

        Collections.sort(inventoryItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem inventoryItem, InventoryItem t1) {
                return CardService.compareInts(inventoryItem.positionChangeCard.id, t1
                        .positionChangeCard.id);
            }
        });

        // Empty list: the no_packs_info view is shown and the grid hidden, keeping the layout's
        // own text. The other branch binds the adapter without changing any visibility.
        if (inventoryItems.size() == 0) {
            container.findViewById(R.id.no_packs_info).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setAdapter(new PosCardsAdapter(inventoryItems, getActivity(), inflater,
                    appManager.getLeagueDao()));
        }

    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Expects an adapter to already be bound; it is cast to BaseAdapter and told to redraw from
     * its data.
     */
    public void notifyGrid() {
        BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    public void removeFromGrid(CardInfo cardInfo) {
        // Drops the first element equal to the dialog's inventory item from the bound list before
        // redrawing.
        inventoryItems.remove(cardInfo.inventoryItem);
        notifyGrid();
    }
}
