/*
 * Binds active tournaments to grid cells, showing the card image, name and a round label for each.
 * Depending on status, each cell exposes either an add-team button that opens a squad builder, or
 * a show button that selects the tournament in the DAO and opens it. Every cell also has a
 * requirements button. Both the squad builder and the requirements dialog get a
 * `SquadBuilderChallange` built from the tournament by `activeTournamentToSBC`.
 */
package com.solvenix.dogefut18.dogemaster;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.sbc.SBCRequirement;
import com.solvenix.dogefut18.sbc.SquadBuilderChallange;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderFragment;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.Arrays;
import java.util.List;

public class TournamentAdapter extends BaseAdapter{
    private MainActivity mainActivity;
    private List<ActiveTournament> items;
    private LayoutInflater inflater;

    public TournamentAdapter(List<ActiveTournament> items, MainActivity mainActivity, LayoutInflater inflater) {
        this.items = items;
        this.mainActivity = mainActivity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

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
        ViewGroup layout;
        // A recycled cell is reused; all its contents and listeners are rebound below, so nothing
        // from its previous tournament carries over.
        if (convertView == null) {
            layout = (ViewGroup) inflater.inflate(R.layout.tournament_elem_layout, parent, false);
        } else {
            layout = (ViewGroup) convertView;
        }
        final ActiveTournament activeTournament = items.get(position);

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        ImageView tournamentImageView = (ImageView) layout.findViewById(R.id.tournament_image);
        tournamentImageView.setImageDrawable(activityUtils.getPngImageFromAsset("tournaments", activeTournament.cardImg));
        TextView tournamentTextTextView = (TextView) layout.findViewById(R.id.tournament_name);
        tournamentTextTextView.setText(activeTournament.name);

        String statusToDisplay = "";

        TextView textTextView = (TextView) layout.findViewById(R.id.status_text);

        // Each status maps to the label of the stage being played; FINISHED and any unlisted
        // status fall back to the add-team text.
        switch (activeTournament.status) {
            case READY_TO_ADD:
                statusToDisplay = mainActivity.getString(R.string.add_your_team);
                break;
            case WAIT_FOR_PLAYERS:
                statusToDisplay = mainActivity.getString(R.string.final_1_8);
                break;
            case WATCHED1:
                statusToDisplay = mainActivity.getString(R.string.quarterfinal);
                break;
            case WATCHED2:
                statusToDisplay = mainActivity.getString(R.string.semi_final);
                break;
            case WATCHED3:
                statusToDisplay = mainActivity.getString(R.string.final_final);
                break;
            default:
                statusToDisplay = mainActivity.getString(R.string.add_your_team);
                break;
        }

        textTextView.setText(statusToDisplay);
        final TextView showButton = (TextView) layout.findViewById(R.id.show_button);
        View addTeamButton = layout.findViewById(R.id.add_team_button);
        View requirementsButton = layout.findViewById(R.id.requirements_button);

        // The listener closes over this cell's tournament, and `setOnClickListener` replaces any
        // listener left on a recycled view.
        requirementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SquadBuilderChallange squadBuilderChallange = activeTournamentToSBC(activeTournament);
                SquadBuilderFragment.showKnockoutRequirementsDialog(null, mainActivity, squadBuilderChallange);
            }
        });

        // Entries that are READY_TO_ADD or FINISHED take a new team, so only the add button is
        // visible; every other status shows the bracket button instead.
        if (activeTournament.status == TournamentStatus.READY_TO_ADD || activeTournament.status == TournamentStatus.FINISHED) {
            addTeamButton.setVisibility(View.VISIBLE);
            showButton.setVisibility(View.GONE);
            addTeamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SquadBuilderChallange squadBuilderChallange = activeTournamentToSBC(activeTournament);

                    // Tournament number 29 goes to the World Cup squad builder, and every other
                    // number goes to the regular one.
                    if (activeTournament.num == 29) {
                        Log.i("smok", "WORLD_CUP");
                        mainActivity.gotoWCSquadBuilder(squadBuilderChallange);
                    } else {
                        Log.i("smok", "no  WORLD_CUP");
                        mainActivity.gotoSquadBuilder(squadBuilderChallange);
                    }
                }
            });
        } else {
            addTeamButton.setVisibility(View.GONE);
            showButton.setVisibility(View.VISIBLE);
            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The DAO's current tournament must be set before navigation so the tournament
                    // screen opens the right room.
                    mainActivity.firebaseTournamentDao.setCurrentTournament(activeTournament.num, activeTournament.room);
                    mainActivity.gotoTournament();
                }
            });
        }
        return layout;
    }

    @NonNull
    private SquadBuilderChallange activeTournamentToSBC(ActiveTournament activeTournament) {
        // Builds a challenge with no formation and no reward player. Its one requirement is
        // wrapped in a fixed-size list, and its code is "t" followed by the number, so tournament
        // 5 yields "t5".
        SquadBuilderChallange squadBuilderChallange = new SquadBuilderChallange();
        squadBuilderChallange.formation = null;
        squadBuilderChallange.rewardPlayerId = null;
        squadBuilderChallange.requirements = Arrays.asList(activeTournament.requirement);
        squadBuilderChallange.code = "t" + activeTournament.num;
        squadBuilderChallange.tournamentCardImg = activeTournament.cardImg;
        squadBuilderChallange.allowedCards = activeTournament.allowedCards;
        squadBuilderChallange.tournamentNum = activeTournament.num;
        squadBuilderChallange.tournamentName = activeTournament.name;
        return squadBuilderChallange;
    }


}
