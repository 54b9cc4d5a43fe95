/*
 * Checks that the number of TOTW cards of bronze, silver or gold tier among the eleven squad slots
 * equals totw exactly, and supplies the localized text for the rule.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyTotwRequirement implements SBCRequirement {
    private int totw;

    public ExactlyTotwRequirement(int totw) {
        this.totw = totw;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_totw, totw);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c != null && (c.getCardType() == CardType.TOTW_BRONZE || c.getCardType() == CardType.TOTW_SILVER || c.getCardType() == CardType.TOTW_GOLD)) {
                count++;
            }
        }

        // This is an equality test, not a minimum: with totw 2, three TOTW cards fail just as one
        // would, and empty slots and other card types are not counted.
        return count == totw;
    }
}
