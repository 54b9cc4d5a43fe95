/*
 * Shows inventory items that carry a position change card, one grid cell each, with text naming
 * the positions it changes from and to. getView reuses or inflates the position card layout and
 * hands the item's positionChangeCard to initPosCardsViews.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.game.LeagueDao;
import com.solvenix.dogefut18.game.PositionChangeCard;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class PosCardsAdapter extends BaseAdapter {
    private List<InventoryItem> posCards;
    private Activity activity;
    private LayoutInflater inflater;
    private LeagueDao leagueDao;


    public PosCardsAdapter(List<InventoryItem> posCards, Activity activity, LayoutInflater inflater, LeagueDao leagueDao) {
        this.leagueDao = leagueDao;
        this.posCards = posCards;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return posCards.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * position must be a valid index of posCards, and a reused convertView must be the
     * pos_grid_card layout.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup mainLayout;
        if (convertView == null) {
            // if it's not recycled, inflate a new layout
            mainLayout = (ViewGroup) inflater.inflate(R.layout.pos_grid_card, parent, false);
        } else {
            mainLayout = (ViewGroup) convertView;
        }
        ActivityUtils activityUtils = new ActivityUtils(activity);

        // The item's positionChangeCard must be set, as it is dereferenced without a check.
        InventoryItem cardInfo = posCards.get(position);

        initPosCardsViews(mainLayout, activityUtils, cardInfo.positionChangeCard);

        return mainLayout;
    }

    /**
     * Writes only the modifier text, joining both positions with " - ": from LB to LWB gives "LB -
     * LWB".
     */
    public void initPosCardsViews(ViewGroup mainLayout, ActivityUtils activityUtils, PositionChangeCard card) {
        ((TextView) mainLayout.findViewById(R.id.modifier)).setText(card.positionFrom + " - " + card.positionTo);
    }
}
