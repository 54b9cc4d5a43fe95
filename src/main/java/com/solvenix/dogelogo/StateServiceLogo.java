/*
 * Keeps the quiz's hint counts, vibration setting and a last-day string in a private
 * SharedPreferences file. readState loads the two ints and the boolean into fields that the
 * getters return. It must therefore run before getHints, getUsedHints or getVibrations report
 * stored values, since until then the fields hold Java defaults. Each setter updates its field and
 * commits at once, while getLastDay reads the preferences directly on every call.
 */
package com.solvenix.dogelogo;

import android.content.Context;
import android.content.SharedPreferences;

public class StateServiceLogo {
    private static final String PREF_NAME = "logo_state";
    private static final String PREF_HINTS = "hints";
    private static final String PREF_USED_HINTS = "used_hints";
    private static final String PREF_LAST_DATE = "dont_hack";
    private static final String PREF_VIBRATIONS = "vibrations";

    private Context context;

    private int hintsCount;
    private int usedHints;
    private boolean vibrations;

    public StateServiceLogo(Context context) {
        this.context = context;
    }

    public void readState() {
        SharedPreferences prefs = getSharedPreferences();

        // A missing key yields 10 starting hints, 0 used hints and vibrations on.
        hintsCount = prefs.getInt(PREF_HINTS, 10);
        usedHints = prefs.getInt(PREF_USED_HINTS, 0);
        vibrations = prefs.getBoolean(PREF_VIBRATIONS, true);
    }

    /**
     * Stores the second argument as a string under the key given first.
     */
    private void saveStringParameter(String redeemDogeCodeField, String redeemDogeDateField) {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(redeemDogeCodeField, redeemDogeDateField);
        // commit writes synchronously before returning; its boolean result is ignored here and in
        // the other savers.
        editor.commit();
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void saveBooleanParameter(String key, boolean booleanValue) {
        SharedPreferences prefs = getSharedPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, booleanValue);
        editor.commit();
    }

    private void saveIntParameter(String key, int value) {
        SharedPreferences prefs = getSharedPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Clears only the two hint keys, so vibrations and the last-day string survive; readState then
     * reloads the defaults of 10 hints and 0 used.
     */
    public void reset() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.remove(PREF_HINTS);
        editor.remove(PREF_USED_HINTS);
        editor.commit();

        readState();
    }

    public int getHints() {
        return hintsCount;
    }

    public void addHints(int value) {
        hintsCount += value;
        saveIntParameter(PREF_HINTS, hintsCount);
    }

    /**
     * Moves value from available to used, so hintsCount + usedHints stays unchanged; the two keys
     * are committed separately.
     */
    public void useHints(int value) {
        hintsCount -= value;
        usedHints += value;

        saveIntParameter(PREF_HINTS, hintsCount);
        saveIntParameter(PREF_USED_HINTS, usedHints);
    }

    public int getUsedHints() {
        return usedHints;
    }

    public boolean getVibrations() {
        return vibrations;
    }
    public void setVibrations(boolean vibrations) {
        this.vibrations = vibrations;
        saveBooleanParameter(PREF_VIBRATIONS, vibrations);
    }

    /**
     * Read fresh on each call and null when never set.
     */
    public String getLastDay() {
        SharedPreferences prefs = getSharedPreferences();

        return prefs.getString(PREF_LAST_DATE, null);
    }

    public void setLastDay(String lastDay) {
        saveStringParameter(PREF_LAST_DATE, lastDay);
    }
}
