/*
 * Counts cards of type SCREAM, TOTGS or HERO together among the eleven squad slots and passes when
 * the sum reaches minCount.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

/**
 * minCount is the minimum number of cards that are SCREAM, TOTGS or HERO, counted together.
 */
public class MinScreamTOTGSHero implements SBCRequirement{
    private int minCount;

    public MinScreamTOTGSHero(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_scream_totgs_hero, minCount);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // The three types share one counter, so one SCREAM, one TOTGS and one HERO give 3 and
            // meet a minCount of 3, with no single type needed more than once; empty slots are
            // skipped.
            if (c != null && (c.getCardType() == CardType.SCREAM || c.getCardType() == CardType.TOTGS || c.getCardType() == CardType.HERO)) {
                count++;
            }
        }

        return count >= minCount;
    }
}
