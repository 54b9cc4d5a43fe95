/*
 * A goal of winning penalties once. getCount fixes the target instead of a constructor argument.
 */
package com.solvenix.dogefut18.missions.missions;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.missions.MissionRequirement;

public class WinPenaltiesMission implements MissionRequirement {
    @Override
    public String getRequirementText(MainActivity mainActivity) {
        // Fetched with no format argument, so the requirement text carries no count.
        return mainActivity.getString(R.string.mission_win_penalties);
    }

    /**
     * A one-shot goal: a single event fulfils it.
     */
    @Override
    public int getCount() {
        return 1;
    }
}
