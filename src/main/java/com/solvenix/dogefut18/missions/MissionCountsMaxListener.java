/*
 * Click handler that writes 10000 into each of the three mission counters of the state service
 * reached through the fragment's appManager field.
 */
package com.solvenix.dogefut18.missions;

import android.view.View;

import com.solvenix.dogefut18.app.StateService;

// Sets all mission counters to a value that fulfils any requirement
class MissionCountsMaxListener implements View.OnClickListener {
    /**
     * appManager is assigned in the fragment's onCreateView, so a click must come after the
     * fragment's view was created.
     */
    final MissionFragment fragment;

    MissionCountsMaxListener(MissionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StateService stateService = fragment.appManager.getStateService();
        stateService.setMissionCnt1(10000, true);
        stateService.setMissionCnt2(10000, true);
        stateService.setMissionCnt3(10000, true);
    }
}
