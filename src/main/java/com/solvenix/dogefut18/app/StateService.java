/*
 * Keeps the player's saved game state in one private SharedPreferences file named "state" and
 * mirrors most of it in fields. readState loads everything into memory once, getters then answer
 * from those fields, and most setters and adders update the field and write its key at once with a
 * synchronous commit. Coins, XP, division and the reward count go through AntiHackLong objects
 * built with the install's userId and are stored as strings, while the three mission counters are
 * stored as ints XORed with a constant. readState must run before most other calls, because coins,
 * xp, usedCodes, finishedMissions and the other AntiHackLong fields stay null until it does. A few
 * values, such as SBC completion, squad formations, the last bonus day and squads other than the
 * default one, are read from preferences on every call instead of being cached. The regular draft
 * and the WC draft keep two parallel sets of keys, lists and methods that follow the same rules.
 */
package com.solvenix.dogefut18.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.solvenix.dogefut18.codes.CodesUtils;
import com.solvenix.dogefut18.missions.Mission;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.utils.AntiHackLong;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Only addCoins locks on this instance; every other method reads and writes fields and preferences
 * without synchronization.
 */
public class StateService {

    /**
     * Stored in PREF_DRAFT_STATE and PREF_WC_DRAFT_STATE. readState falls back to 0 when the key
     * is missing, which equals DRAFT_NOT_STARTED, and both clear methods reset to it.
     */
    public static final int DRAFT_NOT_STARTED = 0;
    public static final int DRAFT_STARTED_BUILDING_SQUAD = 1;
    public static final int DRAFT_STARTED_MATCHES = 2;
    public static final int DRAFT_STARTED_PRIZES = 3;
    public static final int DRAFT_PRIZES_GIVEN = 4;

    /**
     * These strings are the actual keys on disk, so changing a value makes earlier saved data
     * unreadable under the new key. The used_, sbc_ and mission_ prefixes are joined with a code
     * to give one key per item, and presence of that key is what marks the item.
     */
    private static final String PREF_USER_ID = "userId";
    private static final String PREF_NAME = "state";
    private static final String PREF_USED_CODES = "used_";
    private static final String PREF_FINISHED_SBC = "sbc_";
    private static final String PREF_FINISHED_MISSION = "mission_";
    private static final String PREF_LANGUAGE = "language";
    /**
     * Holds the string from AntiHackLong.getEncryptedValue for the coin balance, not a numeric
     * value, so it must be read with getString through readAntiHackLong.
     */
    private static final String PREF_COINS = "save_time";
    private static final String PREF_COUNTER = "playedJackpotGames";
    private static final String PREF_COUNTER_JC_CARDS = "playedJackpotCardsGames";
    private static final String PREF_COUNTER_FLIPCOIN = "playedFlipCoinGames";
    private static final String PREF_COUNTER_MINESWEEPER = "playedMinesweeperGames";
    private static final String PREF_COUNTER_ROULETTE = "playedRouletteGames";
    private static final String PREF_COUNTER_CRASH = "crashGames";

    private static final String PREF_MINESWEEPER_BET_MONEY = "minesweeperBetCoins";
    private static final String PREF_MINESWEEPER_WIN_MONEY = "minesweeperWinCoins";

    private static final String PREF_ROULETTE_BET_MONEY = "rouletteBetCoins";
    private static final String PREF_ROULETTE_WIN_MONEY = "rouletteWinCoins";

    private static final String PREF_CRASH_BET_MONEY = "crashGameBetCoins";
    private static final String PREF_CRASH_WIN_MONEY = "crashGameWinCoins";

    private static final String PREF_FLIPCOIN_BET_MONEY = "flipcoinBetCoins";
    private static final String PREF_FLIPCOIN_WIN_MONEY = "flipcoinWinCoins";

    private static final String PREF_BET_MONEY = "betCoins";
    private static final String PREF_WIN_MONEY = "winCoins";

    private static final String PREF_BET_JC_CARDS_MONEY = "betJackpotCoins";
    private static final String PREF_WIN_JC_CARDS_MONEY = "winJackpotCoins";

    private static final String PREF_LAST_DATE = "bonus_last_date";
    private static final String PREF_PACKS = "bestpack";
    private static final String PREF_SQUAD = "squad";
    private static final String PREF_FORMATION = "formation";
    private static final String PREF_RATED = "rated";
    private static final String PREF_FLAG = "flag3";
    private static final String PREF_NIGHT_MODE = "night_mode";
    private static final String PREF_CAN_USE_SKINS = "can_use_skins";
    private static final String PREF_SOUND_ON = "soundOn";
    private static final String PREF_YOU_TUBE_CLICKED = "you_tube_clicked";
    private static final String PREF_FACEBOOK_CLICKED = "facebook_clicked";
    private static final String PREF_PROMO_SHOWN = "promo3";
    private static final String PREF_DRAFT_STATE = "draftState";
    private static final String PREF_DRAFT_PRIZE1 = "draftPrize1";
    private static final String PREF_DRAFT_PRIZE2 = "draftPrize2";
    private static final String PREF_DRAFT_PRIZE3 = "draftPrize3";
    private static final String PREF_ROOM = "room";
    private static final String PREF_FC_WINS = "fcw";
    private static final String PREF_FC_LOSES = "fcl";
    private static final String PREF_FC_LOCKED = "fclck";
    private static final String PREF_DRAFT_MY_GOAL = "draftList1";
    private static final String PREF_DRAFT_OPPONENT_GOAL = "draftList2";
    private static final String PREF_DRAFT_SQUAD = "draftSquad";
    private static final String PREF_DRAFT_FORMATION = "draftFormation";

    private static final String PREF_WC_DRAFT_MY_GOAL = "wcdraftList1";
    private static final String PREF_WC_DRAFT_OPPONENT_GOAL = "wcdraftList2";
    private static final String PREF_WC_DRAFT_SQUAD = "wcdraftSquad";
    private static final String PREF_WC_DRAFT_FORMATION = "wcdraftFormation";

    private static final String PREF_DRAFT_SEED = "draftSeed";
    private static final String PREF_CAREER_NATION_ID = "career_nation_id";
    private static final String PREF_CAREER_CLUB_ID = "career_club_id";
    private static final String PREF_CAREER_NAME = "career_name";
    private static final String PREF_CAREER_POSITION = "career_position";

    private static final String PREF_WC_DRAFT_SEED = "wcdraftSeed";
    private static final String PREF_WC_DRAFT_STATE = "wcdraftState";

    private static final String PREF_WC_DRAFT_PRIZE1 = "wcdraftPrize1";
    private static final String PREF_WC_DRAFT_PRIZE2 = "wcdraftPrize2";
    private static final String PREF_WC_DRAFT_PRIZE3 = "wcdraftPrize3";

