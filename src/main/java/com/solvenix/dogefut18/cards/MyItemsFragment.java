/*
 * Shows the player's inventory as a grid that switches between badge (club) items and
 * position-change cards. The selected tab is kept in MainActivity.itemsState. Each tab button
 * writes that state and then calls refreshHeaderText and refreshGrid, which read it. refreshGrid
 * reloads the list from the card service, sorts it and binds a matching adapter, or shows an
 * empty-state message instead. Tapping a cell opens the card in a dialog through CardGridFiller,
 * which is handed this fragment. removeFromGrid and notifyGrid let a caller drop an item from the
 * shown list or redraw it.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.ItemsAdapter;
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

public class MyItemsFragment extends Fragment {

    private ViewGroup mainView;
    private GridView gridView;

    private MainActivity mainActivity;
    /**
     * The list currently bound to the grid. Tap positions and removeFromGrid index into it, so it
     * must be the same list, in the same sorted order, that the adapter shows.
     */
    private List<InventoryItem> inventoryItems;

    private TextView noPacksInfoView;
    private LayoutInflater inflater;
    private AppManager appManager;
    private Button badgesButton;
    private Button posCardsButton;

    /**
     * The parent passed to onCreateView; every findViewById in this class searches it rather than
     * mainView.
     */
    private ViewGroup container;

    public MyItemsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.items_layout, container, false);
        // The AppManager is taken from the application object rather than created per fragment.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext())
                .getAppManager();

        mainActivity = (MainActivity) getActivity();
        // Reports this screen to Firebase Analytics under the class's simple name, here
        // MyItemsFragment.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity,
                this.getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only on a fresh creation; when a saved state bundle is present, showDraw is
        // not called from here.
        if (savedInstanceState == null) {
            showDraw();
        }
    }


    /**
     * The buttons must be looked up before refreshHeaderText runs, since it recolors them. The
     * grid is then filled for whatever state MainActivity.itemsState already holds.
     */
    public void showDraw() {
        noPacksInfoView = (TextView) container.findViewById(R.id.no_packs_info);
        badgesButton = (Button) container.findViewById(R.id.badges_button);
        posCardsButton = (Button) container.findViewById(R.id.pos_cards_button);

        badgesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, tapping badges sets CLUBS. The header then reads the badges string,
                // the badges button turns green and the grid reloads clubs.
                mainActivity.itemsState = ItemsState.CLUBS;
                refreshHeaderText();
                refreshGrid();
            }
        });

        posCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.itemsState = ItemsState.POS_CARDS;
                refreshHeaderText();
                refreshGrid();
            }
        });

        refreshHeaderText();


        gridView = (GridView) container.findViewById(R.id.gridview);

        refreshGrid();
    }

    /**
     * Dispatches on the shared state; any other value, including null, leaves the grid as it is.
     */
    public void refreshGrid() {
        if (mainActivity.itemsState == ItemsState.CLUBS) {
            refreshGridClubs();
        } else if (mainActivity.itemsState == ItemsState.POS_CARDS) {
            refreshGridPosCard();
        }
    }

    public void refreshGridClubs() {
        // The listener is replaced on each refresh so that a tap builds the card as a club. It
        // reads inventoryItems at tap time, so the position matches the sorted list given to the
        // adapter.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InventoryItem inventoryItem = inventoryItems.get(position);
                CardGridFiller cardGridFiller = new CardGridFiller(
                        mainActivity
                                .getAppManager()
                                .getCardService(), 1, 1, 1, 1, gridView, MyItemsFragment.this);
                CardInfo cardInfo = new CardInfo();
                cardInfo.club = inventoryItem.club;
                cardInfo.inventoryItem = inventoryItem;

                cardGridFiller.showCardInDialog(cardInfo);
            }
        });

        inventoryItems = appManager.getCardService().getInventoryClubList();

        // Sorts the fetched list in place by club rarity using CardService.compareInts.
        Collections.sort(inventoryItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem inventoryItem, InventoryItem t1) {
                return CardService.compareInts(inventoryItem.club.rarity, t1.club.rarity);
            }
        });

        // With no items, the empty-state text is set and shown and the grid is hidden. Otherwise
        // the text is hidden and a new ItemsAdapter is bound.
        if (inventoryItems.size() == 0) {
            noPacksInfoView.setVisibility(View.VISIBLE);
            noPacksInfoView.setText(R.string.you_have_no_badges);
            gridView.setVisibility(View.GONE);
        } else {
            noPacksInfoView.setVisibility(View.GONE);

            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new ItemsAdapter(inventoryItems, getActivity(), inflater,
                    appManager.getLeagueDao()));
        }

    }


    /**
     * Same flow as refreshGridClubs, but the tapped item is passed to the dialog as a
     * position-change card instead of a club.
     */
    public void refreshGridPosCard() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InventoryItem inventoryItem = inventoryItems.get(position);
                CardGridFiller cardGridFiller = new CardGridFiller(
                        mainActivity
                                .getAppManager()
                                .getCardService(), 1, 1, 1, 1, gridView, MyItemsFragment.this);
                CardInfo cardInfo = new CardInfo();
                cardInfo.positionChangeCard = inventoryItem.positionChangeCard;
                cardInfo.inventoryItem = inventoryItem;

                cardGridFiller.showCardInDialog(cardInfo);
            }
        });

        inventoryItems = appManager.getCardService().getInventoryCardPosList();

        // Position-change cards are ordered by their id rather than by rarity.
        Collections.sort(inventoryItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem inventoryItem, InventoryItem t1) {
                return CardService.compareInts(inventoryItem.positionChangeCard.id, t1
                        .positionChangeCard.id);
            }
        });

        if (inventoryItems.size() == 0) {
            noPacksInfoView.setVisibility(View.VISIBLE);
            noPacksInfoView.setText(R.string.you_have_no_pos_card);
            gridView.setVisibility(View.GONE);
        } else {
            noPacksInfoView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new PosCardsAdapter(inventoryItems, getActivity(), inflater,
                    appManager.getLeagueDao()));
        }

    }

    private void refreshHeaderText() {
        // The header shows the badges string for CLUBS and the position-cards string for any other
        // state.
        int resId = mainActivity.itemsState == ItemsState.CLUBS ? R.string.badges : R
                .string.pos_cards;
        ((TextView) container.findViewById(R.id.header_text_view)).setText(resId);

        // Green marks the selected tab and orange the other; with neither state set, both buttons
        // keep their current backgrounds.
        if (mainActivity.itemsState == ItemsState.CLUBS) {
            badgesButton.setBackgroundResource(R.drawable.custom_button_green);
            posCardsButton.setBackgroundResource(R.drawable.custom_button_orange);
        } else if (mainActivity.itemsState == ItemsState.POS_CARDS) {
            posCardsButton.setBackgroundResource(R.drawable.custom_button_green);
            badgesButton.setBackgroundResource(R.drawable.custom_button_orange);
        }
    }

    @Override
    public void onStop() {
        // Releases the drawables of the inflated layout when the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Expects an adapter to already be bound to the grid; it is cast to BaseAdapter and told to
     * redraw from its data.
     */
    public void notifyGrid() {
        BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    public void removeFromGrid(CardInfo cardInfo) {
        // List.remove uses equals and drops only the first match, then the grid is redrawn.
        inventoryItems.remove(cardInfo.inventoryItem);
        notifyGrid();
    }

    /**
     * Selects which item type the grid shows; it is stored on MainActivity so the choice lasts
     * beyond a single refresh.
     */
    public enum ItemsState {CLUBS, POS_CARDS}
}
