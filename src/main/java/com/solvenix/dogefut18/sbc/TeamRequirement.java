/*
 * Counts cards in the first eleven squad slots whose club id matches the given club, and passes
 * once that count reaches a minimum. teamName only feeds the requirement text.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class TeamRequirement implements SBCRequirement {

    private String teamName;
    private int minPlayers;
    private int clubId;


    public TeamRequirement(String teamName, int clubId, int minPlayers) {
        this.clubId = clubId;
        this.teamName = teamName;
        this.minPlayers = minPlayers;
    }

    public String getRequirementText(MainActivity activity) {
        return activity.getString(R.string.req_team_min, teamName, minPlayers);
    }

    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard sbcCard = squadBuilder.getCardAt(i);
            if(sbcCard != null && sbcCard.getClubId() == clubId) {
                count++;
            }
        }
        // With minPlayers at 3, two matching cards among eleven give count 2 and fail; a third
        // matching card passes.
        return count >= minPlayers;
    }
}
