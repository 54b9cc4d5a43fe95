/*
 * Passes when at least otws of the eleven squad slots hold cards of type OTW; PTG and all other
 * types are not counted.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinOTWRequirement implements SBCRequirement {
    private int otws;

    public MinOTWRequirement(int otws) {
        this.otws = otws;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_otw, otws);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c != null && (c.getCardType() == CardType.OTW)) {
                count++;
            }
        }

        // With otws at 0 the check passes for any squad, since count never goes below zero; empty
        // slots are skipped.
        return count >= otws;
    }
}