    /**
     * PREF_XP, PREF_SE_DIVISION and PREF_REWARD_RECEIVED hold AntiHackLong strings like
     * PREF_COINS, and the PREF_MISSION_CNT keys hold ints XORed with XOR_VALUE.
     */
    private static final String PREF_XP = "test";
    private static final String PREF_SE_DIVISION = "vid";
    private static final String PREF_REWARD_RECEIVED = "reward";
    private static final String PREF_SE_SEASON = "season";
    private static final String PREF_CURRENT_MISSION = "current_mission";
    private static final String PREF_MISSION_CNT1 = "mission_cnt1";
    private static final String PREF_MISSION_CNT2 = "mission_cnt2";
    private static final String PREF_MISSION_CNT3 = "mission_cnt3";
    private static final String PREF_COUNTER_PACK = "openedPackCount";

    /**
     * Applied once when writing in saveIntParameterAntiHack and once more when reading in
     * readIntAntiHack, and since x ^ k ^ k == x the round trip returns the original. Example:
     * saving a count of 0 stores 1299, and reading 1299 gives 1299 ^ 1299 = 0.
     */
    private static final int XOR_VALUE = 1299;

    /**
     * Used on every call to open the preferences file and to update resources for the locale.
     */
    private final Context context;
    /**
     * Passed to every AntiHackLong constructor, so it has to be loaded before readAntiHackLong
     * runs. readState sets it before the first such read. getInstallNumber takes its first five
     * characters.
     */
    private String userId;
    private String displayPlayerName;
    private String imageIconUrl;

    private String draftPrize1;
    private String draftPrize2;
    private String draftPrize3;

    private String wcDraftPrize1;
    private String wcDraftPrize2;
    private String wcDraftPrize3;

    private String language;
    /**
     * Kept as floats but only ever set from ints and returned through an int cast, so they always
     * hold whole numbers.
     */
    private float missionCnt1 = 0;
    private float missionCnt2 = 0;
    private float missionCnt3 = 0;

    private String currentMissionCode;

    /**
     * Null until readState runs; getCoins, getXP, getDivision and getRewardReceived would throw a
     * NullPointerException if called before it.
     */
    private AntiHackLong coins;
    private AntiHackLong xp;
    private AntiHackLong division;
    private AntiHackLong rewardReceived;
    /**
     * Running totals, each grown by its add method and stored as a plain long with no AntiHackLong
     * wrapping.
     */
    private long rouletteBetCoins;
    private long rouletteWinCoins;

    private long crashBetCoins;
    private long crashWinCoins;

    private long betJackpotCoins;
    private long winJackpotCoins;

    private long betCoins;
    private long winCoins;

    private long flipcoinBetCoins;
    private long flipcoinWinCoins;

    private long minesweeperBetCoins;
    private long minesweeperWinCoins;

    private int playedJackpots;
    private int playedMinesweeper;
    private int playedRoulette;
    private int playedCrash;
    private int playedFlipcoin;
    private int playedJackpotCardsGames;
    private int openedPackCount;

    private boolean nightMode;
    private boolean soundOn;
    private boolean canUseSkins;
    private boolean facebookClicked;
    private boolean youtubeClicked;
    private boolean rated;
    private boolean promoShown;
    private int flag;

    /**
     * Stays empty until a pack has been saved with setBestPack; after that readState loads exactly
     * 12 entries.
     */
    private List<Integer> bestPack = new ArrayList<>();

    /**
     * Built only in readState, and only from codes that CodesUtils and MissionManager list at load
     * time. A saved key for any other code is ignored on load, while useCode and finishMission
     * accept any string at runtime.
     */
    private Set<String> usedCodes;
    private Set<String> finishedMissions;

    private int room;

    private boolean futChampionsLocked;
    private int futChampionsWins;
    private int futChampionsLoses;

    private int draftState;
    private int wcDraftState;

    /**
     * The default squad, with squadId "", which is the only one cached; getMySquad reads other
     * squad ids from preferences each time.
     */
    private List<Integer> mySquad = new ArrayList<>();
    public List<Integer> draftMyGoals = new ArrayList<>();
    public List<Integer> draftOpponentGoals = new ArrayList<>();
    public List<Integer> draftSquad = new ArrayList<>();
    private String draftSquadFormation;
    private int draftSeed;

    /**
     * Null means no value. In storage a missing key and a stored 0 look the same, and readState
     * turns both into null.
     */
    private Integer careerNationId;
    private Integer careerClubId;
    private String careerPosition;
    private String careerName;

    public List<Integer> wcDraftMyGoals = new ArrayList<>();
    public List<Integer> wcDraftOpponentGoals = new ArrayList<>();
    public List<Integer> wcDraftSquad = new ArrayList<>();
    private String wcDraftSquadFormation;
    private int wcDraftSeed;

    /**
     * Set only by setPlayer and never persisted, like the display name and icon URL, so all three
     * are null in a new instance until setPlayer is called.
     */
    private String playerId;

    /**
     * Loads nothing; readState must be called before the state is used.
     */
    public StateService(Context context) {
        this.context = context;
    }

