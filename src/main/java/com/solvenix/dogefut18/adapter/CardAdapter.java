/*
 * Fills grid cells with player cards from a list of CardInfo entries. getView reuses or inflates
 * the card cell layout. It then passes the card, its favourite and on-sale flags, its position
 * override and the true-name choice from CardService to the static initCardViews. initCardViews
 * sets the images, name, overall, position, club code and on-sale label. Other adapters also call
 * it to draw this same cell layout.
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
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.ClubDao;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class CardAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, and count and rows are read from it on
     * each call.
     */
    private List<CardInfo> playersInfo;
    private Activity activity;
    private LayoutInflater inflater;
    private CardService cardService;


    public CardAdapter(List<CardInfo> playersInfo, Activity activity,LayoutInflater inflater, CardService cardService) {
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

    /**
     * position indexes the list directly, so it must lie in 0 to getCount()-1. A recycled
     * convertView must be this same card cell, since it is cast and its children are looked up by
     * id.
     */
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
        // Price is passed as 0, so this grid never writes a price label.
        initCardViews(mainLayout, activityUtils, card, cardInfo.isFavoirte(), cardInfo.isOnSale(),
                cardService.hasTrueName(card.playerId), 0,
                cardInfo.getPosition(), cardService.getClubDao());
        return mainLayout;
    }

    /**
     * Each child looked up by id is cast and used without a null check, so the given layout must
     * contain every one of them.
     */
    public static void initCardViews(ViewGroup mainLayout, ActivityUtils activityUtils, Card card, boolean fav, boolean onSale, boolean showTrueName, int price, String overridePosition, ClubDao clubDao) {
        ImageView halfCard = (ImageView) mainLayout.findViewById(R.id.half_card);
        halfCard.setImageDrawable(activityUtils.getPngHalfCard(card.getCardFileName()));
        ImageView photo = (ImageView) mainLayout.findViewById(R.id.photo);
        photo.setImageDrawable(activityUtils.
                getPngPlayerImageFromAsset(card.getResId(), card.cardType));
        ImageView imageView = (ImageView) mainLayout.findViewById(R.id.flag);
        Drawable flag = activityUtils.getPngFlag(card.getFlagFileName());
        imageView.setImageDrawable(flag);

        View star = mainLayout.findViewById(R.id.star);
        // Resource id 0 clears the image, so a reused cell that showed a favourite loses its star.
        if (fav) {
            ((ImageView) star).setImageResource(R.drawable.star_on2);
        } else {
            ((ImageView) star).setImageResource(0);
        }

        TextView textView = (TextView) mainLayout.findViewById(R.id.player_name);
        String shortName = card.getShortName(showTrueName);
        textView.setText(shortName);
        // Only a non-zero price writes price_info: 2500 becomes the formatted number followed by "
        // SC", while 0 leaves that view as it was.
        if (price != 0) {
            ((TextView) mainLayout.findViewById(R.id.price_info)).setText(ActivityUtils.formatPrice(price) + " SC");
        }


        // The name takes one colour from the card type. Overall, position and club share a second
        // colour from the same type.
        int color2 = PackViewFactory.getColorForCardName(card.cardType);
        textView.setTextColor(color2);

        int backgroundColor = PackViewFactory.getColorForCardOverallAndPostion(card.cardType);

        TextView overall = (TextView) mainLayout.findViewById(R.id.overall);
        overall.setText(String.valueOf(card.overall));


        TextView position = (TextView) mainLayout.findViewById(R.id.position);
        // A null overridePosition shows the card's own position; otherwise the given text is shown
        // instead.
        position.setText(overridePosition == null ? card.position : overridePosition);

        overall.setTextColor(backgroundColor);
        position.setTextColor(backgroundColor);

        TextView club = (TextView) mainLayout.findViewById(R.id.club);
        // An unknown club id, for which findById returns null, leaves the club label empty.
        Club fullClub = clubDao.findById(card.clubId);

        String text = "";
        if (fullClub != null) {
            text = fullClub.code;
        }
        club.setText(text);
        club.setTextColor(backgroundColor);

        TextView onSaleView = (TextView) mainLayout.findViewById(R.id.done_text_view);
        // Both branches set visibility, so a reused cell never keeps the label from the card it
        // showed before.
        if (onSale) {
            onSaleView.setText(R.string.on_sale);
            onSaleView.setVisibility(View.VISIBLE);
        } else {
            onSaleView.setVisibility(View.GONE);
        }
    }
}
