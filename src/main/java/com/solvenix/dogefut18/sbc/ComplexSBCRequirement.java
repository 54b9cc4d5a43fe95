/*
 * Returns text from a string resource id given at construction, and passes its check for every
 * squad.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class ComplexSBCRequirement implements SBCRequirement {

    private int stringId;

    public ComplexSBCRequirement(int stringId) {
        this.stringId = stringId;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        return mainActivity.getString(stringId);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder) {
        // No slot is read, so even an empty squad passes.
        return true;
    }
}
