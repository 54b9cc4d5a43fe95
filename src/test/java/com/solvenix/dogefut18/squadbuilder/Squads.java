package com.solvenix.dogefut18.squadbuilder;

import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cards.MyCardsFragment;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.match.MatchFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Test helpers: a squad of one club in the inventory, and the player's taps that put it on the pitch. */
public final class Squads {
    /**
     * Index 0 is card_1; only the 11 starting slots are listed.
     */
    public static final int[] SLOTS = {R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5,
            R.id.card_6, R.id.card_7, R.id.card_8, R.id.card_9, R.id.card_10, R.id.card_11};

    private Squads() {
    }

    /** Runs the main looper's work for the given milliseconds of screen time (layouts, posts, animations). */
    public static void idle(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Adds to the inventory, for each position of the formation, a card of the club. */
    public static void addClubSquad(MainActivity main, String formation, int clubId) {
        // Collects the chosen ids so positions with the same name each get a different card.
        Set<Integer> used = new HashSet<>();
        for (String position : main.getAppManager().getFormationDao().get(formation).positionsNames) {
            // get(0) throws if the club has no remaining card for the position.
            Card card = main.getAppManager().getCardDao().getCards(null, null, null, null, clubId, position, used).get(0);
            used.add(card.id);
            main.getAppManager().getCardService().addToInventory(card.id);
        }
    }

    /** Taps the slot in the shown squad builder and picks the first card My cards offers for it, which returns to the builder. */
    public static void pick(MainActivity main, int slot) {
        main.findViewById(SLOTS[slot]).performClick();
        idle(300);
        assertTrue(main.currentFragment instanceof MyCardsFragment);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Item 0 is the first card offered; the view argument is not needed to fire the click.
        grid.performItemClick(null, 0, 0);
        idle(300);
    }

    /** Fills the first slots of the shown squad builder through the picker. */
    public static void pickAll(MainActivity main, int slots) {
        for (int slot = 0; slot < slots; slot++) {
            pick(main, slot);
        }
    }

    /** Taps the builder's challenge button, then play in its dialog, which opens the match. */
    public static void playFromDialog(MainActivity main) {
        main.findViewById(R.id.sbc_button).performClick();
        // Runs only the tasks already due, without moving the clock.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment instanceof MatchFragment);
    }
}
