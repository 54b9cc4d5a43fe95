/*
 * Builds the fixed catalogue of missions and routes game events to the progress counters of the
 * active one. getMissions rebuilds the whole catalogue on every call through the private add
 * methods. Each add method creates one Mission with a code, a reward card id and exactly three
 * requirements in a set order. When an event happens, increaseMissionCount or increaseCount
 * resolves the active mission from the code that StateService holds. It then finds the first
 * requirement whose class matches the event and adds to the StateService counter for that
 * requirement's position: missionCnt1, missionCnt2 or missionCnt3. MissionManager keeps no state
 * of its own; all progress lives in StateService.
 */
package com.solvenix.dogefut18.missions;

import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.missions.missions.CollectProCardsMission;
import com.solvenix.dogefut18.missions.missions.FinishSBCMission;
import com.solvenix.dogefut18.missions.missions.Make195DraftMission;
import com.solvenix.dogefut18.missions.missions.MinesweeperMission;
import com.solvenix.dogefut18.missions.missions.OpenCaseMission;
import com.solvenix.dogefut18.missions.missions.OpenLlamaMission;
import com.solvenix.dogefut18.missions.missions.OpenPackMission;
import com.solvenix.dogefut18.missions.missions.PlayBattleShipMission;
import com.solvenix.dogefut18.missions.missions.PlayFriendlyMatchMission;
import com.solvenix.dogefut18.missions.missions.PlayJackpotWithCardsMission;
import com.solvenix.dogefut18.missions.missions.PlayPenaltiesMission;
import com.solvenix.dogefut18.missions.missions.UpgraderMission;
import com.solvenix.dogefut18.missions.missions.WinBattleshipMission;
import com.solvenix.dogefut18.missions.missions.WinDraftMission;
import com.solvenix.dogefut18.missions.missions.WinFriendlyMatchMission;
import com.solvenix.dogefut18.missions.missions.WinJackpotWithCardsMission;
import com.solvenix.dogefut18.missions.missions.WinJackpotWithSCMission;
import com.solvenix.dogefut18.missions.missions.WinPenaltiesMission;
import com.solvenix.dogefut18.missions.missions.WinTournamentMission;
import com.solvenix.dogefut18.missions.missions.WinWorldCupMission;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so an instance is only a catalogue builder and lookup helper. Creating a new one
 * per event, as increaseMissionCount does, costs only the catalogue rebuild.
 */
public class MissionManager {

    /**
     * Returns a new mutable list on each call, holding one Mission per add call below. The order
     * of these calls, not the order in which the methods are declared, fixes the list order that
     * any caller showing or indexing the list will see.
     */
    public List<Mission> getMissions(boolean devCodeUsed, boolean jp24CodeUsed) {
        // Starts empty; each add method appends exactly one mission.
        List<Mission> missions = new ArrayList<>();
        addDogeMission(missions);
        addFiveDragonsMission(missions);
        addSanchezMission(missions);
        addMordicMission(missions);
        addIbraMission(missions);
        addInsigneMission(missions);
        addTevezMission(missions);
        addKokeMission(missions);
        addCazorlaMission(missions);
        addPayetMission(missions);
        addWernerMission(missions);
        addDiaoMission(missions);
        addHendersonMission(missions);
        addWendellMission(missions);
        addDevMission(missions);
        addRomaRoomMission(missions);
        addUrbixMission(missions);
        addJP24GMMission(missions);
        addLewandowskiMission(missions);
        addKimmischMission(missions);
        addGrizmannMission(missions);
        addVidalMission(missions);
        addMartialMission(missions);
        addMullerMission(missions);
        addDiMariaMission(missions);
        addRobbenMission(missions);
        addAlliMission(missions);
        addCarvajalMission(missions);
        addGlikMission(missions);
        addBatshuayiMission(missions);
        addBakambuMission(missions);
        addAkinewaMission(missions);
        addBielikMission(missions);
        addSibbickMission(missions);
        addIsaksenMission(missions);
        addAasMission(missions);
        addAustinMission(missions);
        addSorliMission(missions);
        addDohertyMission(missions);

        return missions;
    }

