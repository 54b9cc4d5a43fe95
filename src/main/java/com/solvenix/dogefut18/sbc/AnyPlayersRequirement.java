/*
 * Passes only when each of slots 0 to 10 on the SquadBuilder holds a card, whatever that card is;
 * the text is a fixed string resource that does not depend on the squad.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class AnyPlayersRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_any_players);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        int count = 0;
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                count++;
            }
        }
        // Ten cards and one empty slot give 10 and fail; no card property is read.
        return count == 11;
    }
}
