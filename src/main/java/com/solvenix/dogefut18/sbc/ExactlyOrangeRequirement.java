/*
 * Passes only when all of slots 0 to 10 hold a card of type MOTM, IMOTM or ORANGE; the text is a
 * fixed string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyOrangeRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_orange_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() == CardType.MOTM || card.getCardType() == CardType.IMOTM
                        || card.getCardType() == CardType.ORANGE) {
                    count++;
                }
            }
        }
        // Empty slots and other types add nothing, so one gap or one card of another type leaves
        // 10 and fails.
        return count == 11;
    }
}
