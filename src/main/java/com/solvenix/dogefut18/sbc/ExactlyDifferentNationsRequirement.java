/*
 * Passes when slots 0 to 10 are all filled and their cards span exactly nationsCount distinct
 * nation ids; the text puts that count into a string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import java.util.HashSet;
import java.util.Set;

public class ExactlyDifferentNationsRequirement implements SBCRequirement {

    private int nationsCount;

    public ExactlyDifferentNationsRequirement(int nationsCount) {
        this.nationsCount = nationsCount;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_different_nations, nationsCount);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        Set<Integer> nations = new HashSet<>();

        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card == null) {
                // An empty slot fails at once, before the set size is compared.
                return false;
            }
            nations.add(card.getNationId());
        }
        // The set drops repeated ids, so eleven cards from three nations give size 3, and only a
        // nationsCount of 3 passes.
        return nations.size() == nationsCount;
    }
}
