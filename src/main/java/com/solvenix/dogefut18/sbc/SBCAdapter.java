/*
 * Binds the challenge list to grid cells. A challenge with a reward player shows that card; one
 * without shows its name on its background drawable. Each cell also gets a done label read from
 * the state service. SBCFragment builds a new adapter over its list on every refresh, so cells
 * show the finished state at the moment of that refresh.
 */
package com.solvenix.dogefut18.sbc;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class SBCAdapter extends BaseAdapter {

    private MainActivity activity;
    private List<SquadBuilderChallange> challanges;
    private LayoutInflater inflater;
    /**
     * Supplies the card lookups, the name display rule and the club dao used to draw reward cards.
     */
    private CardService cardService;

    public SBCAdapter(List<SquadBuilderChallange> challanges, MainActivity activity, LayoutInflater inflater, CardService cardService) {
        this.cardService = cardService;
        this.challanges = challanges;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return challanges.size();
    }

    /**
     * No item or id is exposed; callers index their own list by position, as SBCFragment's click
     * listener does.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup viewGroup;
        // A recycled cell keeps the previous challenge's content, which is why the branch without
        // a reward blanks the photo, flag and text views.
        if(convertView == null) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.sbc_grid_view_card, parent, false);
        } else {
            viewGroup = (ViewGroup)convertView;
        }

        ActivityUtils activityUtils = new ActivityUtils(activity);
        SquadBuilderChallange challange = challanges.get(position);

        if(challange.rewardPlayerId != null) {
            // The reward id must resolve to a card, since card.playerId is read right away.
            Card card = cardService.getCardDao().findById(challange.rewardPlayerId);
            CardAdapter.initCardViews(viewGroup, activityUtils, card, false, false,
                    cardService.hasTrueName(card.playerId), 0,
                    null, cardService.getClubDao());
        } else {
            ((ImageView) viewGroup.findViewById(R.id.photo)).setImageDrawable(null);
            ((ImageView) viewGroup.findViewById(R.id.flag)).setImageDrawable(null);
            ((TextView) viewGroup.findViewById(R.id.overall)).setText("");
            ((TextView) viewGroup.findViewById(R.id.position)).setText("");
            ((TextView) viewGroup.findViewById(R.id.club)).setText("");
            viewGroup.findViewById(R.id.half_card).setBackgroundResource(challange.flagResId);
            ((ImageView) viewGroup.findViewById(R.id.half_card)).setImageDrawable(null);
            TextView textName = (TextView) viewGroup.findViewById(R.id.player_name);
            TextView textName2 = (TextView) viewGroup.findViewById(R.id.player_name2);
            textName.setText(challange.name);
            textName2.setText(challange.name);
            // Only the half_rare_gold background keeps the first name view. Any other background
            // hides it and shows the second name view instead.
            if (challange.flagResId != R.drawable.half_rare_gold) {
                textName.setVisibility(View.GONE);
                textName2.setVisibility(View.VISIBLE);
            }
            if(challange.textColor != null) {
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on text it cannot parse.
                textName.setTextColor(Color.parseColor(challange.textColor));
                textName2.setTextColor(Color.parseColor(challange.textColor));
            }
        }

        TextView doneTextView = (TextView) viewGroup.findViewById(R.id.done_text_view);
        // INVISIBLE, unlike GONE, keeps the label's space in the layout for challenges that are
        // not finished.
        if(activity.getAppManager().getStateService().isSBCFinished(challange.code)) {
            doneTextView.setText(R.string.done);
            doneTextView.setVisibility(View.VISIBLE);
        } else {
            doneTextView.setVisibility(View.INVISIBLE);
        }

        return viewGroup;
    }
}
