/*
 * Requires every one of the eleven squad slots to hold a card of type WC or WC_ICO, and supplies
 * the localized text for the rule.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyWCRequirement implements SBCRequirement{
    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_wc_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c != null && (c.getCardType() == CardType.WC || c.getCardType() == CardType.WC_ICO)) {
                count++;
            }
        }

        // Empty slots add nothing to count, so a squad passes only when all eleven slots are
        // filled with cards of these two types.
        return count == 11;
    }
}
