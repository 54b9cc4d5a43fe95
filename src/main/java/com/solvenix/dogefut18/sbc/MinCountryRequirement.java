/*
 * Passes when at least min squad cards carry nationId; nationResId is a string resource that holds
 * the nation name and is resolved when the requirement text is built.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public class MinCountryRequirement implements SBCRequirement {
    private int min;
    private int nationResId;
    private int nationId;

    public MinCountryRequirement(int min, int nationResId, int nationId) {
        this.min = min;
        this.nationResId = nationResId;
        this.nationId = nationId;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_club, min, mainActivity.getString(nationResId));
    }

    @Override
    public boolean isFulfilled(SquadBuilder builder) {
        int count = 0;
        for (int i = 0; i < 11; i++) {
            SBCard c = builder.getCardAt(i);
            // Matching uses only the numeric nationId, so nationResId plays no part in the check,
            // and empty slots are skipped.
            if (c != null && c.getNationId() == nationId) {
                count++;
            }
        }

        return count >= min;
    }
}
