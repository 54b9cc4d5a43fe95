package com.solvenix.dogefut18.jackpotfirebase;

import com.solvenix.dogefut18.game.CardService;

/**
 * The cards every player has put in the current round; it follows the bag as skins arrive.
 */
public class JackpotPlayerAdapter extends WinningSkinsAdapter {

    public JackpotPlayerAdapter(FirebaseActivity activity, JackpotSkinBag jackpotSkinBag, CardService cardService) {
        // This shares the bag's live list rather than a copy, so skins added later are in it.
        super(activity, jackpotSkinBag.getItems(), cardService);
    }
}
