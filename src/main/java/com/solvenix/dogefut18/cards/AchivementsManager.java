/*
 * Unlocks achievements after a pack is opened: one for each opened-pack threshold passed and one
 * for a lucky pack, then hands over to MainActivity.checkAchivements. Every threshold is checked
 * on each call, not only the one just crossed.
 */
package com.solvenix.dogefut18.cards;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.PackInfo;

public class AchivementsManager {

    public static void checkAchivements(MainActivity mainActivity, StateService stateService, PackInfo openedPack) {
        int openedPackCount = stateService.getOpenedPackCount();

        // Thresholds are strict and cumulative, so 201 opened packs unlocks the first two and
        // exactly 50 unlocks none.
        if (openedPackCount > 50) {
            mainActivity.unlockAchievements(R.string.achievement_good_start);
        }

        if (openedPackCount > 200) {
            mainActivity.unlockAchievements(R.string.achievement_good_job);
        }

        if (openedPackCount > 500) {
            mainActivity.unlockAchievements(R.string.achievement_experienced_pack_opener);
        }

        if (openedPackCount > 1000) {
            mainActivity.unlockAchievements(R.string.achievement_pro_pack_opener);
        }

        if (openedPackCount > 2000) {
            mainActivity.unlockAchievements(R.string.achievement_packman);
        }

        if (isLucky(openedPack)) {
            mainActivity.unlockAchievements(R.string.achievement_lucky);
        }

        mainActivity.checkAchivements();
    }

    /**
     * Lucky means at least two cards rated 85 or more; entries whose card is null are skipped.
     */
    public static boolean isLucky(PackInfo openedPack) {
        int goldCards = 0;
        for (CardInfo cardInfo: openedPack.cards) {
            if (cardInfo.card != null && cardInfo.card.overall >= 85) {
                goldCards++;
            }
        }

        return goldCards > 1;
    }
}
