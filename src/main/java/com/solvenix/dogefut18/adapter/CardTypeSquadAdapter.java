/*
 * Shows one grid cell per CardType that holds only the squad-builder card image. The image file
 * name comes from Card.getCardFileName for that type, and ActivityUtils loads the drawable.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class CardTypeSquadAdapter extends BaseAdapter {
    /**
     * Holds the caller's list, and its size is the number of cells.
     */
    private List<CardType> cardTypeInfos;
    private Activity activity;
    private LayoutInflater inflater;

    public CardTypeSquadAdapter(List<CardType> playersInfo,  Activity activity,LayoutInflater inflater) {
        this.cardTypeInfos = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return cardTypeInfos.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView when one is given, otherwise inflates the squad cell layout. Only the
     * card_type image is set, so that layout must contain that id.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup mainLayout;
        if (convertView == null) {
            // if it's not recycled, inflate a new layout
            mainLayout = (ViewGroup) inflater.inflate(R.layout.grid_view_card_type_squad_elem, parent, false);
        } else {
            mainLayout = (ViewGroup) convertView;
        }
        ActivityUtils activityUtils = new ActivityUtils(activity);

        CardType cardTypeInfo = cardTypeInfos.get(position);

        ImageView imageView = (ImageView) mainLayout.findViewById(R.id.card_type);
        // The static Card.getCardFileName maps a type to its file name without needing a Card
        // instance.
        Drawable drawable = activityUtils.getPngSquadBuilderCard(Card.getCardFileName(cardTypeInfo));
        imageView.setImageDrawable(drawable);

        return mainLayout;
    }
}
