/*
 * Passes only when all of slots 0 to 10 hold gold cards. Gold here means one of four types:
 * non-rare, rare, TOTW or red gold. The text is a fixed string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyGoldRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_gold_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() == CardType.NONRARE_GOLD || card.getCardType() == CardType.RARE_GOLD
                        || card.getCardType() == CardType.TOTW_GOLD || card.getCardType() == CardType.RED_GOLD) {
                    count++;
                }
            }
        }
        // One empty slot, or one card of another type, leaves the count below 11 and fails.
        return count == 11;
    }
}
