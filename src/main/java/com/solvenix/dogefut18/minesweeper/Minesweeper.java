/*
 * A round of a 25-cell mine game whose stake grows with each safe cell. The constructor places the
 * bombs by shuffling the indices 0 to 24 and keeping the first bombCount of them. checkField
 * either loses the whole stake or adds nextReward to it. nextReward pays more as fewer safe cells
 * remain.
 */
package com.solvenix.dogefut18.minesweeper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Minesweeper {

    private Set<Integer> bombs = new HashSet<>();
    private Set<Integer> checked = new HashSet<>();
    private int bombCount;
    private long stake;


    public Minesweeper(int bombCount, int stake,Random rand) {
        this.bombCount = bombCount;
        this.stake = stake;
        this.bombs = getBombs(bombCount);
    }

    public Set<Integer> getBombs(int bombCount){
        ArrayList<Integer> numberList = new ArrayList<>();

        for (int i = 0; i < 25; ++i)  {
            numberList.add(i);
        }
        Collections.shuffle(numberList);
        return new HashSet<>(numberList.subList(0,bombCount));
    }

    /**
     * Callers must first check wasChecked, because this method does not guard against a safe cell
     * being paid twice. A bomb returns the negated stake and zeroes it, so later rewards are 0.
     */
    public long checkField(int field){
        long result;
        if(bombs.contains(field)){
            result = -stake;
            stake = 0;
        }else{
            result = nextReward();
            stake += result;
            checked.add(field);
        }
        return result;
    }

    public Set<Integer> getBombs() {
        return bombs;
    }

    public long nextReward() {
        int emptyFields = numberOfEmptyFields();
        // Integer division, e.g. stake 100, 3 bombs, 22 empty fields gives 100*3/22 = 13;
        // stakes and rewards are longs, as they pass the int range for large bets.
        return emptyFields == 0 ? 0 : stake * bombCount / emptyFields;
    }

    public long getTotalStake() {
        return stake;
    }

    public boolean wasChecked(int field){
        return checked.contains(field);
    }

    /**
     * Counts the safe cells still closed. For example, 3 bombs and 2 opened cells give 25 - 2 - 3
     * = 20.
     */
    public int numberOfEmptyFields(){
        return 25 - checked.size() - bombCount;
    }

}
