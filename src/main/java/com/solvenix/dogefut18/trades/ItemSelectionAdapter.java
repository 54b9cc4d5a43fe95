/*
 * Shows one grid cell per inventory card and paints a cell blue when a card with the same
 * inventoryId is in the trade list it was given. The trade list is kept by reference and only read
 * here, so changes the caller makes appear once the grid is redrawn. Each cell's card views are
 * filled by CardAdapter.initCardViews, with the price looked up only when withPrice is set.
 */
package com.solvenix.dogefut18.trades;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class ItemSelectionAdapter extends BaseAdapter {


    private List<InventoryCard> items;
    private Activity activity;
    private LayoutInflater inflater;
    private CardService cardService;
    /**
     * The chosen items, matched against the shown cards by inventoryId rather than by object
     * identity.
     */
    private List<InventoryCard> tradeItems;
    private boolean withPrice;

    public ItemSelectionAdapter(List<InventoryCard> tradeItems, List<InventoryCard> items, Activity activity,
                                LayoutInflater inflater, CardService cardService, boolean withPrice) {
        this.cardService = cardService;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        this.tradeItems = tradeItems;
        this.withPrice = withPrice;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup root;
        // A recycled cell is reused when the grid supplies one; otherwise it is inflated with
        // attachToRoot false so that the GridView adds it itself.
        if (convertView == null) {
            root = (ViewGroup) inflater.inflate(R.layout.selection_item_layout, parent, false);
        } else {
            root = (ViewGroup) convertView;
        }

        InventoryCard instance = items.get(position);

        // Runs on every bind, because a recycled cell still carries the background of the card it
        // showed before.
        setSelectionBackground(root, instance);

        Card mainCard = instance.card;
        // A price of 0 is passed when withPrice is off, so no price lookup is made through
        // CardService.
        CardAdapter.initCardViews(root, new ActivityUtils(activity), mainCard, instance.favorite, instance.onSale,
                cardService.hasTrueName(mainCard.playerId),
                withPrice ? cardService.getCardPrice(mainCard) : 0, instance.getChangedPosition(),
                cardService.getClubDao());

        return root;
    }


    /**
     * Scans the trade list once for each bound cell and stops at the first matching inventoryId.
     */
    public void setSelectionBackground(ViewGroup root, InventoryCard instance) {
        boolean selected = false;
        for (InventoryCard tradeItem : tradeItems) {
            if (tradeItem.inventoryId == instance.inventoryId) {
                selected = true;
                break;
            }
        }
        if (selected) {
            root.setBackgroundColor(activity.getResources().getColor(R.color.blue));
        } else {
            // The background is set to transparent explicitly so that a reused cell that was
            // selected loses its blue.
            root.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
