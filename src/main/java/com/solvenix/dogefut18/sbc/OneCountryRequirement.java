/*
 * Passes when all eleven squad slots are filled and every card shares one nation id. The nation
 * ids are gathered in a set whose size must end at 1.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import java.util.HashSet;
import java.util.Set;

public class OneCountryRequirement implements SBCRequirement {


    public String getRequirementText(MainActivity activity) {
        return activity.getString(R.string.req_one_country);
    }

    public boolean isFulfilled(SquadBuilder squadBuilder) {
        Set<Integer> nationIds = new HashSet<Integer>();
        for (int i = 0; i < 11; i++) {
            SBCard sbcCard = squadBuilder.getCardAt(i);
            if(sbcCard == null) {
                return false;
            }
            nationIds.add(sbcCard.getNationId());
        }
        // Two nations among eleven filled slots leave the set at size 2, so the check fails.
        return nationIds.size() == 1;
    }
}
