/*
 * Requires all eleven squad slots to hold cards whose club id equals clubId; teamName is used only
 * to build the requirement text and to be read back through its getter.
 */
package com.solvenix.dogefut18.sbc;

import android.util.Log;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyTeamRequirement implements SBCRequirement{
    private int clubId;
    private String teamName;

    public ExactlyTeamRequirement(String teamName, int clubId) {
        this.clubId = clubId;
        this.teamName = teamName;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_team, teamName);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // Stops at the first empty or mismatching slot and logs that card at debug level, so
            // later slots are not examined; for example, a wrong card in slot 3 returns false
            // without checking slots 4 to 10.
            if (c == null || c.getClubId() != clubId) {
                if (c == null) {
                    Log.d("smok", "wrong card: " + "null");

                } else {
                    Log.d("smok", "wrong card: " + c.getPlayerName() + " " + c.getClubId());
                }
                return false;
            }
        }

        return true;
    }

    public int getClubId() {
        return clubId;
    }

    public String getTeamName() {
        return teamName;
    }
}
