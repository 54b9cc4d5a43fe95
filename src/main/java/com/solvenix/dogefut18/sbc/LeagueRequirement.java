/*
 * Counts squad cards whose league id matches leagueId and passes when at least minPlayers are
 * found; leagueStrId is the string resource for the league name shown in the text.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class LeagueRequirement implements SBCRequirement {
    private int leagueId;
    private int leagueStrId;
    private int minPlayers;

    public LeagueRequirement(int leagueStrId, int leagueId, int minPlayers) {
        this.leagueId = leagueId;
        this.leagueStrId = leagueStrId;
        this.minPlayers = minPlayers;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        // A minPlayers of 11 covers the whole squad, so the exactly-eleven message is chosen; any
        // other value uses the minimum-count message, filled with the league name and minPlayers.
        return minPlayers == 11 ? mainActivity.getString(R.string.req_exactly_11_league, mainActivity.getString(leagueStrId))
                : mainActivity.getString(R.string.req_league_min, mainActivity.getString(leagueStrId), minPlayers);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c != null && c.getLeagueId() == leagueId) {
                count++;
            }
        }
        return count >= minPlayers;
    }
}
