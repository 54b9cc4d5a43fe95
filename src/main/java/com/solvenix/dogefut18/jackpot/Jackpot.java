/*
 * Precomputes a weighted jackpot draw: each iteration from startIndex up to maxImage picks a
 * player index with odds proportional to that player's bet, and the entry three iterations before
 * maxImage is the winner.
 */
package com.solvenix.dogefut18.jackpot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Jackpot {

    private List<Integer> draw = new ArrayList<>();
    private Random deterministicRandom;
    private List<Integer> playersBet;
    private int sum;
    private int winIndex;
    private int maxImage;

    private static int startIndex = 10;

    public Jackpot(Random deterministicRandom, List<Integer> playersBet, int maxImage) {
        this.deterministicRandom = deterministicRandom;
        this.playersBet = playersBet;
        this.maxImage = maxImage;

        sum = 0;

        for(int x : playersBet) {
            sum +=x ;
        }

        for(int i = startIndex; i < maxImage; i++) {
            draw.add(getPlayerIndexFromRandomValue());
        }

        // With maxImage 20 the draw holds 10 entries (iterations 10 to 19) and the winner is entry
        // 7, iteration 17, so maxImage must be at least 13.
        winIndex = draw.get(getWinIndexIndex(maxImage));
    }

    private int getWinIndexIndex(int maxImage) {
        return maxImage-3-startIndex;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
        // Overwrites the draw slot too, so the per-iteration lookup at the winning iteration
        // returns the new winner.
        draw.set(getWinIndexIndex(maxImage),winIndex);
    }

    public int getPlayerIndexFromRandomValue(int iteration) {
        return draw.get(iteration-startIndex);
    }

    public int getPlayerIndexFromRandomValue() {
        // Throws if the bets sum to zero; with bets 1 and 3, rand 0 gives index 0 and rand 1 to 3
        // give index 1.
        int rand = deterministicRandom.nextInt(sum);

        int sum = 0;
        int i = 0;
        for(int x : playersBet) {
            sum += x;
            if(sum > rand) {
                return i;
            }
            i++;
        }
        return 0; //should never happen
    }
}
