/*
 * Draws the collection book grid with the shared card cell from CardAdapter.initCardViews, with no
 * price shown. After drawing, each cell is dimmed or shown at full opacity depending on the
 * CardInfo isNew flag.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class CollectionBookAdapter extends BaseAdapter {
    private List<CardInfo> playersInfo;
    private Activity activity;
    private LayoutInflater inflater;
    private CardService cardService;


    /**
     * cardService supplies the true-name check for each player and the ClubDao used to look up
     * club codes.
     */
    public CollectionBookAdapter(List<CardInfo> playersInfo, Activity activity, LayoutInflater inflater, CardService cardService) {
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

        CardInfo cardInfo = playersInfo.get(position);

        Card card = cardInfo.card;
        // Takes the same arguments as CardAdapter.getView, so the cell looks the same as in that
        // grid before the alpha step.
        CardAdapter.initCardViews(mainLayout, activityUtils, card, cardInfo.isFavoirte(), cardInfo.isOnSale(),
                cardService.hasTrueName(card.playerId), 0,
                cardInfo.getPosition(), cardService.getClubDao());

        // Alpha is set in both branches because cells are reused. Entries whose isNew is false are
        // drawn at 30% opacity, and new ones fully opaque.
        if (!cardInfo.isNew) {
            mainLayout.setAlpha(0.3f);
        } else {
            mainLayout.setAlpha(1f);
        }
        return mainLayout;
    }

}
