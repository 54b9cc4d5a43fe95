/*
 * Keeps tournament state in the SharedPreferences file "wc": the scores and goal-scorer lists,
 * trophy counters, and the rewarded, aborted and single-player flags. A list is stored as a count
 * key plus one int key per index. A flag is true when its key exists, whatever value it holds.
 * Every write goes through an Editor and commit, which writes synchronously. startOver resets the
 * flags and begins a new score list that holds just the chosen nation id.
 */
package com.solvenix.dogefut18.wc;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoresSerializerImpl implements ScoresSerializer {

    /**
     * Snapshot of the four counters read by getThropies; each is 0 until its inc method first
     * runs.
     */
    public static class WCTrophies {
        int firstPlace;
        int secondPlace;
        int thirdPlace;
        int topScorer;
    }

    /**
     * Preference keys; the flag keys are only tested with contains, never read as values.
     */
    private static final String PREF_THIRD_PLACE = "tp";
    private static final String PREF_SECOND_PLACE = "sp";
    private static final String PREF_FIRST_PLACE = "fp";
    private static final String PREF_TOP_SCORER = "ts";
    private static final String PREF_REWARDED = "rew";
    private static final String PREF_ABORTED = "aborted";
    private static final String PREF_SINGLE_PLAYER = "single_player";

    private static final String PREF_NAME = "wc";
    private static final String PREF_SCORES = "scores_";
    private static final String PREF_SCORES_COUNT = "scores_count";

    private static final String PREF_GOALS = "goals_";
    private static final String PREF_GOALS_COUNT = "goal_count";
    private Context context;

    public ScoresSerializerImpl(Context context) {
        this.context = context;
    }

    public WCTrophies getThropies() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        WCTrophies trophies = new WCTrophies();
        trophies.firstPlace = sharedPreferences.getInt(PREF_FIRST_PLACE, 0);
        trophies.secondPlace = sharedPreferences.getInt(PREF_SECOND_PLACE, 0);
        trophies.thirdPlace = sharedPreferences.getInt(PREF_THIRD_PLACE, 0);
        trophies.topScorer = sharedPreferences.getInt(PREF_TOP_SCORER, 0);
        return trophies;
    }

    public void incFirstPlace() {
        incPref(PREF_FIRST_PLACE);
    }

    public void incSecondPlace() {
        incPref(PREF_SECOND_PLACE);
    }

    public void incThirdPlace() {
        incPref(PREF_THIRD_PLACE);
    }

    public void incTopScorer() {
        incPref(PREF_TOP_SCORER);
    }

    /**
     * Reads the current count, 0 when absent, and writes it plus one, so the first call stores 1.
     */
    private void incPref(String pref) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        int scoresCount = sharedPreferences.getInt(pref, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(pref, scoresCount + 1);
        editor.commit();
    }

    @Override
    public void serializeScores(List<Integer> scores, List<Integer> goalScorers) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        // Both lists go into one editor, so a single commit writes them together.
        saveList(scores, editor, PREF_SCORES_COUNT, PREF_SCORES);
        saveList(goalScorers, editor, PREF_GOALS_COUNT, PREF_GOALS);

        editor.commit();
    }

    /**
     * Writes the size under the count key and element i under the prefix plus i, e.g. scores_0 and
     * scores_1. Keys beyond a shorter new list stay stored but are never read, since reading stops
     * at the count.
     */
    private void saveList(List<Integer> list, SharedPreferences.Editor editor, String scoresCount, String scoresKey) {
        editor.putInt(scoresCount, list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putInt(scoresKey + i, list.get(i));
        }
    }

    /**
     * Clears rewarded and aborted, sets or clears single player, then stores scores as a
     * one-element list holding the nation id, with an empty goal list.
     */
    public void startOver(int nationId, boolean singlePlayerMode) {
        removeRewarded();
        removeAborted();
        if(singlePlayerMode) {
            setSinglePlayerTrue();
        } else {
            removeSinglePlayer();
        }
        serializeScores(Arrays.asList(nationId), new ArrayList<Integer>());
    }

    /**
     * Tests only whether the key is present; removeRewarded is the way back to false.
     */
    public boolean isRewarded() {
        return getSharedPreferences().contains(PREF_REWARDED);
    }


    public boolean isAborted() {
        return getSharedPreferences().contains(PREF_ABORTED);
    }

    public boolean isSinglePlayer() {
        return getSharedPreferences().contains(PREF_SINGLE_PLAYER);
    }

    public void setRewardedTrue() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(PREF_REWARDED, true);
        editor.commit();
    }

    public void removeAborted() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(PREF_ABORTED);
        editor.commit();
    }

    public void setSinglePlayerTrue() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(PREF_SINGLE_PLAYER, true);
        editor.commit();
    }

    public void removeSinglePlayer() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(PREF_SINGLE_PLAYER);
        editor.commit();
    }

    public void setAbortedTrue() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(PREF_ABORTED, true);
        editor.commit();
    }

    public void removeRewarded() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(PREF_REWARDED);
        editor.commit();
    }

    public List<Integer> deserializeScores() {
        return deserializeList(PREF_SCORES_COUNT, PREF_SCORES);
    }

    public List<Integer> deserializeGoalScorers() {
        return deserializeList(PREF_GOALS_COUNT, PREF_GOALS);
    }

    @Nullable
    private List<Integer> deserializeList(String scoresCountKey, String scoresKey) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences.contains(scoresCountKey)) {
            List<Integer> list = new ArrayList<Integer>();
            int scoresCount = sharedPreferences.getInt(scoresCountKey, 0);
            for (int i = 0; i < scoresCount; i++) {
                list.add(sharedPreferences.getInt(scoresKey + i, 0));
            }

            return list;
        } else {
            return null;
        }
    }

    /**
     * True once serializeScores has run, even with empty lists.
     */
    public boolean hasScores() {
        return getSharedPreferences().contains(PREF_SCORES_COUNT);
    }

    private SharedPreferences getSharedPreferences() {
        // Mode 0 is MODE_PRIVATE, so the file is visible only to this app.
        return context.getSharedPreferences(PREF_NAME, 0);
    }
}
