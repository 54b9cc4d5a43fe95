/*
 * Counts cards of type NONRARE_SILVER or RARE_SILVER among the eleven squad slots and passes when
 * the count reaches minCount.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

/**
 * minCount is the minimum number of silver cards, rare or non-rare.
 */
public class MinSilverRequirement implements SBCRequirement {
    private int minCount;


    public MinSilverRequirement(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_silver_players, minCount);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // Only these two types are counted, so RED_SILVER or TOTW_SILVER cards add nothing;
            // for example, two NONRARE_SILVER and one RARE_SILVER give 3.
            if (c != null && (c.getCardType() == CardType.NONRARE_SILVER || c.getCardType() == CardType.RARE_SILVER)) {
                count++;
            }
        }

        return count >= minCount;
    }
}
