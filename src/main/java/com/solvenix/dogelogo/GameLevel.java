/*
 * Mutable per-level record of colors, confetti drawables, unlock threshold and progress counts,
 * filled by LevelManager and LevelsFragment.
 */
package com.solvenix.dogelogo;

public class GameLevel {

    public String backgroundColor;
    public String progressBarColor;
    public int logosUnlocked;
    int logosToUnlock;
    public boolean levelUnlocked;
    public int confettiColorLeft;
    public int confettiColorRight;
    int levelNumber;
    int levelPoints;
}
