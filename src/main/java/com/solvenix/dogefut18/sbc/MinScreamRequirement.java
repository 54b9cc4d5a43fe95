/*
 * Passes when at least scream of the eleven squad slots hold SCREAM cards, and the same number
 * fills the requirement text.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinScreamRequirement implements SBCRequirement{
    private int scream;

    public MinScreamRequirement(int scream) {
        this.scream = scream;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_scream_players, scream);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // Only type SCREAM is counted here, so TOTGS and HERO cards are skipped, as are empty
            // slots; for example, with scream at 2, two SCREAM cards pass.
            if (c != null && (c.getCardType() == CardType.SCREAM)) {
                count++;
            }
        }

        return count >= scream;
    }
}
