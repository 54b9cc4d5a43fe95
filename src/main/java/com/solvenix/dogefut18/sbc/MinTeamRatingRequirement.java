/*
 * Passes when the squad builder's team rating is at least minRating, which also fills the
 * requirement text.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinTeamRatingRequirement implements SBCRequirement {
    private int minRating;

    public MinTeamRatingRequirement(int minRating) {
        this.minRating = minRating;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_team_rating, minRating);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        // Equality passes: a rating of 83 meets a minRating of 83, while 82 fails.
        return builder.getTeamRating() >= minRating;
    }
}
