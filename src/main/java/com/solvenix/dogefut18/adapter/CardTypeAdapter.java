/*
 * Shows one grid cell per card type, with a small card image and a have/all count taken from each
 * CardTypeInfo. getView inflates the cell layout only when no recycled view is given. It then
 * overwrites the image and the count text.
 */
package com.solvenix.dogefut18.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class CardTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<CardTypeInfo> cardTypeInfos;
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Stores the given list itself, so rows reflect whatever that list holds when they are drawn.
     */
    public CardTypeAdapter(Context mContext, List<CardTypeInfo> playersInfo,  Activity activity,LayoutInflater inflater) {
        this.mContext = mContext;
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
     * position must be a valid index of the list. Each call rewrites both the image and the text
     * of the reused cell.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup mainLayout;
        if (convertView == null) {
            // if it's not recycled, inflate a new layout
            mainLayout = (ViewGroup) inflater.inflate(R.layout.grid_view_card_type_elem, parent, false);
        } else {
            mainLayout = (ViewGroup) convertView;
        }
        ActivityUtils activityUtils = new ActivityUtils(activity);

        CardTypeInfo cardTypeInfo = cardTypeInfos.get(position);

        ImageView imageView = (ImageView) mainLayout.findViewById(R.id.card_type);
        Drawable drawable = activityUtils.getPngSmallCard(cardTypeInfo.fileName);
        imageView.setImageDrawable(drawable);

        TextView textView = (TextView) mainLayout.findViewById(R.id.result);
        // The count text joins the two numbers with a slash: have 3 and all 12 gives "3/12".
        textView.setText(cardTypeInfo.have + "/" + cardTypeInfo.all);
        return mainLayout;
    }
}
