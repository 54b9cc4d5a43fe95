/*
 * Passes when all eleven squad slots are filled and every card shares one club id. The club ids
 * are collected in a set.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import java.util.HashSet;
import java.util.Set;

public class OneClubRequirement implements SBCRequirement {


    public String getRequirementText(MainActivity activity) {
        return activity.getString(R.string.req_one_club);
    }

    public boolean isFulfilled(SquadBuilder squadBuilder) {
        Set<Integer> clubIds = new HashSet<Integer>();
        for (int i = 0; i < 11; i++) {
            SBCard sbcCard = squadBuilder.getCardAt(i);
            if(sbcCard == null) {
                // An empty slot fails at once, so ten cards from one club plus an empty slot still
                // fail.
                return false;
            }
            clubIds.add(sbcCard.getClubId());
        }
        return clubIds.size() == 1;
    }
}
