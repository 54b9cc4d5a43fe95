/*
 * Feeds a list view with one row per Goal, in list order. getView reuses a recycled row or
 * inflates match_info_one_row, colours it by position, and looks up the scorer's Card through the
 * CardDao taken from the activity's app manager. It then shows the minute, and puts the scorer's
 * short name and goal marker on the first team's side or the second team's side.
 */
package com.solvenix.dogefut18.wc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class MatchGoalsAdapter extends BaseAdapter {

    private MainActivity mainActivity;
    private List<Goal> items;
    private CardDao cardDao;
    private LayoutInflater inflater;
    private ActivityUtils activityUtils;

    public MatchGoalsAdapter(List<Goal> items, MainActivity mainActivity, LayoutInflater inflater){
        this.items=items;
        this.mainActivity=mainActivity;
        this.cardDao=mainActivity.getAppManager().getCardDao();
        this.inflater=inflater;
        this.activityUtils=new ActivityUtils(mainActivity);
    }

    @Override
    public int getCount() {
        return this.items.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewGroup v;
        // A recycled row is reused as is, so every field set below must be set again for each
        // position.
        if (view == null) {
            v = (ViewGroup) this.inflater.inflate(R.layout.match_info_one_row, viewGroup, false);
        } else {
            v = (ViewGroup) view;
        }

        // Even positions get white and odd ones even_row, so position 0 is white and position 1 is
        // shaded.
        if(position % 2 == 0) {
            v.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        } else {
            v.setBackgroundColor(mainActivity.getResources().getColor(R.color.even_row));
        }

        Goal item = items.get(position);

        // The scorer is looked up by card id on each bind; the adapter caches nothing.
        Card scorerCard = cardDao.findById(item.scorerCardId);
        TextView minuteView = (TextView) v.findViewById(R.id.minute);
        TextView name1 = (TextView) v.findViewById(R.id.name1);
        TextView name2 = (TextView) v.findViewById(R.id.name2);
        View goal1 = v.findViewById(R.id.goal1);
        View goal2 = v.findViewById(R.id.goal2);

        // A goal in minute 45 shows as 45'.
        String minuteText = item.minute + "'";
        minuteView.setText(minuteText);

        String cardName = scorerCard.getShortName(true);
        // Each branch sets both sides because a recycled row may still show the other side;
        // INVISIBLE rather than GONE keeps the hidden side's space, so the columns stay aligned.
        if(item.forFirstTeam) {
            name1.setVisibility(View.VISIBLE);
            name1.setText(cardName);
            goal1.setVisibility(View.VISIBLE);
            name2.setVisibility(View.INVISIBLE);
            goal2.setVisibility(View.INVISIBLE);
        } else {
            name2.setVisibility(View.VISIBLE);
            name2.setText(cardName);
            goal2.setVisibility(View.VISIBLE);
            name1.setVisibility(View.INVISIBLE);
            goal1.setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
