/*
 * Maps a FUT Champions win count to a tier reward: a display name, an image file name and three
 * prize codes.
 */
package com.solvenix.dogefut18.champions;

public class RewardsManager {
    /**
     * Plain holder filled by getRewardForMatches; prize1 to prize3 are case codes that
     * RankDialogCreator inserts into the player's owned cases.
     */
    public static class Reward {
        public String fileName;
        public String name;
        public String prize1;
        public String prize2;
        public String prize3;
    }

    /**
     * Thresholds are tested from the highest down, so the first match wins: 34 or more is Elite 1,
     * 33 falls to Elite 2, 24 to Gold 2, and anything below 2, including 0 or negatives, gets
     * Bronze 3.
     */
    public static Reward getRewardForMatches(int rank) {
        String prize1;
        String prize2;
        String prize3;
        String rewardName;
        int rewardFileNumber;

        // Elite 1 and Elite 2 give the same prizes and differ only in name and image.
        if (rank >= 34) {
            prize1 = "toty";
            prize2 = "90+";
            prize3 = "allred";
            rewardName = "Elite 1";
            rewardFileNumber = 12;
        } else if (rank >= 32) {
            prize1 = "toty";
            prize2 = "90+";
            prize3 = "allred";
            rewardName = "Elite 2";
            rewardFileNumber = 11;
        } else if (rank >= 29) {
            prize1 = "toty";
            prize2 = "89+";
            prize3 = "allred";
            rewardName = "Elite 3";
            rewardFileNumber = 10;
        } else if (rank >= 25) {
            prize1 = "toty";
            prize2 = "88+";
            prize3 = "allred";
            rewardName = "Gold 1";
            rewardFileNumber = 9;
        } else if (rank >= 21) {
            prize1 = "toty";
            prize2 = "87+";
            prize3 = "allred";
            rewardName = "Gold 2";
            rewardFileNumber = 8;
        } else if (rank >= 18) {
            // From Gold 3 upward every tier includes allred; below it the third prize becomes
            // old_inform2 or old_inform.
            prize1 = "87+";
            prize2 = "86+";
            prize3 = "allred";
            rewardName = "Gold 3";
            rewardFileNumber = 7;
        } else if (rank >= 14) {
            prize1 = "threered";
            prize2 = "86+";
            prize3 = "old_inform2";
            rewardName = "Silver 1";
            rewardFileNumber = 6;
        } else if (rank >= 11) {
            prize1 = "threered";
            prize2 = "85+";
            prize3 = "old_inform2";
            rewardName = "Silver 2";
            rewardFileNumber = 5;
        } else if (rank >= 8) {
            prize1 = "twored";
            prize2 = "85+";
            prize3 = "old_inform2";
            rewardName = "Silver 3";
            rewardFileNumber = 4;
        } else if (rank >= 5) {
            prize1 = "twored";
            prize2 = "84+";
            prize3 = "old_inform";
            rewardName = "Bronze 1";
            rewardFileNumber = 3;
        } else if (rank >= 2) {
            prize1 = "red";
            prize2 = "84+";
            prize3 = "old_inform";
            rewardName = "Bronze 2";
            rewardFileNumber = 2;
        } else {
            prize1 = "red";
            prize2 = "83+";
            prize3 = "old_inform";
            rewardName = "Bronze 3";
            rewardFileNumber = 1;
        }
        // File numbers run from 1 for Bronze 3 to 12 for Elite 1, giving names reward1 to
        // reward12.
        Reward reward = new Reward();
        reward.fileName =  "reward" + rewardFileNumber;
        reward.name = rewardName;
        reward.prize1 = prize1;
        reward.prize2 = prize2;
        reward.prize3 = prize3;
        return reward;
    }
}
