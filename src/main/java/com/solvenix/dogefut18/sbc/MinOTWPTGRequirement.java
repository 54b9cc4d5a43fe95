/*
 * Counts cards of type OTW, PTG or PTGS among the eleven squad slots and passes when that combined
 * count reaches minCount.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

/**
 * minCount is the minimum number of cards that are OTW, PTG or PTGS, counted together.
 */
public class MinOTWPTGRequirement implements SBCRequirement {
    private int minCount;

    public MinOTWPTGRequirement(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_otw_ptg, minCount);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // The three types share one counter, so two OTW and one PTGS give 3 and meet a
            // minCount of 3; empty slots are skipped.
            if (c != null && (c.getCardType() == CardType.OTW || c.getCardType() == CardType.PTG || c.getCardType() == CardType.PTGS)) {
                count++;
            }
        }

        return count >= minCount;
    }
}
