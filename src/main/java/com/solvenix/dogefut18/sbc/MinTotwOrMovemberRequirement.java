/*
 * Checks that the first eleven squad slots hold at least a set number of cards that are either
 * TOTW of any tier or MOVEMBER. Both kinds add to one shared count, which is compared against the
 * threshold.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinTotwOrMovemberRequirement implements SBCRequirement {
    private int totw;

    public MinTotwOrMovemberRequirement(int totw) {
        this.totw = totw;
    }

    public String getRequirementText(MainActivity activity) {
        return activity.getString(R.string.req_min_totw_or_move, totw);
    }

    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard sbcCard = squadBuilder.getCardAt(i);
            if(sbcCard != null && (sbcCard.getCardType() == CardType.TOTW_BRONZE
                    || sbcCard.getCardType() == CardType.TOTW_SILVER
                    || sbcCard.getCardType() == CardType.TOTW_GOLD
                    || sbcCard.getCardType() == CardType.MOVEMBER)) {
                count++;
            }
        }
        // Mixed cards combine: with totw at 3, two TOTW silver cards and one MOVEMBER card give
        // count 3 and pass.
        return count >= totw;
    }
}
