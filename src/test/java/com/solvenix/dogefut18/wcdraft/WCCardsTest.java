/*
 * Covers the WC card collection from two directions. In the first test a saved "wc" pack opens
 * without cost, its cards are saved, listed, filtered by country, and one is sold through its
 * dialog. In the second test WC cards fill the 3-4-1-2 squad for tournament "t29", which then
 * enters the WorldCup Tournament and plays its first match. sellButton finds the sell button
 * inside the card dialog's view tree.
 */
package com.solvenix.dogefut18.wcdraft;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.dogemaster.TournamentFragment;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.InventoryCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.solvenix.dogefut18.wcdraft.WCDraftTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WCCardsTest {

    private static Button sellButton(View view) {
        // Depth-first search: the first Button whose text starts with "Sell (" is returned; a leaf
        // that is not such a button gives null.
        if (view instanceof Button && ((Button) view).getText().toString().startsWith("Sell (")) {
            return (Button) view;
        }
        // The instanceof check is part of the loop condition, so a view that is not a ViewGroup
        // skips the loop and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = sellButton(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void savedWCPackOpensFreeAndItsCardsAreListedFilteredAndSold() {
        MainActivity main = (MainActivity) AppLauncher.start();
        AppManager appManager = main.getAppManager();
        appManager.getWCMyPacksDao(main).insertCase("wc");
        // The balance before opening is the reference for both the free opening and the sale that
        // follows.
        long coins = main.getCoins();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle(1);
        main.findViewById(R.id.my_packs_text_view).performClick();
        idle(1);
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        idle(1);
        View frame = main.findViewById(R.id.main_panel_frame);
        // A press at (5, 5) followed by 30 seconds of looper time plays the pack opening through
        // before the frame is clicked.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(30);
        frame.performClick();
        idle(1);
        main.findViewById(R.id.save_all).performClick();
        int cards = appManager.getWCCardService().getPlayersCount();
        assertTrue(cards > 0);
        // Opening a saved pack leaves the balance unchanged and empties the pack store.
        assertEquals(coins, main.getCoins());
        assertEquals(0, appManager.getWCMyPacksDao(main).getMyCasesList().size());

        main.findViewById(R.id.goto_cards).performClick();
        idle(1);
        assertTrue(main.currentFragment instanceof WCMyCardsFragment);
        // Without a filter, the grid lists every saved WC card.
        assertEquals(cards, ((GridView) main.findViewById(R.id.gridview)).getCount());

        main.findViewById(R.id.choose_country).performClick();
        idle(1);
        GridView countries = (GridView) main.findViewById(R.id.gridview);
        countries.performItemClick(null, 0, 0);
        idle(1);
        // The country chosen in the grid is read back from the activity, and the inventory is
        // counted by nation id to get the size the filtered grid must have.
        CountryInfo country = main.getCountryInfo();
        int ofCountry = 0;
        for (InventoryCard card : appManager.getWCCardService().getInventoryList()) {
            ofCountry += card.card.nationId == country.countryId ? 1 : 0;
        }
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertTrue(main.currentFragment instanceof WCMyCardsFragment);
        // The test requires cards of other nations to be present, so that the filter visibly
        // shrinks the list.
        assertTrue(ofCountry < cards);
        assertEquals(ofCountry, grid.getCount());

        // A cell view from the adapter is passed as the clicked view; the click opens the card's
        // dialog.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle(1);
        Button sell = sellButton(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Every non-digit is removed from the label, so "Sell (1,250)" gives 1250, the amount the
        // sale must add.
        long price = Long.parseLong(sell.getText().toString().replaceAll("[^0-9]", ""));
        sell.performClick();
        assertEquals(coins + price, main.getCoins());
        // A sold card leaves the WC collection, one fewer than before.
        assertEquals(cards - 1, appManager.getWCCardService().getPlayersCount());
    }

    @Test
    public void wcSquadFromTheWCCardsEntersTheWorldCupTournamentAndPlaysItsFirstMatch() {
        MainActivity main = (MainActivity) AppLauncher.start();
        AppManager appManager = main.getAppManager();
        // One WC card per position of the default formation; the first slot is left for the player to fill.
        Set<Integer> used = new HashSet<>();
        List<Integer> squad = new ArrayList<>();
        // Each position asks for a card of that position whose id is not in used yet, so no card
        // is placed twice.
        for (String position : appManager.getFormationDao().get("3-4-1-2").positionsNames) {
            Card card = appManager.getWCCardDao().getCards(null, null, null, null, null, position, used).get(0);
            used.add(card.id);
            int inventoryId = appManager.getWCCardService().addToInventory(card);
            // The first slot stores 0 and every other slot stores its inventory id.
            squad.add(squad.isEmpty() ? 0 : inventoryId);
        }
        main.getStateService().setMySquad("t29", squad);

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // One second after the pager moves to page 2, the tournament menu can be opened.
        idle(1);
        main.findViewById(R.id.menu_tournaments_text_view).performClick();
        idle(1);
        GridView tournaments = (GridView) main.findViewById(R.id.gridview);
        // Adapter cells are built for every row, not only the visible ones, and the add-team
        // button is clicked on the cell named "WorldCup Tournament".
        for (int i = 0; i < tournaments.getAdapter().getCount(); i++) {
            View cell = tournaments.getAdapter().getView(i, null, tournaments);
            if ("WorldCup Tournament".equals(((TextView) cell.findViewById(R.id.tournament_name)).getText().toString())) {
                cell.findViewById(R.id.add_team_button).performClick();
            }
        }
        idle(2);
        assertTrue(main.currentFragment instanceof WCSquadBuilderFragment);
        main.findViewById(R.id.card_1).performClick();
        idle(1);
        assertTrue(main.currentFragment instanceof WCMyCardsFragment);
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        idle(2);
        assertTrue(main.currentFragment instanceof WCSquadBuilderFragment);
        // Filling slot 1 from the WC card grid removes the empty 0 from the saved squad.
        assertTrue(!main.getStateService().getMySquad("t29").contains(0));

        main.findViewById(R.id.sbc_button).performClick();
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.play_button).performClick();
        // Six seconds let the entry finish; the active tournament is then number 29.
        idle(6);
        assertTrue(main.currentFragment instanceof TournamentFragment);
        assertEquals(29, main.firebaseTournamentDao.getCurrentTournament().getActiveTournament().num);
        main.findViewById(R.id.play_button).performClick();
        // Forty seconds cover the first match before its fragment and round are read.
        idle(40);
        assertTrue(main.currentFragment instanceof WCMatchFragment);
        // the server's random results decide whether the team goes on to round 1 or is out (4)
        int round = main.firebaseTournamentDao.getCurrentTournament().getCurrentRound();
        assertTrue(round == 1 || round == 4);
    }
}
