/*
 * Feeds a one-row TwoWayGridView with square cells built from a list of inventory cards. The
 * constructor sizes the grid so each cell is as wide as the grid is tall. getView then fills each
 * cell from the list: a present card is drawn through CardAdapter.initCardViews, and a null entry
 * is cleared and shown with an empty-slot background.
 */
package com.solvenix.dogefut18.trades;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.gridview.TwoWayAbsListView;
import com.solvenix.dogefut18.gridview.TwoWayGridView;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class TradeTargetAdapter extends BaseAdapter {
    private CardService cardService;

    private int elemWidth;
    private List<InventoryCard> items;
    private LayoutInflater inflater;
    private Activity activity;

    public TradeTargetAdapter(List<InventoryCard> items, Activity activity,
                              LayoutInflater inflater,
                              TwoWayGridView gridView,
                              CardService cardService) {
        this.cardService = cardService;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;

        // Spacing is read, but with a single row it is multiplied by zero gaps, so the cell size
        // reduces to the grid's full height minus a padding of 0.
        int cellSpace = (int) activity.getResources().getDimension(R.dimen.cases_spacing);

        final int rowsVertical = 1;
        int padding=0;
        final int spaces = (rowsVertical - 1);
        gridView.setNumRows(rowsVertical);
        // getHeight returns 0 until the grid has been laid out, so the constructor needs an
        // already measured grid or every cell gets zero size.
        int viewHeight = gridView.getHeight();
        // Example: a 300 px tall grid gives elemWidth = (300 - 0 - 0) / 1 = 300, used as both cell
        // width and row height so cells come out square.
        elemWidth = (viewHeight - (cellSpace * spaces) - padding ) / rowsVertical;
        gridView.setRowHeight(elemWidth);
    }

    @Override
    public int getCount() {
        // The count is fixed at ten whatever the list size, and getView indexes items directly, so
        // the list must hold at least ten entries, with empty slots stored as null.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup elem;
        if (convertView == null) {
            // New cells get square layout params from elemWidth; recycled cells keep the params
            // set when they were first inflated.
            elem = (ViewGroup) inflater.inflate(R.layout.grid_view_card_elem, parent, false);
            TwoWayAbsListView.LayoutParams params = new TwoWayAbsListView.LayoutParams(elemWidth, elemWidth);
            elem.setLayoutParams(params);
        } else {
            elem = (ViewGroup) convertView;
        }

        // A null entry marks an empty slot.
        if(items.get(position)!=null) {
            InventoryCard inventoryCard = items.get(position);
            Card card = inventoryCard.card;
            CardAdapter.initCardViews(elem, new ActivityUtils(activity), card,
                    inventoryCard.favorite, inventoryCard.onSale, cardService.hasTrueName(card.playerId),
                    cardService.getCardPrice(card), inventoryCard.changedPosition, cardService.getClubDao());
            // Removes any empty-slot background left on a recycled view that last showed a null
            // entry.
            elem.setBackgroundResource(0);
        } else {
            // A recycled view may still show a previous card, so its images and labels are reset
            // before the empty background is applied.
            clearItemViews(elem);
            elem.setBackgroundResource(R.drawable.trade_contract_empty_item);
        }

        return elem;
    }

    /**
     * Resets nine image and text views of a card cell, looked up by id, so no stale card data
     * stays visible in a reused view.
     */
    public static void clearItemViews(ViewGroup elem) {
        ((ImageView)elem.findViewById(R.id.half_card)).setImageResource(0);
        ((ImageView)elem.findViewById(R.id.photo)).setImageDrawable(null);
        ((ImageView)elem.findViewById(R.id.flag)).setImageResource(0);
        ((TextView)elem.findViewById(R.id.player_name)).setText("");
        ((TextView)elem.findViewById(R.id.price_info)).setText("");
        ((TextView)elem.findViewById(R.id.overall)).setText("");
        ((TextView)elem.findViewById(R.id.position)).setText("");
        ((TextView)elem.findViewById(R.id.club)).setText("");
        ((ImageView)elem.findViewById(R.id.star)).setImageResource(0);
    }
}
