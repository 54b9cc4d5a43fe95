/*
 * Counts gold cards among the eleven squad slots, treating NONRARE_GOLD, RARE_GOLD, TOTW_GOLD and
 * RED_GOLD as gold, and passes when the count reaches minCount.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

/**
 * minCount is the minimum number of gold cards in the eleven slots.
 */
public class MinGoldRequirement implements SBCRequirement {
    private int minCount;


    public MinGoldRequirement(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_gold_players, minCount);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // Only these four types are counted, and every other card type and any empty slot is
            // skipped; for example, five RARE_GOLD and two TOTW_GOLD give 7.
            if (c != null && (c.getCardType() == CardType.NONRARE_GOLD || c.getCardType() == CardType.RARE_GOLD || c.getCardType() == CardType.TOTW_GOLD || c.getCardType() == CardType.RED_GOLD)) {
                count++;
            }
        }

        return count >= minCount;
    }
}
