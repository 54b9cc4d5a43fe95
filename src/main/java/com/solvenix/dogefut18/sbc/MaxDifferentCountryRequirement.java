/*
 * Collects the distinct nation ids of the eleven squad cards and passes when there are no more
 * than max of them.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import java.util.HashSet;
import java.util.Set;

public class MaxDifferentCountryRequirement implements SBCRequirement {
    private int max;

    public MaxDifferentCountryRequirement(int max) {
        this.max = max;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_max_different_nations, max);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        Set<Integer> nations = new HashSet<>();

        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c == null) {
                // Any empty slot fails the check at once, before the set is compared, so an
                // incomplete squad never passes.
                return false;
            }

            nations.add(c.getNationId());
        }

        // Duplicate ids collapse in the set; for example, seven cards from one nation and four
        // from another give a size of 2.
        return nations.size() <= max;
    }
}
