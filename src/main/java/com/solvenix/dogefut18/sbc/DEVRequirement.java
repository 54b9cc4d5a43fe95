/*
 * Scans slots 0 to 10 in order, skipping empty ones, and passes as soon as any card has card id 1;
 * the text is a fixed string resource.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class DEVRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_dev);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        for (int i = 0; i < 11; ++i) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null) {
                if (card.getCardId() == 1) {
                    return true;
                }
            }
        }
        // Reached when no slot holds a card with that id, which includes an empty squad.
        return false;
    }
}
