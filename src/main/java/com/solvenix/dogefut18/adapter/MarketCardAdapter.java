/*
 * Shows market cards, held as plain Card objects, in the shared card cell. Each row goes through
 * CardAdapter.initCardViews with no favourite star, no on-sale label, no price label and the
 * card's own position. The true-name choice and the club lookup come from CardService.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class MarketCardAdapter extends BaseAdapter {
    /**
     * Plain Card objects, so there is no per-entry favourite, sale or position data.
     */
    private List<Card> playersInfo;
    private Activity activity;
    private LayoutInflater inflater;
    private CardService cardService;


    public MarketCardAdapter(List<Card> playersInfo, Activity activity, LayoutInflater inflater, CardService cardService) {
        this.cardService = cardService;
        this.playersInfo = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return playersInfo.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup mainLayout;
        if (convertView == null) {
            // if it's not recycled, inflate a new layout
            mainLayout = (ViewGroup) inflater.inflate(R.layout.grid_view_card_elem, parent, false);
        } else {
            mainLayout = (ViewGroup) convertView;
        }
        ActivityUtils activityUtils = new ActivityUtils(activity);

        Card card = playersInfo.get(position);
        // false, false, 0 and null turn off the star, the on-sale label, the price text and the
        // position override.
        CardAdapter.initCardViews(mainLayout, activityUtils, card, false, false,
                cardService.hasTrueName(card.playerId), 0,
                null, cardService.getClubDao());
        return mainLayout;
    }
}
