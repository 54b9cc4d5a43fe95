/*
 * Counts cards of type NONRARE_BRONZE or RARE_BRONZE among the eleven squad slots and passes when
 * the count reaches minCount.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

/**
 * minCount is the minimum number of bronze cards, rare or non-rare.
 */
public class MinBronzeRequirement implements SBCRequirement {
    private int minCount;


    public MinBronzeRequirement(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_bronze_players, minCount);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c != null && (c.getCardType() == CardType.NONRARE_BRONZE || c.getCardType() == CardType.RARE_BRONZE)) {
                count++;
            }
        }

        // This is a minimum, not an exact count: with minCount 3, five bronze cards pass; empty
        // slots and other types are skipped, so a minCount of 0 always passes.
        return count >= minCount;
    }
}
