/*
 * Feeds an adapter view with one tile per mission, drawn as the mission's reward card plus a
 * status label. getView finds the reward card by the mission's rewardPlayerId and renders it
 * through CardAdapter.initCardViews. It then reads StateService to show "done" for finished
 * missions, "active" for the current one, or nothing otherwise. Rows expose no item objects or
 * ids, so the missions list given to the constructor is the only map from a position to its
 * Mission.
 */
package com.solvenix.dogefut18.missions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class MissionsAdapter extends BaseAdapter {

    private MainActivity activity;
    private List<Mission> missions;
    private LayoutInflater inflater;
    private CardService cardService;

    public MissionsAdapter(List<Mission> missions, MainActivity activity, LayoutInflater inflater,
                           CardService cardService) {
        this.cardService = cardService;
        this.missions = missions;

        this.activity = activity;
        this.inflater = inflater;
    }


    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so a caller handling a click
        // must use its own copy of the missions list to find the Mission at that position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup view;
        // Inflates a new tile only when no recycled view is given. All tiles come from the same
        // layout, so a reused view only needs its card fields and label overwritten below.
        if (convertView == null) {
            view =
                    (ViewGroup)
                            inflater.inflate(
                                    R.layout.grid_view_card_elem,
                                    parent, false);
        } else {
            view = (ViewGroup) convertView;
        }

        ActivityUtils activityUtils = new ActivityUtils(activity);

        Mission mission = missions.get(position);
        Card card = cardService.getCardDao().findById(mission.rewardPlayerId);

        CardAdapter.initCardViews(view, activityUtils, card,  false, false, cardService.hasTrueName(card.playerId), 0, null, cardService.getClubDao());

        StateService stateService = activity.getAppManager().getStateService();

        TextView doneTxt = (TextView) view.findViewById(R.id.done_text_view);

        // Done takes precedence over active: a mission that is both finished and current shows
        // "done".
        boolean done = stateService.isMissionFinished(mission.code);
        boolean active = mission.code.equals(stateService.getCurrentMission());

        if (done) {
            doneTxt.setText(R.string.done);
            doneTxt.setVisibility(View.VISIBLE);
        } else if (active) {
            doneTxt.setText(R.string.active);
            doneTxt.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout, so tiles without a
            // status keep the same arrangement as tiles with one.
            doneTxt.setVisibility(View.INVISIBLE);
        }

        return view;
    }


}
