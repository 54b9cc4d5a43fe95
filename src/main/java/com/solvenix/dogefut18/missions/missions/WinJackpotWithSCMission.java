/*
 * A goal of winning the jackpot with SC a set number of times. The single count field, set at
 * construction, is the target and the text's format argument.
 */
package com.solvenix.dogefut18.missions.missions;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.missions.MissionRequirement;

public class WinJackpotWithSCMission implements MissionRequirement {
    private int count;

    public WinJackpotWithSCMission(int count) {
        this.count = count;
    }

    @Override
    public String getRequirementText(MainActivity mainActivity) {
        return mainActivity.getString(R.string.mission_win_jackpot_sc, count);
    }

    @Override
    public int getCount() {
        return count;
    }
}
