/*
 * Passes only when all of slots 0 to 10 hold bronze cards, either the non-rare or the rare bronze
 * type; the text is a fixed string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class ExactlyBronzeRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_bronze_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardType() == CardType.NONRARE_BRONZE || card.getCardType() == CardType.RARE_BRONZE) {
                    count++;
                }
            }
        }
        // Empty slots and other types never add to the count, so 11 needs every slot filled with
        // bronze; one silver card leaves 10 and fails.
        return count == 11;
    }
}
