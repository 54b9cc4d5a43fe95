/*
 * Drives the My cards screen under Robolectric in a freshly started app. Each scenario owns cards
 * through CardService, opens the screen, narrows the grid with the filter bar's pickers and then
 * acts on the card dialog. The helpers find a card's entry in a picker by scanning the service's
 * info list for its index, click that grid position and expect to be back on My cards. Clickable
 * views of a dialog are found by a depth-first walk, so their indexes follow layout order.
 */
package com.solvenix.dogefut18.cards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.PositionChangeCard;
import com.solvenix.dogefut18.game.RankInfo;
import com.solvenix.dogefut18.inventory.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCardsTest {

    private MainActivity main;
    private CardService cardService;
    private Card first;
    private Card second;

    /** Owns two cards of different ratings, the first one of a position that can be changed, and opens My cards. */
    private void openMyCards() {
        main = (MainActivity) AppLauncher.start();
        cardService = main.getAppManager().getCardService();
        // The earliest card whose position has change modifiers becomes first, and the next card
        // after it with a different overall becomes second, so a rank filter on either rating
        // shows just one of the two; without such a pair the fields stay null.
        for (Card card : cardService.getCardDao().getList()) {
            if (first == null && !CardPosModifiersDao.getModifiers(card.position).isEmpty()) {
                first = card;
            } else if (first != null && card.overall != first.overall) {
                second = card;
                break;
            }
        }
        cardService.addToInventory(first);
        cardService.addToInventory(second);
        main.findViewById(R.id.menu_my_cards_text_view).performClick();
        Shop.idle(1);
    }

    /**
     * Number of items in the current grid's adapter, which is the count of owned cards that pass
     * the active filters.
     */
    private int shown() {
        return ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount();
    }

    /** Taps the first card of the grid and returns its dialog. */
    private View tapFirstCard() {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        Shop.idle(1);
        return Shop.dialog();
    }

    /**
     * Pre-order walk: a matching view is added before its children, and children in index order,
     * so get(0) is the first clickable view of that type in layout order; views without click
     * listeners are skipped but still searched.
     */
    private static List<View> tappable(View root, Class<?> type, List<View> found) {
        if (type.isInstance(root) && root.hasOnClickListeners()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tappable(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** A filter picker of the filter bar: its tile at the position, then back on My cards. */
    private void pick(int buttonId, Class<?> picker, int position) {
        main.findViewById(buttonId).performClick();
        Shop.idle(1);
        // Each picker shows its choices in a grid with the same gridview id, so the same lookup
        // clicks the tile at the position.
        assertTrue(picker.isInstance(main.currentFragment));
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, position, position);
        Shop.idle(1);
        assertTrue(main.currentFragment instanceof MyCardsFragment);
    }

    private void pickRank(int rank) {
        List<RankInfo> ranks = cardService.getRanksInfo();
        int i = 0;
        // Linear search; a rank missing from the list runs past its end and throws
        // IndexOutOfBoundsException, and the index found is used as the picker's grid position.
        while (ranks.get(i).rank != rank) {
            i++;
        }
        pick(R.id.choose_rank, ChooseRankFragment.class, i);
    }

    @Test
    public void theFiltersNarrowTheGridAndTheCardDialogFavouritesAndQuickSells() {
        openMyCards();
        // Both owned cards show with no filter, which needs the inventory to start empty.
        assertEquals(2, shown());
        pickRank(first.overall);
        assertEquals(1, shown());
        // The first clickable image of the card dialog is tapped and the card is then expected to
        // be a favourite.
        ImageView star = (ImageView) tappable(tapFirstCard(), ImageView.class, new ArrayList<View>()).get(0);
        star.performClick();
        assertTrue(cardService.getInventoryCard(cardService.findCardByCardIdInInventory(first.id)).favorite);
        // A favourite card's dialog keeps its Sell button hidden.
        assertEquals(View.GONE, Shop.text(Shop.dialog(), "Sell (").getVisibility());
        tappable(Shop.dialog(), ImageView.class, new ArrayList<View>()).get(1).performClick();

        main.findViewById(R.id.clear_rank).performClick();
        assertEquals(2, shown());
        // With the favourites filter on only the starred card remains; the second click turns the
        // filter off again for the rest of the test.
        main.findViewById(R.id.choose_favorities).performClick();
        assertEquals(1, shown());
        main.findViewById(R.id.choose_favorities).performClick();

        pickRank(second.overall);
        Shop.text(tapFirstCard(), "Sell (").performClick();
        // The sale adds the card's price to a starting balance of 1000 coins, and the sold card
        // leaves the rank filter with nothing to show.
        assertEquals(1000 + cardService.getCardPrice(second), main.getCoins());
        assertEquals(1, Shop.cards(main));
        assertEquals(0, shown());
    }

    @Test
    public void aCentralMidfielderIsOfferedBothNeighbouringPositions() {
        // The order matters: the position change test takes get(0) of this list as its target.
        assertEquals(Arrays.asList("CDM", "CAM"), CardPosModifiersDao.getModifiers("CM"));
    }

    @Test
    public void theNameGuessPaysAndAPositionCardChangesThePosition() {
        openMyCards();
        pickRank(first.overall);
        List<CountryInfo> countries = cardService.getCountriesInfo();
        int country = 0;
        // Same index search as pickRank, over countries and then card types.
        while (countries.get(country).countryId != first.nationId) {
            country++;
        }
        pick(R.id.choose_country, CountriesFragment.class, country);
        List<CardTypeInfo> types = cardService.getCardTypesInfo();
        int type = 0;
        while (types.get(type).card != first.cardType) {
            type++;
        }
        pick(R.id.choose_card_type, CardTypesFragment.class, type);
        // Rank, country and card type together leave only the first card.
        assertEquals(1, shown());
        View dialog = tapFirstCard();
        // After the dialog's third clickable image is tapped, the loop taps, for each of the first
        // two characters of the short name, the first letter tile whose text equals it.
        tappable(dialog, ImageView.class, new ArrayList<View>()).get(2).performClick();
        String name = first.getShortName(true);
        for (int i = 0; i < 2; i++) {
            for (View letter : tappable(dialog, TextView.class, new ArrayList<View>())) {
                if (((TextView) letter).getText().toString().equals(name.substring(i, i + 1))) {
                    letter.performClick();
                    break;
                }
            }
        }
        Shop.idle(3);
        // The right guess is expected to lift the coins from 1000 to 2000 and to record the
        // player's true name.
        assertEquals(2000, main.getCoins());
        assertTrue(cardService.hasTrueName(first.playerId));

        String to = CardPosModifiersDao.getModifiers(first.position).get(0);
        PositionChangeCard posCard = new PositionChangeCard();
        // The card's id is the number CardPosModifiersDao gives for this from/to pair of
        // positions.
        posCard.id = CardPosModifiersDao.getCardNumber(first.position, to);
        posCard.positionFrom = first.position;
        posCard.positionTo = to;
        cardService.addToInventoryItemInner(posCard);
        Shop.text(dialog, main.getString(R.string.change_position)).performClick();
        Shop.idle(1);
        assertTrue(main.currentFragment instanceof CardPosModifiersFragment);
        // The first offered position card is chosen and the confirmation dialog's positive button
        // applies it.
        main.findViewById(R.id.first_card).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.idle(3);
        // The owned card named by cardPosInventoryId now reports the new position, and the
        // position card is used up.
        assertEquals(to, cardService.getInventoryCard(main.cardPosInventoryId).getChangedPosition());
        assertEquals(0, cardService.getInventoryCardPosList().size());
    }
}
