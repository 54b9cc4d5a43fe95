/*
 * Contract for one mission step: its display text and a count.
 */
package com.solvenix.dogefut18.missions;

import com.solvenix.dogefut18.app.MainActivity;

public interface MissionRequirement {

    String getRequirementText(MainActivity mainActivity);

    int getCount();
}
