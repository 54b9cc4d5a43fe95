/*
 * Passes only when all of slots 0 to 10 hold non-rare cards, meaning the non-rare silver, bronze
 * or gold types; the text is a fixed string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyNonRareRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_non_rare);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() == CardType.NONRARE_SILVER || card.getCardType() == CardType.NONRARE_BRONZE
                        || card.getCardType() == CardType.NONRARE_GOLD) {
                    count++;
                }
            }
        }
        // One rare card or one empty slot leaves 10 and fails. These are the same three types that
        // ExactlyRareRequirement treats as not rare.
        return count == 11;
    }
}
