/*
 * Plain data holder for one mission: reward card id, code, requirements.
 */
package com.solvenix.dogefut18.missions;

import java.util.List;

public class Mission {
    int rewardPlayerId;
    public String code;
    public List<MissionRequirement> missionItems;

}
