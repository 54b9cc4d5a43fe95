/*
 * Feeds a grid with the user's cards on sale, drawing each one through CardAdapter.initCardViews
 * at its listed price and overlaying a status label. getView reuses a recycled cell when one is
 * passed in and fills it from the list entry at that position. getItem returns null and getItemId
 * returns 0, so click handlers have to look entries up in the list themselves.
 */
package com.solvenix.dogefut18.market;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class MyItemsOnSaleAdapter extends BaseAdapter {

    private List<MyItemOnSale> playersInfo;
    private Activity activity;
    private LayoutInflater inflater;
    private CardService cardService;

    public MyItemsOnSaleAdapter(List<MyItemOnSale> playersInfo, Activity activity,
                                LayoutInflater inflater, CardService cardService) {
        this.cardService = cardService;
        this.playersInfo = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
    }


    @Override
    public int getCount() {
        return playersInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup viewGroup;
        // Recycled cells keep their earlier content, so every branch below sets the status label's
        // visibility to clear the previous cell's state.
        if (convertView == null) {

            viewGroup = (ViewGroup) inflater.inflate(R.layout.grid_view_card_elem, parent, false);

        } else {
            viewGroup = (ViewGroup) convertView;
        }

        ActivityUtils activityUtils = new ActivityUtils(activity);
        MyItemOnSale myItemOnSale = playersInfo.get(position);
        Card card = myItemOnSale.card;

        // The listed sale price is passed to the renderer, so the cell shows what the user asked
        // for rather than a looked-up market price.
        CardAdapter.initCardViews(viewGroup, activityUtils, card, false,
                false, cardService.hasTrueName(card.playerId),
                myItemOnSale.price, null, cardService.getClubDao());

        TextView done_text_view = (TextView) viewGroup.findViewById(R.id.done_text_view);

        // Sold entries show SOLD, unsold entries with no inventory id show not-found, and the
        // label is hidden for all others.
        if(myItemOnSale.sold) {
            done_text_view.setText(R.string.SOLD);
            done_text_view.setVisibility(View.VISIBLE);
        } else {
            if(myItemOnSale.inventoryId == null)  {
                done_text_view.setText(R.string.not_found);
                done_text_view.setVisibility(View.VISIBLE);
            } else {
                done_text_view.setVisibility(View.GONE);
            }
        }

        return viewGroup;
    }

}
