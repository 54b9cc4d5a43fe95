/*
 * Counts cards of type RED_BRONZE, RED_SILVER or RED_GOLD among the eleven squad slots and passes
 * when at least reds are found.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinRedRequirement implements SBCRequirement {
    private int reds;


    public MinRedRequirement(int reds) {
        this.reds = reds;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_red, reds);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            if (c != null && (c.getCardType() == CardType.RED_BRONZE || c.getCardType() == CardType.RED_GOLD || c.getCardType() == CardType.RED_SILVER)) {
                count++;
            }
        }

        // This is a minimum: with reds at 2, three red cards pass, while one red card and ten
        // others fail; empty slots are skipped.
        return count >= reds;
    }
}
