/*
 * Shows inventory items that hold a club, drawn in the same card cell layout as player cards.
 * getView takes each item's club and passes it to initClubViews. That method sets the half-card
 * background, an image from the "herb" asset folder keyed by club id, and the flag of the club's
 * league nation. It also sets the club's short name, coloured by the club's card type.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.game.LeagueDao;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class ItemsAdapter extends BaseAdapter {
    /**
     * Holds InventoryItem entries, of which getView reads only the club field.
     */
    private List<InventoryItem> clubs;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Passed to Club.getLeagueNationId to find which nation's flag to show.
     */
    private LeagueDao leagueDao;


    public ItemsAdapter(List<InventoryItem> clubs, Activity activity, LayoutInflater inflater, LeagueDao leagueDao) {
        this.leagueDao = leagueDao;
        this.clubs = clubs;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        return clubs.size();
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

        InventoryItem cardInfo = clubs.get(position);

        // The item's club must be non-null, since initClubViews reads it without a check.
        initClubViews(mainLayout, activityUtils, cardInfo.club);

        return mainLayout;
    }

    public void initClubViews(ViewGroup mainLayout, ActivityUtils activityUtils, Club card) {
        ImageView halfCard = (ImageView) mainLayout.findViewById(R.id.half_card);
        halfCard.setImageDrawable(activityUtils.getPngHalfCard(card.getCardFileName()));
        ImageView photo = (ImageView) mainLayout.findViewById(R.id.photo);
        photo.setImageDrawable(activityUtils.
                getPngImageFromAsset("herb", ""+card.id));
        ImageView imageView = (ImageView) mainLayout.findViewById(R.id.flag);
        // The flag file name is "f_" followed by the league nation id, so nation 14 gives "f_14".
        Drawable flag = activityUtils.getPngFlag("f_" + card.getLeagueNationId(leagueDao));
        imageView.setImageDrawable(flag);

        TextView textView = (TextView) mainLayout.findViewById(R.id.player_name);
        textView.setText(card.shortName);


        // Only the name colour is set here. The overall, position, club and star views of the
        // shared layout are not touched.
        int color2 = PackViewFactory.getColorForCardName(card.getCardType());
        textView.setTextColor(color2);
    }
}
