/*
 * Lets the user pick cards into a trade list owned by the caller and reached through
 * ItemSelectorConnector. The cards come either from an external list given to setCards or from a
 * CardService inventory query. They are then narrowed by card types and, optionally, to duplicate
 * copies, and shown in a GridView through ItemSelectionAdapter. showItemSelection must run before
 * refreshGrid or notifyDataSetChanged are called on their own, because it looks up the grid view.
 * Values set through setCardTypes, setDuplicatesOnly, setWithPrice and setCards take effect on the
 * next refreshGrid. Tapping a cell adds the item to the trade list or removes it, up to
 * maxTradeItems, and updates the counter label and the cell highlights.
 */
package com.solvenix.dogefut18.trades;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.jackpotfirebase.JackpotRoomAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemSelector {

    private Set<CardType> cardTypes;
    private String position;
    private League league;
    private Club club;
    private Integer minOverall;
    private Integer maxOverall;
    private ViewGroup container;
    private CardService cardService;
    private AppManager appManager;
    private LayoutInflater inflater;
    private List<InventoryCard> items;
    private Activity activity;
    /**
     * Only additions are checked against this limit. Removing an item is always allowed.
     */
    private int maxTradeItems;
    private ItemSelectorConnector itemSelectorConnector;
    private boolean withoutFavorities;
    private Set<Integer> excludedItems;
    private boolean duplicatesOnly;
    /**
     * When this is non-null it replaces the inventory query. In that case the overall range,
     * excludedItems and withoutFavorities are not applied.
     */
    private List<Card> externalCardsList;
    /**
     * Must be non-null whenever externalCardsList is set, because getExternalCards calls contains
     * on it without a check.
     */
    private Set<Integer> excludedPlayers;
    private GridView gridSelectionView;
    private boolean withPrice = true;

    public ItemSelector(ItemSelectorConnector itemSelectorConnector, Activity activity, ViewGroup container, LayoutInflater inflater,
                        String position, League league, Club club, int maxTradeItems, Set<Integer> excludedItems, Integer minOverall,
                        Integer maxOverall, boolean withoutFavorities) {
        this.withoutFavorities = withoutFavorities;
        this.position = position;
        this.league = league;
        this.club = club;
        this.minOverall = minOverall;
        this.maxOverall = maxOverall;
        this.excludedItems = excludedItems;
        this.maxTradeItems = maxTradeItems;
        this.itemSelectorConnector = itemSelectorConnector;
        this.activity = activity;
        this.container = container;
        this.inflater = inflater;
        // Requires the application context to be an OpenPackApplication; with any other context
        // the cast throws.
        this.appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        this.cardService = appManager.getCardService();

    }

    public void setDuplicatesOnly(boolean duplicatesOnly) {
        this.duplicatesOnly = duplicatesOnly;
    }

    public void setWithPrice(boolean withPrice) {
        this.withPrice = withPrice;
    }


    public void showItemSelection() {
        showItemSelection(true);
    }

    public void showItemSelection(boolean addClickAction) {

        TextView selectionInfo = container.findViewById(R.id.selection_info);

        boolean rangeNotEmpty = minOverall != null && maxOverall != null;
        // The range label is shown only when both bounds are given, although its text is set in
        // every case.
        selectionInfo.setVisibility(rangeNotEmpty ? View.VISIBLE : View.GONE);
        String interval = JackpotRoomAdapter.getInterval(activity, minOverall, maxOverall);

        selectionInfo.setText(interval);

        // The grid must be found before refreshGrid sets its adapter. The items field is filled by
        // refreshGrid, so the size checks below depend on that call coming first.
        gridSelectionView = container.findViewById(R.id.gridview_selection);
        refreshGrid();

        refreshPackInfo();

        // An empty result hides the grid and shows the no_skins_info view in its place.
        gridSelectionView.setVisibility(items.size() != 0 ? View.VISIBLE : View.GONE);
        container.findViewById(R.id.no_skins_info).setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);

        if (addClickAction) {
            gridSelectionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    InventoryCard item = items.get(position);
                    boolean found = false;
                    // Tapping a selected item removes it from the trade list. The loop breaks
                    // right after the removal because continuing a for-each loop over a list that
                    // has just changed would throw ConcurrentModificationException.
                    for (InventoryCard selectedItem : itemSelectorConnector.getTradeItems()) {
                        if (selectedItem.inventoryId == item.inventoryId) {
                            itemSelectorConnector.getTradeItems().remove(selectedItem);
                            refreshPackInfo();
                            notifyDataSetChanged();
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        // For example, with maxTradeItems 10 and 10 items already chosen, a toast
                        // is shown and nothing is added.
                        if (itemSelectorConnector.getTradeItems().size() >= maxTradeItems) {
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getString(R.string.max_10_items, maxTradeItems),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            itemSelectorConnector.getTradeItems().add(item);
                            refreshPackInfo();
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Redraws every cell, which also reapplies the selection backgrounds.
     */
    public void notifyDataSetChanged() {
        BaseAdapter adapter = (BaseAdapter) gridSelectionView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    private void refreshPackInfo() {
        TextView addSkins = container.findViewById(R.id.add_skins);
        // The add_skins label is optional in the layout, so the counter is updated only when that
        // view exists.
        if (addSkins != null) {
            addSkins.setText(activity.getString(R.string.add_selected_item, itemSelectorConnector.getTradeItems().size()));
        }
    }


    public void setCardTypes(Set<CardType> cardTypes) {
        this.cardTypes = cardTypes;
    }

    public void setCards(List<Card> externalCardsList, Set<Integer> excludedPlayers) {
        this.externalCardsList = externalCardsList;
        this.excludedPlayers = excludedPlayers;
    }


    public void refreshGrid() {
        // Card types are filtered after the query, since neither source takes them as a parameter.
        List<InventoryCard> result = externalCardsList != null ? getExternalCards(position, league, excludedPlayers) :
                cardService.getInventoryList(position, league, club, excludedItems, minOverall, maxOverall, true, withoutFavorities);

        // A null cardTypes means no filter by card type.
        if (cardTypes != null) {
            List<InventoryCard> filtered = new ArrayList<>();
            for (InventoryCard inventoryCard : result) {
                if (cardTypes.contains(inventoryCard.card.cardType)) {
                    filtered.add(inventoryCard);
                }
            }
            result = filtered;
        }

        // With duplicatesOnly set, only the spare copies are kept: the set collects card ids, and an
        // item is kept only when add returns false, meaning its card id was already seen. For ids
        // 5, 5, 7, 5 only the second and fourth cards remain.
        if (duplicatesOnly) {
            items = new ArrayList<>();
            Set<Integer> cardIds = new HashSet<>();
            for (InventoryCard item : result) {
                if (!cardIds.add(item.card.id)) {
                    items.add(item);
                }
            }
        } else {
            items = result;
        }

        // A new adapter is built on each refresh, and it shares the live trade list from the
        // connector.
        gridSelectionView.setAdapter(new ItemSelectionAdapter(itemSelectorConnector.getTradeItems(),
                items, activity, inflater, cardService, withPrice));
    }

    private List<InventoryCard> getExternalCards(String position, League league, Set<Integer> excludedPlayers) {
        List<InventoryCard> result = new ArrayList<>();
        for (Card card : this.externalCardsList) {
            // A null position, league or club puts no limit on that field. With league null and
            // club id 3, for example, every card from club 3 is kept unless its playerId is
            // excluded. The wrapped InventoryCard has only its card field set.
            if ((position == null || card.position.equals(position))
                    && (league == null || card.leagueId == league.id)
                    && (club == null || card.clubId == club.id)
                    && !excludedPlayers.contains(card.playerId)) {
                InventoryCard inventoryCard = new InventoryCard();
                inventoryCard.card = card;
                result.add(inventoryCard);
            }
        }
        return result;
    }

    /**
     * Indexes the filtered items list, which is in the same order as the grid cells.
     */
    public InventoryCard getItemsAtPosition(int position) {
        return items.get(position);
    }

    public interface ItemSelectorConnector {
        List<InventoryCard> getTradeItems();
    }
}
