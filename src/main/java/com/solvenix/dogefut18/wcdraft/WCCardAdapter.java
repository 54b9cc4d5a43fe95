/*
 * Shows a list of owned card entries in a grid, one card cell per entry, with WCCardService
 * supplying the true-name flag and club lookups. getView reuses a recycled cell or inflates a new
 * one, then hands the drawing to CardAdapter.initCardViews.
 */
package com.solvenix.dogefut18.wcdraft;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class WCCardAdapter extends BaseAdapter {

    private List<CardInfo> playersInfo;
    private Activity activity;
    private LayoutInflater inflater;
    private WCCardService cardService;

    public WCCardAdapter(List<CardInfo> playersInfo, Activity activity, LayoutInflater inflater, WCCardService cardService) {
        this.cardService = cardService;
        this.playersInfo = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return this.playersInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; getView reads entries straight from playersInfo by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup playerCardView;

        // A recycled cell is reused as is and fully redrawn below. Inflating with attachToRoot
        // false leaves adding the cell to the parent to the adapter view.
        if (convertView == null) {
            playerCardView = (ViewGroup) inflater.inflate(R.layout.grid_view_card_elem, parent, false);
        } else {
            playerCardView = (ViewGroup) convertView;
        }

        // A new ActivityUtils is built for each call to getView.
        ActivityUtils activityUtils = new ActivityUtils(activity);

        CardInfo cardInfo = playersInfo.get(position);
        Card card =  cardInfo.card;
        // Favorite and on-sale flags come from the entry's inventory state, and the true-name flag
        // comes from the service's set of revealed player ids.
        CardAdapter.initCardViews(playerCardView, activityUtils, card,
                cardInfo.isFavoirte(),
                cardInfo.isOnSale(),
                cardService.hasTrueName(card.playerId),
                0, cardInfo.getPosition(), cardService.getClubDao());

        return playerCardView;
    }
}
