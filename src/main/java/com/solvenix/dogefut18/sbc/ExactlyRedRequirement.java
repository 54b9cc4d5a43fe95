/*
 * Passes only when all of slots 0 to 10 hold a red card of the bronze, silver or gold type; the
 * text is a fixed string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyRedRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_red_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() == CardType.RED_BRONZE || card.getCardType() == CardType.RED_SILVER
                        || card.getCardType() == CardType.RED_GOLD) {
                    count++;
                }
            }
        }
        // Empty slots and other types add nothing, so one gap or one card that is not red leaves
        // 10 and fails.
        return count == 11;
    }
}
