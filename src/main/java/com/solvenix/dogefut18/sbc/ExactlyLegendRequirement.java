/*
 * Passes only when every slot from 0 to 10 holds a card of type LEGEND; the text is a fixed string
 * resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyLegendRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_legend_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() == CardType.LEGEND) {
                    count++;
                }
            }
        }
        // Empty slots add nothing, so 11 means every slot is filled with a LEGEND card; one gap or
        // other type fails.
        return count == 11;
    }
}
