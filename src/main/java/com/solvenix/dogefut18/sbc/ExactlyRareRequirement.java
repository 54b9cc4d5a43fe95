/*
 * Counts the filled slots among 0 to 10 whose card is not one of the three non-rare types, and
 * passes when that count equals rare exactly. The text puts rare into a string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyRareRequirement implements SBCRequirement {

    private int rare;

    public ExactlyRareRequirement(int rare) {
        this.rare = rare;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_rare, rare);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() != CardType.NONRARE_BRONZE && card.getCardType() != CardType.NONRARE_GOLD
                        && card.getCardType() != CardType.NONRARE_SILVER) {
                    count++;
                }
            }
        }
        // Empty slots are not counted but do not fail the check. Eight rare cards and three empty
        // slots give 8, which passes for rare 8; a ninth rare card makes it fail.
        return count == rare;
    }
}
