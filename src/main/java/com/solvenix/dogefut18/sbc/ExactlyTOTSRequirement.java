/*
 * Checks that every one of the eleven squad slots holds a TOTS card of bronze, silver or gold
 * tier, and supplies the localized text that describes this rule.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyTOTSRequirement implements SBCRequirement {
    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_tots_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c != null && (c.getCardType() == CardType.TOTS_BRONZE || c.getCardType() == CardType.TOTS_SILVER || c.getCardType() == CardType.TOTS_GOLD)) {
                count++;
            }
        }

        // An empty slot is not counted, so any gap fails the check; for example, ten TOTS cards
        // and one empty slot give a count of 10, which fails.
        return count == 11;
    }
}
