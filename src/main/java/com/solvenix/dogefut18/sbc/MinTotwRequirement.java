/*
 * Checks that the first eleven squad slots hold at least a set number of TOTW bronze, silver or
 * gold cards. MOVEMBER cards do not count here.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinTotwRequirement implements SBCRequirement {

    private int totw;

    public MinTotwRequirement(int totw) {
        this.totw = totw;
    }

    public String getRequirementText(MainActivity activity) {
        return activity.getString(R.string.req_min_totw, totw);
    }

    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard sbcCard = squadBuilder.getCardAt(i);
            if(sbcCard != null && (sbcCard.getCardType() == CardType.TOTW_BRONZE
                    || sbcCard.getCardType() == CardType.TOTW_SILVER || sbcCard.getCardType() == CardType.TOTW_GOLD)) {
                count++;
            }
        }
        // A threshold of 0 passes even an empty squad, since count starts at 0 and null slots are
        // skipped.
        return count >= totw;
    }
}
