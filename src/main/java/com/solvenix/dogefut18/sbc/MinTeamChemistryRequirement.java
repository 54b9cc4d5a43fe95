/*
 * Passes when the squad builder's team chemistry is at least minChemistry, and shows that
 * threshold in the requirement text.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinTeamChemistryRequirement implements SBCRequirement {
    private int minChemistry;

    public MinTeamChemistryRequirement(int minChemistry) {
        this.minChemistry = minChemistry;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_chemistry, minChemistry);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        // Equality passes: a chemistry of 70 meets a minChemistry of 70, while 69 fails.
        return builder.getTeamChemistry() >= minChemistry;
    }
}
