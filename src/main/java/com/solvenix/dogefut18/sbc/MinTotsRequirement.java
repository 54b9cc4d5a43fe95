/*
 * Checks that the first eleven squad slots hold at least a set number of TOTS cards, counting
 * bronze, silver and gold alike. The same threshold is formatted into the localized requirement
 * text.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinTotsRequirement implements SBCRequirement {

    private int tots;

    public MinTotsRequirement(int tots) {
        this.tots = tots;
    }

    public String getRequirementText(MainActivity activity) {
        return activity.getString(R.string.req_min_tots, tots);
    }

    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard sbcCard = squadBuilder.getCardAt(i);
            if(sbcCard != null && (sbcCard.getCardType() == CardType.TOTS_BRONZE
                    || sbcCard.getCardType() == CardType.TOTS_SILVER || sbcCard.getCardType() == CardType.TOTS_GOLD)) {
                count++;
            }
        }
        // Empty slots add nothing: with tots at 2, one TOTS gold card plus ten other cards gives
        // count 1 and fails.
        return count >= tots;
    }
}
