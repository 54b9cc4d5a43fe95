/*
 * Passes only when all of slots 0 to 10 hold a card of type SCREAM, TOTGS or HERO. Unlike the
 * other fixed texts, its string resource takes 11 as a formatted argument.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyScreamTOTGSHero implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        // All eleven slots must hold one of these types, so the minimum is eleven.
        return mainActivity.getString(R.string.req_min_scream_totgs_hero, 11);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() == CardType.SCREAM || card.getCardType() == CardType.TOTGS
                        || card.getCardType() == CardType.HERO) {
                    count++;
                }
            }
        }
        // Empty slots and other types add nothing, so a single one of either leaves 10 and fails.
        return count == 11;
    }
}
