/*
 * Passes when at least min of the eleven squad slots hold cards with the given clubId; club is the
 * display name inserted into the requirement text.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinClubRequirement implements SBCRequirement {
    private int min;
    private String club;
    private int clubId;

    public MinClubRequirement(int min, String club, int clubId) {
        this.min = min;
        this.club = club;
        this.clubId = clubId;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_club, min, club);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c != null && c.getClubId() == clubId) {
                count++;
            }
        }

        // Empty slots are not counted; for example, min 4 with three matching cards fails however
        // the other slots are filled.
        return count >= min;
    }
}
