/*
 * Builds the ten level definitions from scratch on each call, so callers get new GameLevel objects
 * they can change without affecting later calls. Each level gets #RRGGBB color strings that
 * LevelAdapter parses, confetti drawables and a cumulative logosToUnlock threshold. The list
 * position is the level index LevelsFragment uses for its database lookups and for levelNumber.
 */
package com.solvenix.dogelogo;

import com.solvenix.dogefut18.R;

import java.util.ArrayList;
import java.util.List;

public class LevelManager {

    /**
     * Builds the whole list only to count it, so the result always matches getGameLevels: 10.
     */
    public static int getLevelCount() {
        return getGameLevels().size();
    }


    public static List<GameLevel> getGameLevels() {
        List<GameLevel> gameLevels = new ArrayList<>();

        // The first level keeps logosToUnlock at its default 0, so it is open from the start, and
        // it is the only level created with levelUnlocked true; its confetti fields stay 0.
        GameLevel one = new GameLevel();
        one.backgroundColor = "#009b00"; //dark green
        one.progressBarColor = "#b3e3b3"; //light green
        one.levelUnlocked = true;
        gameLevels.add(one);

        GameLevel two = new GameLevel();
        // Thresholds are totals of logos finished in all earlier levels, not per level:
        // LevelsFragment subtracts the running total, so 6 finished logos in level one turn level
        // three's 18 into 12 still needed and open level two (5 <= 6).
        two.logosToUnlock = 5;
        two.backgroundColor = "#288de3"; //blue
        two.progressBarColor = "#a6d6ff"; //light blue
        two.confettiColorLeft = R.drawable.confetti_2_left;
        two.confettiColorRight = R.drawable.confetti_2_left;
        gameLevels.add(two);

        GameLevel three = new GameLevel();
        three.logosToUnlock = 18;
        three.backgroundColor = "#d73a3a"; //red
        three.progressBarColor = "#ff9a9a"; //light red
        three.confettiColorLeft = R.drawable.confetti_3_left;
        three.confettiColorRight = R.drawable.confetti_3_left;
        gameLevels.add(three);

        GameLevel four = new GameLevel();
        four.logosToUnlock = 35;
        four.backgroundColor = "#474747"; //dark
        four.progressBarColor = "#8a8a8a"; //light grey
        four.confettiColorLeft = R.drawable.confetti_4_left;
        four.confettiColorRight = R.drawable.confetti_4_left;
        gameLevels.add(four);

        GameLevel five = new GameLevel();
        five.logosToUnlock = 55;
        five.backgroundColor = "#d7b427"; //yellow
        five.progressBarColor = "#dbc777"; //light yellowish
        five.confettiColorLeft = R.drawable.confetti_5_left;
        five.confettiColorRight = R.drawable.confetti_5_left;
        gameLevels.add(five);

        GameLevel six = new GameLevel();
        six.logosToUnlock = 80;
        six.backgroundColor = "#d77627"; //orange
        six.progressBarColor = "#cf905d"; //grey orange
        six.confettiColorLeft = R.drawable.confetti_6_left;
        six.confettiColorRight = R.drawable.confetti_6_left;
        gameLevels.add(six);

        GameLevel seven = new GameLevel();
        seven.logosToUnlock = 108;
        seven.backgroundColor = "#274cd7"; //navy
        seven.progressBarColor = "#6980d9"; //light navy
        seven.confettiColorLeft = R.drawable.confetti_7_left;
        seven.confettiColorRight = R.drawable.confetti_7_left;
        gameLevels.add(seven);

        GameLevel eight = new GameLevel();
        eight.logosToUnlock = 137;
        eight.backgroundColor = "#34d5db"; //light blue
        eight.progressBarColor = "#8dd9dc"; //light blue
        eight.confettiColorLeft = R.drawable.confetti_8_left;
        eight.confettiColorRight = R.drawable.confetti_8_left;
        gameLevels.add(eight);

        GameLevel nine = new GameLevel();
        nine.logosToUnlock = 167;
        nine.backgroundColor = "#ff00ff"; //pink
        nine.progressBarColor = "#ff64fd"; //pink bright
        nine.confettiColorLeft = R.drawable.confetti_9_left;
        nine.confettiColorRight = R.drawable.confetti_9_left;
        gameLevels.add(nine);

        GameLevel ten = new GameLevel();
        ten.logosToUnlock = 198;
        ten.backgroundColor = "#8a2222"; //dark red
        ten.progressBarColor = "#883d3d"; //brick
        ten.confettiColorLeft = R.drawable.confetti_10_left;
        ten.confettiColorRight = R.drawable.confetti_10_left;
        gameLevels.add(ten);

        // levelNumber, logosUnlocked and levelPoints are left at 0 here and filled in by
        // LevelsFragment.
        return gameLevels;
    }

}
