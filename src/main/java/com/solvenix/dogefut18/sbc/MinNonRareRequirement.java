/*
 * Counts non-rare cards of bronze, silver or gold tier among the eleven squad slots and passes
 * when at least minCount are found.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

/**
 * minCount is the minimum number of non-rare cards of any tier.
 */
public class MinNonRareRequirement implements SBCRequirement {

    private int minCount;

    public MinNonRareRequirement(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_non_rare, minCount);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // Only the three NONRARE types are counted, while rare or other types and empty slots
            // are skipped; for example, four NONRARE_SILVER and three NONRARE_GOLD give 7, which
            // passes for any minCount up to 7.
            if (c != null && ((c.getCardType() == CardType.NONRARE_SILVER || c.getCardType() == CardType.NONRARE_BRONZE || c.getCardType() == CardType.NONRARE_GOLD))) {
                count++;
            }
        }

        return count >= minCount;
    }
}
