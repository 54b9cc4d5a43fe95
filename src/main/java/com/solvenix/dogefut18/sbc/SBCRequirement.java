/*
 * One challenge rule: text for the requirements dialog and a pass check against a squad.
 */
package com.solvenix.dogefut18.sbc;

import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

public interface SBCRequirement {

    String getRequirementText(MainActivity activity);

    boolean isFulfilled(SquadBuilder squadBuilder);
}