    /**
     * The order of loading matters in two places: the language is applied first so the locale is
     * in place, and userId is loaded before any AntiHackLong value because each one is built with
     * it.
     */
    public void readState() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        language = sharedPreferences.getString(PREF_LANGUAGE, null);
        // When no language was saved, the resource configuration is left unchanged.
        if (language != null)
            setLocaleForApp(language);
        userId = sharedPreferences.getString(PREF_USER_ID, null);
        // On first run a random UUID is made and saved at once, so the AntiHackLong values of
        // later launches are built with the same id.
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            saveStringParameter(PREF_USER_ID, userId);
        }
        // A missing key starts the balance at 1000 coins.
        coins = readAntiHackLong(sharedPreferences, PREF_COINS, 1000l);

        betJackpotCoins = sharedPreferences.getLong(PREF_BET_JC_CARDS_MONEY, 0);
        winJackpotCoins = sharedPreferences.getLong(PREF_WIN_JC_CARDS_MONEY, 0);
        playedJackpotCardsGames = sharedPreferences.getInt(PREF_COUNTER_JC_CARDS, 0);
        flag = sharedPreferences.getInt(PREF_FLAG, 0);
        // getInt uses a default of 0, so 0 stands for unset. Example: with no saved nation id,
        // getInt returns 0 and careerNationId becomes null.
        careerNationId = sharedPreferences.getInt(PREF_CAREER_NATION_ID, 0);
        if (careerNationId == 0)
            careerNationId = null;
        careerClubId = sharedPreferences.getInt(PREF_CAREER_CLUB_ID, 0);
        if (careerClubId == 0)
            careerClubId = null;
        careerPosition = sharedPreferences.getString(PREF_CAREER_POSITION, null);
        careerName = sharedPreferences.getString(PREF_CAREER_NAME, null);

        draftPrize1 = sharedPreferences.getString(PREF_DRAFT_PRIZE1, null);
        draftPrize2 = sharedPreferences.getString(PREF_DRAFT_PRIZE2, null);
        draftPrize3 = sharedPreferences.getString(PREF_DRAFT_PRIZE3, null);

        wcDraftPrize1 = sharedPreferences.getString(PREF_WC_DRAFT_PRIZE1, null);
        wcDraftPrize2 = sharedPreferences.getString(PREF_WC_DRAFT_PRIZE2, null);
        wcDraftPrize3 = sharedPreferences.getString(PREF_WC_DRAFT_PRIZE3, null);

        // Defaults to true, so FUT Champions starts locked until setFutChampionsLocked(false) is
        // saved.
        futChampionsLocked = sharedPreferences.getBoolean(PREF_FC_LOCKED, true);
        futChampionsWins = sharedPreferences.getInt(PREF_FC_WINS, 0);
        futChampionsLoses = sharedPreferences.getInt(PREF_FC_LOSES, 0);
        room = sharedPreferences.getInt(PREF_ROOM, 0);
        rated = sharedPreferences.getBoolean(PREF_RATED, false);
        promoShown = sharedPreferences.getBoolean(PREF_PROMO_SHOWN, false);
        youtubeClicked = sharedPreferences.getBoolean(PREF_YOU_TUBE_CLICKED, false);
        facebookClicked = sharedPreferences.getBoolean(PREF_FACEBOOK_CLICKED, false);
        nightMode = sharedPreferences.getBoolean(PREF_NIGHT_MODE, false);
        canUseSkins = sharedPreferences.getBoolean(PREF_CAN_USE_SKINS, false);
        soundOn = sharedPreferences.getBoolean(PREF_SOUND_ON, true);
        playedJackpots = sharedPreferences.getInt(PREF_COUNTER, 0);
        playedRoulette = sharedPreferences.getInt(PREF_COUNTER_ROULETTE, 0);
        playedFlipcoin = sharedPreferences.getInt(PREF_COUNTER_FLIPCOIN, 0);
        playedMinesweeper = sharedPreferences.getInt(PREF_COUNTER_MINESWEEPER, 0);

        minesweeperBetCoins = sharedPreferences.getLong(PREF_MINESWEEPER_BET_MONEY, 0);
        minesweeperWinCoins = sharedPreferences.getLong(PREF_MINESWEEPER_WIN_MONEY, 0);

        playedCrash = sharedPreferences.getInt(PREF_COUNTER_CRASH, 0);
        betCoins = sharedPreferences.getLong(PREF_BET_MONEY, 0);
        winCoins = sharedPreferences.getLong(PREF_WIN_MONEY, 0);

        rouletteBetCoins = sharedPreferences.getLong(PREF_ROULETTE_BET_MONEY, 0);
        rouletteWinCoins = sharedPreferences.getLong(PREF_ROULETTE_WIN_MONEY, 0);

        flipcoinBetCoins = sharedPreferences.getLong(PREF_FLIPCOIN_BET_MONEY, 0);
        flipcoinWinCoins = sharedPreferences.getLong(PREF_FLIPCOIN_WIN_MONEY, 0);

        crashBetCoins = sharedPreferences.getLong(PREF_CRASH_BET_MONEY, 0);
        crashWinCoins = sharedPreferences.getLong(PREF_CRASH_WIN_MONEY, 0);
        draftState = sharedPreferences.getInt(PREF_DRAFT_STATE, 0);

        // Reads at most four goal pairs and stops at the first index where either side is -1,
        // whether missing or written by clearDraft. Example: with my goals 2,1 and opponent goals
        // 0,3 at indices 0 and 1, and -1 at index 2, both lists end with two entries.
        draftMyGoals = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String key = getDraftMyGoalsCode(i);
            String key2 = getDraftOpponentGoalsCode(i);
            Integer val = sharedPreferences.getInt(key, -1);
            Integer val2 = sharedPreferences.getInt(key2, -1);
            if (val == -1 || val2 == -1)
                break;

            draftMyGoals.add(val);
            draftOpponentGoals.add(val2);
        }

        bestPack = new ArrayList<>();
        // The pack is loaded only when its first key exists; the other 11 keys are assumed present
        // and fall back to 0 if not.
        if (sharedPreferences.contains(getPackPlayerCode(0))) {
            for (int i = 0; i < 12; i++) {
                int cardId = sharedPreferences.getInt(getPackPlayerCode(i), 0);
                bestPack.add(cardId);
            }
        }
        mySquad = readMySquad("", sharedPreferences);

        draftSquad = new ArrayList<>();
        // When slot 0 has been saved, all 23 slots are loaded. Otherwise the list gets 11 zeros,
        // so after a fresh install the list is shorter than the 23 that clearDraftSquad and
        // setDraftSquad produce.
        if (sharedPreferences.contains(getDraftSquadPlayerCode(0))) {
            for (int i = 0; i < 23; i++) {
                int cardId = sharedPreferences.getInt(getDraftSquadPlayerCode(i), 0);
                draftSquad.add(cardId);
            }
        } else {
            for (int i = 0; i < 11; i++) {
                draftSquad.add(0);
            }
        }

        draftSquadFormation = sharedPreferences.getString(PREF_DRAFT_FORMATION, null);
        // -1 means no seed, the same value clearDraft writes.
        draftSeed = sharedPreferences.getInt(PREF_DRAFT_SEED, -1);

        openedPackCount = sharedPreferences.getInt(PREF_COUNTER_PACK, 0);

        usedCodes = new HashSet<>();
        // A code counts as used when its prefixed key exists; the stored value is not read.
        for (String code : CodesUtils.getGameCodes().keySet()) {
            if (sharedPreferences.contains(PREF_USED_CODES + code)) {
                usedCodes.add(code);
            }
        }

        finishedMissions = new HashSet<>();
        // Same presence test as the codes, run over the missions that this MissionManager call
        // returns.
        for (Mission mission : new MissionManager().getMissions(true, true)) {
            String code = mission.code;
            if (sharedPreferences.contains(PREF_FINISHED_MISSION + code)) {
                finishedMissions.add(code);
            }
        }
        // Defaults to an empty string rather than null when no mission was saved.
        currentMissionCode = sharedPreferences.getString(PREF_CURRENT_MISSION, "");

        // readIntAntiHack removes the XOR; the int result is widened into the float field.
        missionCnt1 = readIntAntiHack(sharedPreferences, PREF_MISSION_CNT1, 0);
        missionCnt2 = readIntAntiHack(sharedPreferences, PREF_MISSION_CNT2, 0);
        missionCnt3 = readIntAntiHack(sharedPreferences, PREF_MISSION_CNT3, 0);
        xp = readAntiHackLong(sharedPreferences, PREF_XP, 0l);
        // A missing key gives division 10 and a reward count of -1, so the first increaseReward
        // gives 0.
        division = readAntiHackLong(sharedPreferences, PREF_SE_DIVISION, 10l);
        rewardReceived = readAntiHackLong(sharedPreferences, PREF_REWARD_RECEIVED, -1l);

        // A plain int, unlike division; the field is declared further down next to its accessors.
        season = sharedPreferences.getInt(PREF_SE_SEASON, 0);

        wcDraftState = sharedPreferences.getInt(PREF_WC_DRAFT_STATE, 0);

        // Same loading rules as the regular draft, using the wc-prefixed keys.
        wcDraftMyGoals = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String key = getWCDraftMyGoalsCode(i);
            String key2 = getWCDraftOpponentGoalsCode(i);
            Integer val = sharedPreferences.getInt(key, -1);
            Integer val2 = sharedPreferences.getInt(key2, -1);
            if (val == -1 || val2 == -1)
                break;

            wcDraftMyGoals.add(val);
            wcDraftOpponentGoals.add(val2);
        }

        wcDraftSquad = new ArrayList<>();
        if (sharedPreferences.contains(getWCDraftSquadPlayerCode(0))) {
            for (int i = 0; i < 23; i++) {
                int cardId = sharedPreferences.getInt(getWCDraftSquadPlayerCode(i), 0);
                wcDraftSquad.add(cardId);
            }
        } else {
            for (int i = 0; i < 11; i++) {
                wcDraftSquad.add(0);
            }
        }

        wcDraftSquadFormation = sharedPreferences.getString(PREF_WC_DRAFT_FORMATION, null);
        wcDraftSeed = sharedPreferences.getInt(PREF_WC_DRAFT_SEED, -1);
    }

    /**
     * Always returns a new list of 11 entries, with 0 for any missing slot. Keys are "squad" +
     * squadId + "_" + index. Example: squadId "" and index 3 give "squad_3", and squadId "2" gives
     * "squad2_3".
     */
    private List<Integer> readMySquad(String squadId, SharedPreferences sharedPreferences) {
        List<Integer> mysquad =  new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            mysquad.add(sharedPreferences.getInt(getSquadPlayerCode(squadId, i), 0));
        }
        return mysquad;
    }

    /**
     * Stores 1, but only presence of the key is checked by readState, so any stored value would
     * count as used.
     */
    public void useCode(String code) {
        usedCodes.add(code);
        saveIntParameter(PREF_USED_CODES + code, 1);
    }

    /**
     * Removing the key, rather than storing 0, is what makes the contains check in readState fail
     * on the next launch.
     */
    public void removeCode(String code) {
        usedCodes.remove(code);
        removeParameter(PREF_USED_CODES + code);
    }

    /**
     * True once the code "TRUENAMES" is in usedCodes.
     */
    public boolean isTrueNamesOn() {
        return wasCodeUsed("TRUENAMES");
    }

    public boolean wasCodeUsed(String code) {
        return usedCodes.contains(code);
    }

    /**
     * Not cached in a field; isSBCFinished checks for the key in preferences on every call.
     */
    public void finishSBC(String sbcCode) {
        saveIntParameter(PREF_FINISHED_SBC + sbcCode, 1);
    }

    /**
     * Updates the cached set so isMissionFinished agrees right away, and writes the key so
     * readState finds it next launch.
     */
    public void finishMission(String missionCode) {
        finishedMissions.add(missionCode);

        saveIntParameter(PREF_FINISHED_MISSION + missionCode, 1);
    }

    /**
     * Removes both the cached entry and the key, so the mission reads as unfinished now and after
     * a restart.
     */
    public void restartMission(String missionCode) {
        finishedMissions.remove(missionCode);

        removeParameter(PREF_FINISHED_MISSION + missionCode);
    }

    public boolean isSBCFinished(String sbcCode) {
        return getSharedPreferences().contains(PREF_FINISHED_SBC + sbcCode);
    }

    public boolean isMissionFinished(String missionCode) {
        return finishedMissions.contains(missionCode);
    }

    /**
     * Writes -1 to all four goal keys on each side instead of removing them; readState stops at
     * -1, so the lists load empty. Each write commits on its own. The formation is removed, the
     * squad becomes 23 zeros and the seed becomes -1.
     */
    public void clearDraft() {
        setDraftState(StateService.DRAFT_NOT_STARTED);
        saveIntParameter(getDraftMyGoalsCode(0), -1);
        saveIntParameter(getDraftMyGoalsCode(1), -1);
        saveIntParameter(getDraftMyGoalsCode(2), -1);
        saveIntParameter(getDraftMyGoalsCode(3), -1);
        draftMyGoals.clear();
        saveIntParameter(getDraftOpponentGoalsCode(0), -1);
        saveIntParameter(getDraftOpponentGoalsCode(1), -1);
        saveIntParameter(getDraftOpponentGoalsCode(2), -1);
        saveIntParameter(getDraftOpponentGoalsCode(3), -1);
        draftOpponentGoals.clear();
        setDraftSquadFormation(null);
        clearDraftSquad();
        setDraftSeed(-1);
    }

    /**
     * The key index is the list size before the add, so goals go to consecutive keys. Example:
     * with two entries saved, the next goal goes to draftList1_2. readState reloads only indices 0
     * to 3, and only while both sides have a value, so my and opponent goals must be added in
     * pairs.
     */
    public void addMyDraftGoals(int i) {
        saveIntParameter(getDraftMyGoalsCode(draftMyGoals.size()), i);
        draftMyGoals.add(i);
    }

    public void addDraftOpponentGoals(int i) {
        saveIntParameter(getDraftOpponentGoalsCode(draftOpponentGoals.size()), i);
        draftOpponentGoals.add(i);
    }

    /**
     * Returns the live list, so changes made by callers are not saved to preferences.
     */
    public List<Integer> getDraftMyGoals() {
        return draftMyGoals;
    }

    public List<Integer> getDraftOpponentGoals() {
        return draftOpponentGoals;
    }

    /**
     * With null, putString removes the key, and readState then falls back to null.
     */
    public void setDraftSquadFormation(String draftSquadFormation) {
        this.draftSquadFormation = draftSquadFormation;
        saveStringParameter(PREF_DRAFT_FORMATION, draftSquadFormation);
    }

    public String getDraftSquadFormation() {
        return draftSquadFormation;
    }

    public void setDraftSeed(int draftSeed) {
        this.draftSeed = draftSeed;
        saveIntParameter(PREF_DRAFT_SEED, draftSeed);
    }

    public int getDraftSeed() {
        return draftSeed;
    }

    public void increaseFutChampionsWins() {
        futChampionsWins++;
        saveIntParameter(PREF_FC_WINS, futChampionsWins);
    }

    public int getFutChampionsWins() {
        return futChampionsWins;
    }

    public int getFutChampionsLoses() {
        return futChampionsLoses;
    }

    public void increaseFutChampionsLoses() {
        futChampionsLoses++;
        saveIntParameter(PREF_FC_LOSES, futChampionsLoses);
    }

    public void setFutChampionsLocked(boolean locked) {
        this.futChampionsLocked = locked;
        saveBooleanParameter(PREF_FC_LOCKED, futChampionsLocked);
    }

    /**
     * Both counters are reset with one editor and one commit.
     */
    public void resetFutChampionsWinsAndLoses() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        futChampionsWins =0;
        futChampionsLoses=0;
        editor.putInt(PREF_FC_LOSES, 0);
        editor.putInt(PREF_FC_WINS, 0);
        editor.commit();
    }

    public boolean isFutChampionsLocked() {
        return futChampionsLocked;
    }

    /**
     * The key is squadId + "_formation", so the default squad "" uses "_formation". Not cached;
     * getSquadFormation reads it back each time and returns null when it is missing.
     */
    public void setSquadFormation(String squadId, String formation) {
        saveStringParameter(squadId+"_"+PREF_FORMATION, formation);
    }

    public String getSquadFormation(String squadId) {
        return getSharedPreferences().getString(squadId+"_"+PREF_FORMATION, null);
    }

    /**
     * For "" the cached, mutable list is returned. For any other id a new list is built from
     * preferences, so edits to it are lost unless passed to setMySquad or setMySquadCard.
     */
    public List<Integer> getMySquad(String squadId) {
        if ("".equals(squadId)) {
            return mySquad;
        }
        else {
            return readMySquad(squadId, getSharedPreferences());
        }
    }

    public List<Integer> getDraftSquad() {
        return draftSquad;
    }

    /**
     * When the key is missing, the numeric default is set with setValue(long). When present, the
     * stored string is passed to setValue(String). The object is built with the current userId,
     * which must already be loaded.
     */
    public AntiHackLong readAntiHackLong(SharedPreferences sharedPreferences, String coinsPref, long value) {
        AntiHackLong antiHackLong = new AntiHackLong(userId);
        if (sharedPreferences.contains(coinsPref)) {
            antiHackLong.setValue(sharedPreferences.getString(coinsPref, ""));
        } else {
            antiHackLong.setValue(value);
        }

        return antiHackLong;
    }

    /**
     * Read from preferences each time; null until setLastDay has stored a value.
     */
    public String getLastDay() {
        return getSharedPreferences().getString(PREF_LAST_DATE, null);
    }

    public void setLastDay(String lastDay) {
        saveStringParameter(PREF_LAST_DATE, lastDay);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Opens the same file by name on each call in private mode; Android returns a shared instance
     * per name within a process.
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Applies the locale at once and saves the code, so readState applies it again on the next
     * launch.
     */
    public void setLanguage(String language) {
        this.language = language;
        setLocaleForApp(language);
        saveStringParameter(PREF_LANGUAGE, this.language);
    }

    /**
     * Each save helper opens a new editor and calls commit, which writes synchronously on the
     * calling thread; the boolean result of commit is not checked.
     */
    private void saveIntParameter(String pref, int val) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(pref, val);
        editor.commit();
    }

    /**
     * Removing the key makes contains false and getters fall back to their defaults.
     */
    private void removeParameter(String pref) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(pref);
        editor.commit();
    }

    private void saveLongParameter(String pref, long val) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(pref, val);
        editor.commit();
    }

    private void saveSetParameter(String pref, Set<String> val) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putStringSet(pref, val);
        editor.commit();
    }

    private void removeKey(String pref) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(pref);
        editor.commit();
    }

    private void saveStringParameter(String pref, String val) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(pref, val);
        editor.commit();
    }

    private void saveBooleanParameter(String pref, boolean val) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(pref, val);
        editor.commit();
    }

    /**
     * Builds a Configuration with only the locale set and applies it to this context's resources,
     * so strings loaded afterwards from these resources use that language.
     */
    public void setLocaleForApp(String languageCode) {
        Locale locale = new Locale(languageCode);

        Configuration configuration = new Configuration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Negative stored values read as 0. Example: a stored -5 gives 0.
     */
    public long getCoins() {
        long c = coins.getTrueValue();
        if (c < 0)
            return 0;
        else
            return c;
    }

        public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
        saveIntParameter(PREF_ROOM, room);
    }

    /**
     * The lock keeps two concurrent addCoins calls from both reading the same old balance. A
     * negative amount spends coins, and the sum starts from getCoins, so a negative stored balance
     * counts as 0. Example: a balance of 1000 and addCoins(-300) store 700, while addCoins(-2000)
     * stores -1000, which getCoins then reports as 0.
     */
    public void addCoins(long i) {
        synchronized (this) {
            coins.setValue(getCoins() + i);
            saveStringParameter(PREF_COINS, coins.getEncryptedValue());
        }
    }

    /**
     * Each counter increments its field and commits the new total right away.
     */
    public void increasePlayedJackpotsWithCards() {
        playedJackpotCardsGames++;
        saveIntParameter(PREF_COUNTER_JC_CARDS, playedJackpotCardsGames);
    }

    public void increasePlayedJackpots() {
        playedJackpots++;
        saveIntParameter(PREF_COUNTER, playedJackpots);
    }

    public void increasePlayedRoulette() {
        playedRoulette++;
        saveIntParameter(PREF_COUNTER_ROULETTE, playedRoulette);
    }

    public void increasePlayedFlipcoin() {
        playedFlipcoin++;
        saveIntParameter(PREF_COUNTER_FLIPCOIN, playedFlipcoin);
    }

    public void increasePlayedCrash() {
        playedCrash++;
        saveIntParameter(PREF_COUNTER_CRASH, playedCrash);
    }

    public int getPlayedFlipcoin() {
        return playedFlipcoin;
    }

    public int getPlayedJackpots() {
        return playedJackpots;
    }

    public int getPlayedRoulette() {
        return playedRoulette;
    }

    public int getPlayedCrash() {
        return playedCrash;
    }

    /**
     * Adds the amount to the running total and stores the new total, not the amount added.
     */
    public void addRouletteWinCoins(long i) {
        rouletteWinCoins += i;
        saveLongParameter(PREF_ROULETTE_WIN_MONEY, rouletteWinCoins);
    }

    public void addRouletteBetCoins(long i) {
        rouletteBetCoins += i;
        saveLongParameter(PREF_ROULETTE_BET_MONEY, rouletteBetCoins);
    }

    public void addCrashWinCoins(long i) {
        crashWinCoins += i;
        saveLongParameter(PREF_CRASH_WIN_MONEY, crashWinCoins);
    }

    public void addCrashBetCoins(long i) {
        crashBetCoins += i;
        saveLongParameter(PREF_CRASH_BET_MONEY, crashBetCoins);
    }

    public void addFlipcoinWinCoins(long i) {
        flipcoinWinCoins += i;
        saveLongParameter(PREF_FLIPCOIN_WIN_MONEY, flipcoinWinCoins);
    }

    public void addFlipcoinBetCoins(long i) {
        flipcoinBetCoins += i;
        saveLongParameter(PREF_FLIPCOIN_BET_MONEY, flipcoinBetCoins);
    }

    public void addJackpotCardWinCoins(long i) {
        winJackpotCoins += i;
        saveLongParameter(PREF_WIN_JC_CARDS_MONEY, winJackpotCoins);
    }

    public void addJackpotCardBetCoins(long i) {
        betJackpotCoins += i;
        saveLongParameter(PREF_BET_JC_CARDS_MONEY, betJackpotCoins);
    }

    public void addWinCoins(long i) {
        winCoins += i;
        saveLongParameter(PREF_WIN_MONEY, winCoins);
    }

    public void addBetCoins(long i) {
        betCoins += i;
        saveLongParameter(PREF_BET_MONEY, betCoins);
    }

    public long getRouletteBetCoins() {
        return rouletteBetCoins;
    }

    public long getRouletteWinCoins() {
        return rouletteWinCoins;
    }

    public long getCrashBetCoins() {
        return crashBetCoins;
    }

    public long getCrashWinCoins() {
        return crashWinCoins;
    }

    public long getFlipcoinBetCoins() {
        return flipcoinBetCoins;
    }

    public long getFlipcoinWinCoins() {
        return flipcoinWinCoins;
    }

    public long getBetCoins() {
        return betCoins;
    }

    public long getWinCoins() {
        return winCoins;
    }

    public boolean wasRated() {
        return rated;
    }

    public void setWasRated() {
        rated = true;
        saveBooleanParameter(PREF_RATED, true);
    }

    public boolean wasFacebookClicked() {
        return facebookClicked;
    }

    public void setFacebookClicked() {
        facebookClicked = true;
        saveBooleanParameter(PREF_FACEBOOK_CLICKED, true);
    }

    public boolean wasYoutubeClicked() {
        return youtubeClicked;
    }

    public void setYoutubeClicked() {
        youtubeClicked = true;
        saveBooleanParameter(PREF_YOU_TUBE_CLICKED, true);
    }

    public int getFlag() {
        return flag;
    }

    /**
     * A flag of 0 means none was chosen, so 14 is returned in that case.
     */
    public int getFlagOrDefault() {
        return flag != 0 ? flag : 14;
    }

    public void setFlag(int flag) {
        this.flag = flag;
        saveIntParameter(PREF_FLAG, flag);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        saveBooleanParameter(PREF_NIGHT_MODE, nightMode);
    }

    public boolean isCanUseSkins() {
        return canUseSkins;
    }

    public void setCanUseSkins(boolean canUseSkins) {
        this.canUseSkins = canUseSkins;
        saveBooleanParameter(PREF_CAN_USE_SKINS, canUseSkins);
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        saveBooleanParameter(PREF_SOUND_ON, soundOn);
    }

    /**
     * Copies three values from the Play Games Player and does not save them.
     */
    public void setPlayer(Player currentPlayer) {
        displayPlayerName = currentPlayer.getDisplayName();
        imageIconUrl = currentPlayer.getIconImageUrl();
        playerId = currentPlayer.getPlayerId();
    }

    public String getDisplayPlayerName() {
        return displayPlayerName;
    }

    public String getImageIconUrl() {
        return imageIconUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Copies the list in, and the input needs at least 12 entries or get throws
     * IndexOutOfBoundsException. Only the first 12 are written, in one commit.
     */
    public void setBestPack(List<Integer> bestPack) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        this.bestPack = new ArrayList<>(bestPack);
        for (int i = 0; i < 12; i++) {
            editor.putInt(getPackPlayerCode(i), bestPack.get(i));
        }
        editor.commit();
    }

    /**
     * Only squadId "" updates the cached list; other ids are written to preferences only. The
     * input needs at least 11 entries.
     */
    public void setMySquad(String squadId, List<Integer> mySquad) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if ("".equals(squadId)) {
            this.mySquad = new ArrayList<>(mySquad);
        }
        for (int i = 0; i < 11; i++) {
            editor.putInt(getSquadPlayerCode(squadId, i), mySquad.get(i));
        }
        editor.commit();
    }

    /**
     * For the default squad the index must be 0 to 10, because the cached list has 11 entries.
     */
    public void setMySquadCard(String squadId, int i, int cardId) {
        if ("".equals(squadId)) {
            this.mySquad.set(i, cardId);
        }

        saveIntParameter(getSquadPlayerCode(squadId, i), cardId);
    }

    /**
     * After this, slot 0 exists on disk, so the next readState loads 23 slots instead of building
     * 11 zeros.
     */
    public void clearDraftSquad() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        this.draftSquad = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            this.draftSquad.add(0);
            editor.putInt(getDraftSquadPlayerCode(i), 0);
        }
        editor.commit();
    }

    /**
     * Input needs at least 23 entries; all 23 are written in one commit.
     */
    public void setDraftSquad(List<Integer> draftSquad) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        this.draftSquad = new ArrayList<>(draftSquad);
        for (int i = 0; i < 23; i++) {
            editor.putInt(getDraftSquadPlayerCode(i), draftSquad.get(i));
        }
        editor.commit();
    }

    /**
     * The index must exist in the current list: 0 to 10 after a fresh install, 0 to 22 after
     * clearDraftSquad or setDraftSquad.
     */
    public void setDraftCard(int i, int cardId) {
        this.draftSquad.set(i, cardId);
        saveIntParameter(getDraftSquadPlayerCode(i), cardId);
    }

    public List<Integer> getBestPack() {
        return bestPack;
    }

    public void increaseOpenedPackCount() {
        openedPackCount++;
        saveIntParameter(PREF_COUNTER_PACK, openedPackCount);
    }

    public int getOpenedPackCount() {
        return openedPackCount;
    }

    public void setDraftState(int draftState) {
        this.draftState = draftState;
        saveIntParameter(PREF_DRAFT_STATE, draftState);
    }

    public int getDraftState() {
        return draftState;
    }

    public void setDraftPrize1(String draftPrize1) {
        this.draftPrize1 = draftPrize1;
        saveStringParameter(PREF_DRAFT_PRIZE1, draftPrize1);
    }

    public String getDraftPrize1() {
        return draftPrize1;
    }

    public void setDraftPrize2(String draftPrize2) {
        this.draftPrize2 = draftPrize2;
        saveStringParameter(PREF_DRAFT_PRIZE2, draftPrize2);
    }

    public String getDraftPrize2() {
        return draftPrize2;
    }

    public void setDraftPrize3(String draftPrize3) {
        this.draftPrize3 = draftPrize3;
        saveStringParameter(PREF_DRAFT_PRIZE3, draftPrize3);
    }

    public String getDraftPrize3() {
        return draftPrize3;
    }

    /**
     * Example: index 3 gives "bestpack_3".
     */
    private String getPackPlayerCode(int index) {
        return PREF_PACKS+"_"+index;
    }

    private String getSquadPlayerCode(String squadId, int index) {
        return PREF_SQUAD+squadId+"_"+index;
    }

    private String getDraftSquadPlayerCode(int index) {
        return PREF_DRAFT_SQUAD+"_"+index;
    }

    private String getDraftMyGoalsCode(int index) {
        return PREF_DRAFT_MY_GOAL+"_"+index;
    }

    private String getDraftOpponentGoalsCode(int index) {
        return PREF_DRAFT_OPPONENT_GOAL+"_"+index;
    }

    public int getPlayedJackpotsWithCards() {
        return playedJackpotCardsGames;
    }

    public long getBetCoinsWithCards() {
        return betJackpotCoins;
    }

    public long getWinCoinsWithCards() {
        return winJackpotCoins;
    }

    /**
     * Returns the first five characters of userId, which is null before readState and would throw
     * a NullPointerException.
     */
    public String getInstallNumber() {
        return userId.substring(0, 5);
    }

    public boolean wasPromoShown() {
        return promoShown;
    }

    /**
     * One-way flag: nothing here sets it back to false.
     */
    public void promoShown() {
        promoShown = true;

        saveBooleanParameter(PREF_PROMO_SHOWN, true);
    }

    public void increasePlayedMinesweeper() {
        playedMinesweeper++;
        saveIntParameter(PREF_COUNTER_MINESWEEPER, playedMinesweeper);
    }

    public int getPlayedMinesweeper() {
        return playedMinesweeper;
    }

    public void addMinesweeperWinCoins(long i) {
        minesweeperWinCoins += i;
        saveLongParameter(PREF_MINESWEEPER_WIN_MONEY, minesweeperWinCoins);
    }

    public void addMinesweeperBetCoins(long i) {
        minesweeperBetCoins += i;
        saveLongParameter(PREF_MINESWEEPER_BET_MONEY, minesweeperBetCoins);
    }

    /**
     * Reverses the XOR only when the key exists; a missing key returns the default unchanged.
     */
    private int readIntAntiHack(SharedPreferences sharedPreferences, String prefName, int defVal) {
        if (sharedPreferences.contains(prefName)) {
            return sharedPreferences.getInt(prefName, defVal) ^ XOR_VALUE;
        } else {
            return defVal;
        }
    }

    public String getCurrentMission() {
        return currentMissionCode;
    }

    public int getMissionCnt1() {
        return (int) missionCnt1;
    }

    public int getMissionCnt2() {
        return (int) missionCnt2;
    }

    public int getMissionCnt3() {
        return (int) missionCnt3;
    }

    public void setCurrentMissionCode(String mission) {
        this.currentMissionCode = mission;
        saveStringParameter(PREF_CURRENT_MISSION, mission);
    }

    /**
     * With save false only the field changes, so the value returns to the stored one on the next
     * readState.
     */
    public void setMissionCnt1(int cnt1, boolean save) {
        this.missionCnt1 = cnt1;
        if (save) {
            saveIntParameterAntiHack(PREF_MISSION_CNT1, cnt1);
        }
    }

    public void setMissionCnt2(int cnt2, boolean save) {
        this.missionCnt2 = cnt2;
        if (save) {
            saveIntParameterAntiHack(PREF_MISSION_CNT2, cnt2);
        }
    }

    public void setMissionCnt3(int cnt3, boolean save) {
        this.missionCnt3 = cnt3;
        if (save) {
            saveIntParameterAntiHack(PREF_MISSION_CNT3, cnt3);
        }
    }

    /**
     * XORs before storing, so the raw int in preferences differs from the count.
     */
    private void saveIntParameterAntiHack(String pref, int cnt) {
        saveIntParameter(pref, cnt ^ XOR_VALUE);
    }

    /**
     * Writes nation, position and name in one commit and leaves the club id as it was.
     * isCareerPlayerCreated checks only for a non-null name, so a null name leaves the career
     * counted as not created.
     */
    public void createCareerInfo(int nationId, String careerPosition, String careerName) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        this.careerNationId = nationId;
        this.careerName = careerName;
        this.careerPosition = careerPosition;
        editor.putInt(PREF_CAREER_NATION_ID, nationId);
        editor.putString(PREF_CAREER_POSITION, careerPosition);
        editor.putString(PREF_CAREER_NAME, careerName);
        editor.commit();
    }

    public String getCareerName() {
        return careerName;
    }

    public boolean isCareerPlayerCreated() {
        return careerName!=null;
    }

    public String getCareerPosition() {
        return careerPosition;
    }

    public Integer getCareerNationId() {
        return careerNationId;
    }

    public Integer getCareerClubId() {
        return careerClubId;
    }

    public void changeCareerClubId(int careerClubId) {
        this.careerClubId = careerClubId;
        saveIntParameter(PREF_CAREER_CLUB_ID, careerClubId);
    }

    /**
     * Negative stored values read as 0, as in getCoins.
     */
    public long getXP() {
        long c = xp.getTrueValue();
        if (c < 0)
            return 0;
        else
            return c;
    }

    /**
     * Starts from the clamped value, so a negative stored XP counts as 0 before adding.
     */
    public void addXP(long i) {
        xp.setValue(getXP()+i);
        saveStringParameter(PREF_XP, xp.getEncryptedValue());
    }

    /**
     * Casts the stored long to int; with the default of -1, the first increaseReward stores 0.
     */
    public int getRewardReceived() {
        return (int) rewardReceived.getTrueValue();
    }

    public void increaseReward() {
        rewardReceived.setValue(getRewardReceived()+1);
        saveStringParameter(PREF_REWARD_RECEIVED, rewardReceived.getEncryptedValue());
    }

    /**
     * Defaults to 10 when never saved; clearCareer also resets it to 10.
     */
    public int getDivision() {
        return (int) division.getTrueValue();
    }

    private int season;

    public int getSeason() {
        return season;
    }

    public void increaseSeason() {
        season++;
        saveIntParameter(PREF_SE_SEASON, season);
    }

    /**
     * decreaseDivision raises the stored number by one, and increaseDivision lowers it by one.
     * Example: from 10, increaseDivision stores 9.
     */
    public void decreaseDivision() {
        division.setValue(getDivision()+1);
        saveStringParameter(PREF_SE_DIVISION, division.getEncryptedValue());
    }

    public void increaseDivision() {
        division.setValue(getDivision()-1);
        saveStringParameter(PREF_SE_DIVISION, division.getEncryptedValue());
    }

    /**
     * Sets XP and division back to 0 and 10 in memory and removes their keys, so readState's
     * defaults give the same values next launch. The reward count and season are left as they
     * were.
     */
    public void clearCareer() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        careerClubId = null;
        careerNationId = null;
        careerName = null;
        careerPosition = null;
        xp.setValue(0);
        division.setValue(10);

        editor.remove(PREF_SE_DIVISION);
        editor.remove(PREF_CAREER_CLUB_ID);
        editor.remove(PREF_CAREER_NATION_ID);
        editor.remove(PREF_CAREER_POSITION);
        editor.remove(PREF_CAREER_NAME);
        editor.remove(PREF_XP);
        editor.commit();
    }

    /**
     * Same steps as clearDraft, using the WC keys and fields.
     */
    public void clearWCDraft() {
        setWCDraftState(StateService.DRAFT_NOT_STARTED);
        saveIntParameter(getWCDraftMyGoalsCode(0), -1);
        saveIntParameter(getWCDraftMyGoalsCode(1), -1);
        saveIntParameter(getWCDraftMyGoalsCode(2), -1);
        saveIntParameter(getWCDraftMyGoalsCode(3), -1);
        wcDraftMyGoals.clear();
        saveIntParameter(getWCDraftOpponentGoalsCode(0), -1);
        saveIntParameter(getWCDraftOpponentGoalsCode(1), -1);
        saveIntParameter(getWCDraftOpponentGoalsCode(2), -1);
        saveIntParameter(getWCDraftOpponentGoalsCode(3), -1);
        wcDraftOpponentGoals.clear();
        setWCDraftSquadFormation(null);
        clearWCDraftSquad();
        setWCDraftSeed(-1);
    }

    /**
     * Same indexing as addMyDraftGoals: the key index is the list size before the add, and
     * readState reloads only complete pairs at indices 0 to 3.
     */
    public void addWCMyDraftGoals(int i) {
        saveIntParameter(getWCDraftMyGoalsCode(wcDraftMyGoals.size()), i);
        wcDraftMyGoals.add(i);
    }

    public void addWCDraftOpponentGoals(int i) {
        saveIntParameter(getWCDraftOpponentGoalsCode(wcDraftOpponentGoals.size()), i);
        wcDraftOpponentGoals.add(i);
    }

    public List<Integer> getWCDraftMyGoals() {
        return wcDraftMyGoals;
    }

    public List<Integer> getWCDraftOpponentGoals() {
        return wcDraftOpponentGoals;
    }

    public String getWCDraftSquadFormation() {
        return wcDraftSquadFormation;
    }

    public void setWCDraftSeed(int wcDraftSeed) {
        this.wcDraftSeed = wcDraftSeed;
        saveIntParameter(PREF_WC_DRAFT_SEED, wcDraftSeed);
    }

    public int getWCDraftSeed() {
        return wcDraftSeed;
    }

    public void setWCDraftState(int wcDraftState) {
        this.wcDraftState = wcDraftState;
        saveIntParameter(PREF_WC_DRAFT_STATE, wcDraftState);
    }

    public int getWCDraftState() {
        return wcDraftState;
    }


    public void setWCDraftPrize1(String wcDraftPrize1) {
        this.wcDraftPrize1 = wcDraftPrize1;
        saveStringParameter(PREF_WC_DRAFT_PRIZE1, wcDraftPrize1);
    }

    public String getWCDraftPrize1() {
        return wcDraftPrize1;
    }

    public void setWCDraftPrize2(String wcDraftPrize2) {
        this.wcDraftPrize2 = wcDraftPrize2;
        saveStringParameter(PREF_WC_DRAFT_PRIZE2, wcDraftPrize2);
    }

    public String getWCDraftPrize2() {
        return wcDraftPrize2;
    }

    public void setWCDraftPrize3(String wcDraftPrize3) {
        this.wcDraftPrize3 = wcDraftPrize3;
        saveStringParameter(PREF_WC_DRAFT_PRIZE3, wcDraftPrize3);
    }

    public String getWCDraftPrize3() {
        return wcDraftPrize3;
    }

    private String getWCDraftSquadPlayerCode(int index) {
        return PREF_WC_DRAFT_SQUAD +"_"+index;
    }

    private String getWCDraftMyGoalsCode(int index) {
        return PREF_WC_DRAFT_MY_GOAL+"_"+index;
    }

    private String getWCDraftOpponentGoalsCode(int index) {
        return PREF_WC_DRAFT_OPPONENT_GOAL+"_"+index;
    }

    /**
     * After this, WC slot 0 exists on disk, so readState loads 23 slots.
     */
    public void clearWCDraftSquad() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        this.wcDraftSquad = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            this.wcDraftSquad.add(0);
            editor.putInt(getWCDraftSquadPlayerCode(i), 0);
        }
        editor.commit();
    }

    /**
     * Input needs at least 23 entries; all 23 are written in one commit.
     */
    public void setWCDraftSquad(List<Integer> wcDraftSquad) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        this.wcDraftSquad = new ArrayList<>(wcDraftSquad);
        for (int i = 0; i < 23; i++) {
            editor.putInt(getWCDraftSquadPlayerCode(i), wcDraftSquad.get(i));
        }
        editor.commit();
    }

    /**
     * Passing null removes the key, as in setDraftSquadFormation.
     */
    public void setWCDraftSquadFormation(String wcDraftSquadFormation) {
        this.wcDraftSquadFormation = wcDraftSquadFormation;
        saveStringParameter(PREF_WC_DRAFT_FORMATION, wcDraftSquadFormation);
    }

    public List<Integer> getWCDraftSquad() {
        return wcDraftSquad;
    }

    /**
     * Overwrites the counter with the given value, unlike increaseOpenedPackCount, which adds one.
     */
    public void setOpenedPackCount(int openedPackCount) {
        this.openedPackCount = openedPackCount;
        saveIntParameter(PREF_COUNTER_PACK, openedPackCount);
    }
}