    /**
     * Requirement order fixes the counter slots. For m_doge, opening packs feeds missionCnt1,
     * tournament wins feed missionCnt2 and a draft win feeds missionCnt3.
     */
    private Mission addDogeMission(List<Mission> missions) {
        Mission mission = new Mission();
        // The code is the key matched against StateService's current-mission string and passed to
        // isMissionFinished. It must stay unique across the catalogue and must not change once
        // stored, or a saved current mission no longer resolves and its events are dropped.
        mission.code = "m_doge";
        // MissionsAdapter looks this value up as a card id through the card DAO to draw the reward
        // tile.
        mission.rewardPlayerId=7;
        // Each mission gets its own list. Positions 0, 1 and 2 of the items added next map to
        // missionCnt1, missionCnt2 and missionCnt3 in increaseCount, so reordering them changes
        // which stored counter belongs to which requirement.
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(300));
        mission.missionItems.add(new WinTournamentMission(10));
        mission.missionItems.add(new WinDraftMission());

        // Appending here is the only way a mission joins the catalogue. Without it,
        // getCurrentMission could never find this code.
        missions.add(mission);

        return mission;
    }

    /**
     * Here a world-cup win is listed first, so it is counted in missionCnt1. The slot follows the
     * position in the list, not the requirement type.
     */
    private void addFiveDragonsMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_five";
        mission.rewardPlayerId=6;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new WinWorldCupMission());
        mission.missionItems.add(new OpenPackMission(250));
        mission.missionItems.add(new WinTournamentMission(2));

        missions.add(mission);
    }

    /**
     * Declared before addSanchezMission but called after it, so m_sanchez precedes m_mordic in the
     * returned list.
     */
    private void addMordicMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_mordic";
        mission.rewardPlayerId=44575;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new PlayPenaltiesMission(20));
        mission.missionItems.add(new OpenCaseMission(250));
        mission.missionItems.add(new WinTournamentMission(1));

        missions.add(mission);
    }

    private void addSanchezMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_sanchez";
        mission.rewardPlayerId=44576;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new UpgraderMission(125));
        mission.missionItems.add(new OpenLlamaMission(250));
        mission.missionItems.add(new WinTournamentMission(1));

        missions.add(mission);
    }

    /**
     * Tournament wins come first here, so while m_ibra is active a WinTournamentMission event maps
     * to index 0 and missionCnt1.
     */
    private void addIbraMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_ibra";
        mission.rewardPlayerId=44577;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new WinTournamentMission(1));
        mission.missionItems.add(new OpenPackMission(250));
        mission.missionItems.add(new MinesweeperMission());

        missions.add(mission);
    }

    /**
     * m_tevez has no tournament requirement. While it is active, an increaseCount call with
     * WinTournamentMission gets -1 from getRequirementIndex and changes nothing.
     */
    private void addTevezMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_tevez";
        mission.rewardPlayerId=44578;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new PlayPenaltiesMission(20));
        mission.missionItems.add(new OpenCaseMission(200));
        mission.missionItems.add(new UpgraderMission(100));

        missions.add(mission);
    }

    private void addInsigneMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_insigne";
        mission.rewardPlayerId=44579;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new PlayPenaltiesMission(15));
        mission.missionItems.add(new OpenLlamaMission(200));
        mission.missionItems.add(new UpgraderMission(100));

        missions.add(mission);
    }

    /**
     * For m_koke, penalty plays are third, so each one adds to missionCnt3.
     */
    private void addKokeMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_koke";
        mission.rewardPlayerId=44580;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(200));
        mission.missionItems.add(new MinesweeperMission());
        mission.missionItems.add(new PlayPenaltiesMission(15));

        missions.add(mission);
    }

    private void addCazorlaMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_cazorla";
        mission.rewardPlayerId=44581;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenLlamaMission(150));
        mission.missionItems.add(new UpgraderMission(90));
        mission.missionItems.add(new PlayPenaltiesMission(15));

        missions.add(mission);
    }

    private void addPayetMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_payet";
        mission.rewardPlayerId=44582;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenCaseMission(150));
        mission.missionItems.add(new UpgraderMission(75));
        mission.missionItems.add(new MinesweeperMission());

        missions.add(mission);
    }

    private void addWernerMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_werner";
        mission.rewardPlayerId=44583;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(150));
        mission.missionItems.add(new UpgraderMission(75));
        mission.missionItems.add(new PlayPenaltiesMission(10));

        missions.add(mission);
    }


    private void addDiaoMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_diao";
        mission.rewardPlayerId=44584;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenLlamaMission(100));
        mission.missionItems.add(new UpgraderMission(75));
        mission.missionItems.add(new MinesweeperMission());

        missions.add(mission);
    }


    private void addHendersonMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_henderson";
        mission.rewardPlayerId=44585;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenCaseMission(100));
        mission.missionItems.add(new UpgraderMission(50));
        mission.missionItems.add(new PlayPenaltiesMission(10));

        missions.add(mission);
    }

    private void addWendellMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_wendell";
        mission.rewardPlayerId=44586;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(100));
        mission.missionItems.add(new MinesweeperMission());
        mission.missionItems.add(new UpgraderMission(50));

        missions.add(mission);
    }

    /**
     * m_glik uses the same requirement types in the same order as m_doge, so the same event
     * classes land in the same counter slots; only the constructor numbers and the reward differ.
     */
    private Mission addGlikMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_glik";
        mission.rewardPlayerId=41496;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(350));
        mission.missionItems.add(new WinTournamentMission(2));
        mission.missionItems.add(new WinDraftMission());

        missions.add(mission);

        return mission;
    }


    /**
     * WinPenaltiesMission sits in the middle here, so a penalties win counts in missionCnt2 while
     * m_akinewa is active.
     */
    private Mission addAkinewaMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_akinewa";
        mission.rewardPlayerId=41495;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(200));
        mission.missionItems.add(new WinPenaltiesMission());
        mission.missionItems.add(new WinDraftMission());

        missions.add(mission);

        return mission;
    }


    private Mission addLewandowskiMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_lewy";
        mission.rewardPlayerId=41287;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(350));
        mission.missionItems.add(new WinTournamentMission(3));
        mission.missionItems.add(new WinDraftMission());

        missions.add(mission);

        return mission;
    }

    private Mission addKimmischMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_kimmish";
        mission.rewardPlayerId=41292;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(300));
        mission.missionItems.add(new WinTournamentMission(1));
        mission.missionItems.add(new WinPenaltiesMission());

        missions.add(mission);

        return mission;
    }


    /**
     * FinishSBCMission appears in no other mission, so SBC events change progress only while
     * m_bakambu is active.
     */
    private Mission addBakambuMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_bakambu";
        mission.rewardPlayerId=41262;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(300));
        mission.missionItems.add(new WinTournamentMission(1));
        mission.missionItems.add(new FinishSBCMission(6));

        missions.add(mission);

        return mission;
    }


    private Mission addJP24GMMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_jp24gm";
        mission.rewardPlayerId=2;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinTournamentMission(5));
        mission.missionItems.add(new WinDraftMission());

        missions.add(mission);

        return mission;
    }

    private Mission addCarvajalMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_carvajal";
        mission.rewardPlayerId=41110;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinPenaltiesMission());
        mission.missionItems.add(new PlayFriendlyMatchMission(50));

        missions.add(mission);

        return mission;
    }

    /**
     * Same requirements and numbers as m_vidal; only the code and the reward card tell the two
     * apart, so their codes must stay distinct.
     */
    private Mission addBatshuayiMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_batshuayi";
        mission.rewardPlayerId=41058;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinTournamentMission(1));
        mission.missionItems.add(new PlayPenaltiesMission(30));

        missions.add(mission);

        return mission;
    }


    /**
     * Matches m_batshuayi requirement for requirement; the distinct code keeps their progress and
     * finished state separate in StateService.
     */
    private Mission addVidalMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_vidal";
        mission.rewardPlayerId=44179;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission(250));
        mission.missionItems.add(new WinTournamentMission(1));
        mission.missionItems.add(new PlayPenaltiesMission(30));

        missions.add(mission);

        return mission;
    }


    /**
     * Same requirements and numbers as m_martial, with a different code and reward.
     */
    private Mission addMullerMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_muller";
        mission.rewardPlayerId=41062;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinDraftMission());
        mission.missionItems.add(new WinJackpotWithCardsMission(10));

        missions.add(mission);

        return mission;
    }

    private Mission addMartialMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_martial";
        mission.rewardPlayerId=44178;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinDraftMission());
        mission.missionItems.add(new WinJackpotWithCardsMission(10));

        missions.add(mission);

        return mission;
    }


    /**
     * Same requirements and numbers as m_di_maria; the jackpot win with SC is third, so it counts
     * in missionCnt3.
     */
    private Mission addAlliMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_alli";
        mission.rewardPlayerId=41061;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinPenaltiesMission());
        mission.missionItems.add(new WinJackpotWithSCMission(20));

        missions.add(mission);

        return mission;
    }


    private Mission addBielikMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_bielik";
        mission.rewardPlayerId=41053;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new MinesweeperMission());
        mission.missionItems.add(new PlayPenaltiesMission(20));

        missions.add(mission);

        return mission;
    }

    private Mission addDiMariaMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_di_maria";
        mission.rewardPlayerId=43982;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinPenaltiesMission());
        mission.missionItems.add(new WinJackpotWithSCMission(20));

        missions.add(mission);

        return mission;
    }


    /**
     * Same requirements and numbers as m_grizmann; friendly-match wins count in missionCnt3.
     */
    private Mission addRobbenMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_robben";
        mission.rewardPlayerId=43989;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinDraftMission());
        mission.missionItems.add(new WinFriendlyMatchMission(15));

        missions.add(mission);

        return mission;
    }

    private Mission addGrizmannMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_grizmann";
        mission.rewardPlayerId=41063;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 250));
        mission.missionItems.add(new WinDraftMission());
        mission.missionItems.add(new WinFriendlyMatchMission(15));

        missions.add(mission);

        return mission;
    }

    /**
     * PlayFriendlyMatchMission is second here but third in m_carvajal, so the same event fills
     * missionCnt2 or missionCnt3 depending on which mission is active.
     */
    private Mission addSibbickMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_sibbick";
        mission.rewardPlayerId=41065;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 100));
        mission.missionItems.add(new PlayFriendlyMatchMission(15));
        mission.missionItems.add(new MinesweeperMission());

        missions.add(mission);

        return mission;
    }

    private Mission addIsaksenMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_isaksen";
        mission.rewardPlayerId=41049;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 120));
        mission.missionItems.add(new WinDraftMission());
        mission.missionItems.add(new PlayJackpotWithCardsMission(25));

        missions.add(mission);

        return mission;
    }

    /**
     * PlayBattleShipMission appears in no other mission; here it is third and counts in
     * missionCnt3.
     */
    private Mission addAasMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_aas";
        mission.rewardPlayerId=41091;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 140));
        mission.missionItems.add(new WinTournamentMission(1));
        mission.missionItems.add(new PlayBattleShipMission(10));

        missions.add(mission);

        return mission;
    }

    private Mission addAustinMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_austin";
        mission.rewardPlayerId=41050;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 160));
        mission.missionItems.add(new WinDraftMission());
        mission.missionItems.add(new WinJackpotWithCardsMission(5));

        missions.add(mission);

        return mission;
    }


    private Mission addSorliMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_sorli";
        mission.rewardPlayerId=41051;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 180));
        mission.missionItems.add(new WinTournamentMission(1));
        mission.missionItems.add(new WinJackpotWithSCMission(10));

        missions.add(mission);

        return mission;
    }


    /**
     * WinBattleshipMission appears in no other mission; a battleship win is counted here in
     * missionCnt3.
     */
    private Mission addDohertyMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_doherty";
        mission.rewardPlayerId=41052;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 200));
        mission.missionItems.add(new WinDraftMission());
        mission.missionItems.add(new WinBattleshipMission(5));

        missions.add(mission);

        return mission;
    }
    /**
     * m_dev's third requirement is CollectProCardsMission, the only use of that class, so its
     * events go to missionCnt3.
     */
    private Mission addDevMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_dev";
        mission.rewardPlayerId=1;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new WinDraftMission());
        mission.missionItems.add(new WinTournamentMission(4));
        mission.missionItems.add(new CollectProCardsMission(10));

        missions.add(mission);

        return mission;
    }


    /**
     * Make195DraftMission appears only here, in third place. Pack openings go to missionCnt1 and
     * case openings to missionCnt2.
     */
    private Mission addUrbixMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_urbix";
        mission.rewardPlayerId=4;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 100));
        mission.missionItems.add(new OpenCaseMission( 100));
        mission.missionItems.add(new Make195DraftMission());

        missions.add(mission);

        return mission;
    }

    /**
     * Tournament wins sit in the middle here, so they count in missionCnt2, while m_doge counts
     * them in missionCnt2 and m_ibra in missionCnt1.
     */
    private Mission addRomaRoomMission(List<Mission> missions) {
        Mission mission = new Mission();
        mission.code = "m_roma_rom";
        mission.rewardPlayerId=5;
        mission.missionItems = new ArrayList<>();

        mission.missionItems.add(new OpenPackMission( 150));
        mission.missionItems.add(new WinTournamentMission(5));
        mission.missionItems.add(new OpenCaseMission( 150));

        missions.add(mission);

        return mission;
    }

    /**
     * Shortcut for a single event: it builds a new manager and adds 1 with save set to true. For
     * example, passing OpenPackMission.class adds 1 to whichever counter slot holds
     * OpenPackMission in the active mission.
     */
    public static void increaseMissionCount(StateService stateService, Class cls) {
        MissionManager missionManager = new MissionManager();
        missionManager.increaseCount(stateService, cls, 1, true);
    }

    /**
     * Adds cnt to the StateService counter chosen by where cls sits in the active mission; save is
     * only forwarded to the setter. Example: with m_koke active, cls PlayPenaltiesMission and cnt
     * 1, the index is 2, so missionCnt3 goes from 14 to 15. Nothing changes when the stored code
     * matches no mission or the mission has no matching requirement.
     */
    public void increaseCount(StateService stateService, Class cls, int cnt, boolean save) {
        // Rebuilds the catalogue to resolve the stored code. The result is null when no mission is
        // active or the code is not in the catalogue.
        Mission currentMission = getCurrentMission(stateService.getCurrentMission());
        if (currentMission != null) {
            int requirementIndex = getRequirementIndex(currentMission, cls);
            if (requirementIndex != -1) {
                // Only positions 0 to 2 have a counter. A match at a later position would hit no
                // case and add nothing; every mission built here adds exactly three requirements.
                switch (requirementIndex) {
                    case 0:
                        stateService.setMissionCnt1(stateService.getMissionCnt1() + cnt, save);
                        break;
                    case 1:
                        stateService.setMissionCnt2(stateService.getMissionCnt2() + cnt, save);
                        break;
                    case 2:
                        stateService.setMissionCnt3(stateService.getMissionCnt3() + cnt, save);
                        break;
                }
            }
        }
    }

    /**
     * Scans the requirements in list order and returns the position of the first one whose runtime
     * class is cls or a subtype of it, or -1 when none matches. The first match wins, so if two
     * requirements were assignable to cls, only the earlier one would ever be counted.
     */
    private int getRequirementIndex(Mission mission, Class cls) {
        int index = 0;
        for (MissionRequirement missionRequirement : mission.missionItems) {
            // The direction of the check matters: cls is the supertype side, so passing an
            // interface or superclass also matches. For example, MissionRequirement.class would
            // match index 0 of any mission.
            if (cls.isAssignableFrom(missionRequirement.getClass())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Does a linear search by code over a freshly built catalogue. A null currentMission never
     * equals a code, so it yields null, as does any code not in the catalogue.
     */
    private Mission getCurrentMission(String currentMission) {
        // Built anew on each lookup, so each increaseCount call constructs every mission and
        // requirement before searching.
        List<Mission> missions = getMissions(true, true);
        for (Mission mission : missions) {
            if (mission.code.equals(currentMission)) {
                return mission;
            }
        }
        return null;
    }
}
