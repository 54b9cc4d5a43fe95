/*
 * List adapter for the top-scorer table. Each row shows the rank, the player's card image, short
 * name, flag, overall and goal count, with alternating row colours. A crown marks every row whose
 * goal count equals that of the first entry.
 */
package com.solvenix.dogefut18.wc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class BestStrikerAdapter extends BaseAdapter {

    /**
     * The crown logic treats index 0 as the best score, so rows are only crowned correctly if the
     * list is ordered by goals, highest first.
     */
    private List<StrikerGoals> items;
    private MainActivity mainActivity;
    private LayoutInflater inflater;
    private ActivityUtils activityUtils;

    public BestStrikerAdapter(List<StrikerGoals> teams, MainActivity mainActivity, LayoutInflater inflater) {
        this.items = teams;
        this.mainActivity = mainActivity;
        this.inflater = inflater;
        this.activityUtils = new ActivityUtils(mainActivity);
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup viewHolder;
        // Reuses a recycled row when the list offers one and inflates a new row only otherwise, so
        // every field below must be set on every call to overwrite stale values.
        if (convertView == null) {
            viewHolder = (ViewGroup) inflater.inflate(R.layout.best_striker_one_row, parent, false);
        } else {
            viewHolder = (ViewGroup) convertView;
        }

        // Even positions (0, 2, 4…) get white and odd ones get the even_row colour; both branches
        // set a colour so a recycled row never keeps the wrong one.
        if (position % 2 == 0) {
            viewHolder.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
        } else {
            viewHolder.setBackgroundColor(mainActivity.getResources().getColor(R.color.even_row));
        }

        StrikerGoals tableTeam = items.get(position);
        // Safe to read index 0 here because getView is only called for positions below getCount,
        // so the list is non-empty.
        int bestScore = items.get(0).goals;

        TextView placeTextView = (TextView) viewHolder.findViewById(R.id.place);
        TextView goalsTextView = (TextView) viewHolder.findViewById(R.id.goals_num);
        ImageView cardView = (ImageView) viewHolder.findViewById(R.id.card);
        ImageView crownView = (ImageView) viewHolder.findViewById(R.id.crown);
        TextView overallView = (TextView) viewHolder.findViewById(R.id.overall);
        TextView nameView = (TextView) viewHolder.findViewById(R.id.name);
        ImageView flagView = (ImageView) viewHolder.findViewById(R.id.flag);

        // Ranks come from the 1-based position, so tied scorers still get distinct numbers: goals
        // 5, 5, 3 show places 1, 2, 3.
        placeTextView.setText(String.valueOf(position + 1));

        overallView.setText(String.valueOf(tableTeam.card.overall));
        goalsTextView.setText(String.valueOf(tableTeam.goals));

        cardView.setImageDrawable(activityUtils.getPngHalfCard(tableTeam.card.getCardFileName()));
        nameView.setText(tableTeam.card.getShortName(true));

        flagView.setImageDrawable(activityUtils.getPngFlag(tableTeam.card.getFlagFileName()));

        // Ties with the leader are all crowned: for goals 5, 5, 3 the first two rows get a crown.
        if (tableTeam.goals == bestScore) {
            crownView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the crown's space in the layout so rows stay aligned, and also
            // clears a crown left on a recycled row.
            crownView.setVisibility(View.INVISIBLE);
        }

        return viewHolder;
    }
}
