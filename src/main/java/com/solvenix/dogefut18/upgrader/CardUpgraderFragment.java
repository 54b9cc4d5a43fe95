/*
 * Shows the player's inventory in a filterable grid and lets them pick one card to upgrade.
 * onCreateView inflates the layout and builds a FilterManager over the inventory list using the
 * activity's upgraderFilters, and every filter change rebuilds the grid through refreshGrid. With
 * no saved state, onViewCreated calls showDraw, which refreshes the filters, builds the grid and
 * installs the click handler. A click checks whether any upgrade proposals exist for the card and,
 * if so, stores it in mainActivity.upgraderItem before switching to the upgrader draw screen.
 */
package com.solvenix.dogefut18.upgrader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.FilterManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.trades.ItemSelector;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CardUpgraderFragment extends Fragment {

    private ViewGroup container;
    private LayoutInflater inflater;

    private ItemSelector itemSelector;
    private AppManager appManager;
    private MainActivity mainActivity;
    private FilterManager filterManager;
    private ViewGroup mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container and inflater are kept because refreshGrid and showDraw build views and look up
        // ids through them after this method returns.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.item_selection_layout, container, false);
        // The application context must be an OpenPackApplication, or this cast throws
        // ClassCastException.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        filterManager = new FilterManager(mainActivity, mainView, mainActivity.upgraderFilters, true, appManager);
        filterManager.initWithInventoryCards(
                appManager.getCardService().getInventoryList());

        filterManager.setupFilters(new FilterManager.OnChangeFilterListener() {
            @Override
            public void onChangeFilters() {
                refreshGrid();
            }
        });

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When there is saved state, showDraw is skipped, so the grid and click handler are set up
        // here only on a first creation.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        filterManager.refreshFilters();
        refreshGrid();
        // Views are looked up through container, the parent passed to onCreateView, not through
        // mainView.
        GridView gridView = (GridView) container.findViewById(R.id.gridview_selection);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // itemSelector is read at click time, so positions map onto whichever selector
                // refreshGrid built last.
                InventoryCard inventoryCard = itemSelector.getItemsAtPosition(position);
                // The creator is limited to the clicked card's type, so proposals only offer cards
                // of that same type.
                UpgradeProposalCreator upgradeProposalCreator = new UpgradeProposalCreator(
                        mainActivity.rand,
                        appManager.getCardDao(),
                        appManager.getPriceDao(),
                        inventoryCard.card.cardType);

                // The proposals serve only as a check here; the map is discarded, and only the
                // card itself is handed on.
                Map<Integer, UpgradeProposalCreator.UpgradeProposal> proposals = upgradeProposalCreator.getProposals(inventoryCard);
                if (proposals.isEmpty()) {
                    Toast.makeText(mainActivity, R.string.cant_upgrade_this_skin, Toast.LENGTH_SHORT).show();
                } else {
                    // The chosen card is stored on the activity before navigating, as it is the
                    // only value passed on from this screen.
                    mainActivity.upgraderItem = inventoryCard;
                    mainActivity.gotoUpgraderDraw();
                }
            }
        });
        // The add-skins control and its two spacers are hidden on this screen.
        container.findViewById(R.id.add_skins).setVisibility(View.GONE);
        container.findViewById(R.id.add_skins_space1).setVisibility(View.GONE);
        container.findViewById(R.id.add_skins_space2).setVisibility(View.GONE);
    }


    private void refreshGrid() {
        // A new ItemSelector replaces the previous one on each call and picks up the current
        // position, league and club filters. Its connector returns a new empty list every time it
        // is asked for trade items.
        itemSelector = new ItemSelector(new ItemSelector.ItemSelectorConnector() {
            @Override
            public List<InventoryCard> getTradeItems() {
                return new ArrayList<>();
            }
        }, mainActivity, container, inflater,
                mainActivity.upgraderFilters.positionFilter, mainActivity.upgraderFilters.leagueFilter, mainActivity.upgraderFilters.clubFilter,
                1,
                new HashSet<>(),
                null,
                null, true);
        Log.i("smok", "dups: "+mainActivity.upgraderFilters.duplicatesOnlyFilterOn);
        // Duplicates-only mode is switched on only when that filter flag is set.
        if (mainActivity.upgraderFilters.duplicatesOnlyFilterOn) {
            itemSelector.setDuplicatesOnly(true);
        }
        itemSelector.showItemSelection(false);
        // On every refresh, the info label is made visible, coloured black and set to the upgrade
        // prompt.
        TextView textView = (TextView) container.findViewById(R.id.selection_info);
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(Color.BLACK);
        textView.setText(R.string.choose_skin_to_upgrade);
    }

    @Override
    public void onStop() {
        // Drawables in mainView are unbound when the fragment stops, before super.onStop runs.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
