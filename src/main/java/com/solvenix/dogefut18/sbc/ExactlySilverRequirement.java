/*
 * Passes only when all of slots 0 to 10 hold silver cards, either the non-rare or the rare silver
 * type; the text is a fixed string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlySilverRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_silver_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() == CardType.NONRARE_SILVER || card.getCardType() == CardType.RARE_SILVER) {
                    count++;
                }
            }
        }
        // Empty slots and other types never add to the count, so one gold card or one gap leaves
        // 10 and fails.
        return count == 11;
    }
}
