/*
 * Passes only when every one of the first eleven slots holds a card that is not PRO, which it
 * checks by counting filled non-PRO slots.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class NoProCardsRequirement implements SBCRequirement {


    public String getRequirementText(MainActivity activity) {
        return activity.getString(R.string.req_no_procards);
    }

    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard sbcCard = squadBuilder.getCardAt(i);
            if(sbcCard != null && sbcCard.getCardType() != CardType.PRO) {
                count++;
            }
        }
        // Requiring exactly 11 also fails incomplete squads: ten non-PRO cards and one empty slot
        // give count 10.
        return count == 11;
    }
}
