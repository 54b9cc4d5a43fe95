/*
 * Shows a list of inventory cards in a grid, one view per card. getView reuses a recycled view
 * when one is passed in and inflates a new cell only otherwise. All binding is handed to
 * CardAdapter.initCardViews, which gets the card, its favorite and on-sale flags, and values
 * looked up through CardService.
 */
package com.solvenix.dogefut18.jackpotfirebase;

import android.app.Activity;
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

public class WinningSkinsAdapter extends BaseAdapter {

    private CardService cardService;
    private Activity activity;
    /**
     * The constructor keeps the caller's list by reference, so getCount and getView read its
     * current contents on each call.
     */
    private List<InventoryCard> skins;

    public WinningSkinsAdapter(Activity activity, List<InventoryCard> skins, CardService cardService) {
        this.cardService = cardService;
        this.activity = activity;
        this.skins = skins;
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public Object getItem(int position) {
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return skins.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewGroup card;
        // A null view means the grid has no recycled cell to offer. Inflating with attachToRoot
        // false lets the grid attach the cell itself.
        if (view == null) {
            card = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.grid_view_card_elem, viewGroup, false);
        } else {
            card = (ViewGroup) view;
        }

        InventoryCard inventoryCard = skins.get(position);

        Card cardItem = inventoryCard.card;
        // The name check, price and club DAO are looked up again on every bind, and a new
        // ActivityUtils is made each time.
        CardAdapter.initCardViews(card, new ActivityUtils(activity), cardItem, inventoryCard.favorite, inventoryCard.onSale, cardService.hasTrueName(cardItem.playerId), cardService.getCardPrice(cardItem), inventoryCard.getChangedPosition(), cardService.getClubDao());

        return card;
    }
}
