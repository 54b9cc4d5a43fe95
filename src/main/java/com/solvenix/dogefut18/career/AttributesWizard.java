/*
 * Generates six random player attributes for a given level and role. The constructor only stores
 * the level, the role flags and the Random, and invoke does all the work. The getters return zero
 * until invoke has run. Each attribute starts at 30 and gets a role offset. It then grows by
 * random rolls, one per level above 30, and is capped at 99.
 */
package com.solvenix.dogefut18.career;

import java.util.Random;

public class AttributesWizard {

    private boolean forward;
    private boolean midfielder;
    private boolean winger;
    private boolean defender;
    private int level;
    private Random random;
    private int pace;
    private int dribbling;
    private int shooting;
    private int defending;
    private int passing;
    private int physical;

    /**
     * Results depend only on the Random passed in, so a seeded Random gives the same attributes
     * for the same level and role.
     */
    public AttributesWizard(int level, boolean forward, boolean midfielder, boolean winger, boolean defender, Random random) {
        this.level = level;
        this.forward = forward;
        this.midfielder = midfielder;
        this.winger = winger;
        this.defender = defender;
        this.random = random;
    }

    public int getPace() {
        return pace;
    }

    public int getDribbling() {
        return dribbling;
    }

    public int getShooting() {
        return shooting;
    }

    public int getDefending() {
        return defending;
    }

    public int getPassing() {
        return passing;
    }

    public int getPhysical() {
        return physical;
    }

    public AttributesWizard invoke() {
        int presetLow = 30;

        pace = presetLow;
        dribbling = presetLow;
        shooting = presetLow;
        defending = presetLow;
        passing = presetLow;
        physical = presetLow;

        // per-attribute growth factors, used for every level above the base
        int pacPre;
        int driPre;
        int shoPre;
        int defPre;
        int pasPre;
        int phyPre;

        // The flags are tested in the order forward, winger, midfielder, defender, and only the
        // first true one applies.
        if(forward) {
            pace += 10;
            defending -= 10;
            shooting += 10;
            dribbling += 10;
            pacPre = random.nextInt(3) + 4;
            driPre = random.nextInt(3) + 4;
            shoPre = random.nextInt(3) + 4;
            defPre = random.nextInt(2) + 1;
            pasPre = random.nextInt(3) + 2;
            phyPre = random.nextInt(3) + 3;
        } else if(winger) {
            pace += 10;
            defending -= 10;
            passing += 10;
            dribbling += 10;
            pacPre = random.nextInt(2) + 5;
            driPre = random.nextInt(2) + 5;
            shoPre = random.nextInt(2) + 5;
            defPre = random.nextInt(2) + 1;
            pasPre = random.nextInt(3) + 3;
            phyPre = random.nextInt(3) + 3;
        }else if(midfielder) {
            pace += 5;
            passing += 10;
            dribbling += 5;
            defending -= 5;
            pacPre = random.nextInt(2) + 4;
            driPre = random.nextInt(2) + 5;
            shoPre = random.nextInt(2) + 5;
            defPre = random.nextInt(3) + 2;
            pasPre = random.nextInt(3) + 4;
            phyPre = random.nextInt(3) + 3;
        } else if (defender) {
            physical += 5;
            defending += 10;
            dribbling -= 5;
            pacPre = random.nextInt(2) + 4;
            driPre = random.nextInt(3) + 3;
            shoPre = random.nextInt(3) + 3;
            defPre = random.nextInt(2) + 5;
            pasPre = random.nextInt(3) + 3;
            phyPre = random.nextInt(2) + 4;
        }else {
            pacPre = random.nextInt(4) + 3;
            driPre = random.nextInt(4) + 3;
            shoPre = random.nextInt(4) + 3;
            defPre = random.nextInt(4) + 3;
            pasPre = random.nextInt(4) + 3;
            phyPre = random.nextInt(4) + 3;
        }
        int paceInc = 0;
        int drInc = 0;
        int shoInc = 0;
        int defInc = 0;
        int passInc = 0;
        int phyInc = 0;
        // Runs level minus 30 times, so a level of 30 or below adds nothing. Each roll nextInt(pre
        // + 3) yields 0 to pre + 2.
        for(int i = presetLow; i < level; i++) {
            paceInc += random.nextInt(pacPre + 3);
            drInc += random.nextInt(driPre + 3);
            shoInc += random.nextInt(shoPre + 3);
            defInc += random.nextInt(defPre + 3);
            passInc += random.nextInt(pasPre + 3);
            phyInc += random.nextInt(phyPre + 3);
        }

        // The summed rolls are divided by 4 with integer division. Example: a forward at level 40
        // with pacPre 5 makes 10 rolls of 0 to 7, averaging about 35 in total, so 35 / 4 = 8 and
        // pace = 30 + 10 + 8 = 48.
        pace += paceInc / 4;
        dribbling += drInc / 4;
        shooting += shoInc / 4;
        defending += defInc / 4;
        passing += passInc / 4;
        physical += phyInc / 4;

        // There is only an upper cap. Increments are never negative, so no value falls below its
        // starting point, which is 20 for a forward's or winger's defending.
        if(pace> 99) pace = 99;
        if(dribbling> 99) dribbling = 99;
        if(shooting> 99) shooting = 99;
        if(defending> 99) defending = 99;
        if(passing> 99) passing = 99;
        if(physical> 99) physical = 99;

        return this;
    }
}
