package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

/**
 * minHeroes is the minimum number of HERO cards needed; other card types are not counted.
 */
public class MinHeroRequirement implements SBCRequirement {
    private int minHeroes;

    public MinHeroRequirement(int minHeroes) {
        this.minHeroes = minHeroes;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_hero, minHeroes);
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // Only the HERO type matches; a null slot is skipped, not treated as a failure.
            if (c != null && (c.getCardType() == CardType.HERO)) {
                count++;
            }
        }

        // At least minHeroes, so extra hero cards still pass.
        return count >= minHeroes;
    }
}
