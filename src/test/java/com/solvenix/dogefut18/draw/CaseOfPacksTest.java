/*
 * Buys two YT cases at once, lets the spin finish, then sells one won pack and keeps the other.
 * Shop performs the taps and advances the main looper. The My Packs list is read before and after
 * the sale to work out which pack was sold, and the coins are checked against that pack's case
 * price.
 */
package com.solvenix.dogefut18.draw;

import android.widget.Button;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cases.CaseOfPacks;
import com.solvenix.dogefut18.inventory.Shop;
import com.solvenix.dogefut18.mycases.MyPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CaseOfPacksTest {

    @Test
    public void twoCasesSpinAndTheirPacksAreSoldOrKeptInMyPacks() {
        MainActivity main = (MainActivity) AppLauncher.start();
        // Added to the 1000 coins a fresh start holds, this gives exactly 60000, the price of two
        // cases, so the balance is 0 after opening.
        main.addCoins(59000);
        Shop.buy(main, R.id.cases_button, "yt_case");
        assertEquals(((CaseOfPacks) main.getCase()).getItemOdds().size(),
                ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
        // Raising the count from one to two makes the unlock button show the 60000 total.
        main.findViewById(R.id.case_count_button_plus).performClick();
        assertEquals(main.getString(R.string.open) + " (60000 SC)", ((Button) main.findViewById(R.id.unlock_button)).getText().toString());

        main.findViewById(R.id.unlock_button).performClick();
        assertEquals(0, main.getCoins());
        assertEquals(2, Shop.ownedPacks(main));

        Shop.idle(8);
        List<MyPack> won = main.getAppManager().getMyPacksDao(main).getMyCasesList();
        Shop.dialog().findViewById(R.id.buttonSell).performClick();
        Shop.idle(1);
        List<MyPack> kept = main.getAppManager().getMyPacksDao(main).getMyCasesList();
        assertEquals(1, kept.size());
        // The won pack whose id differs from the single kept pack is the sold one. Comparing only
        // the first won pack's id is enough, because there are just two.
        MyPack sold = won.get(won.get(0).id == kept.get(0).id ? 1 : 0);
        // The balance was 0 before the sale, so after it the balance must equal that case's price
        // exactly.
        assertEquals(main.getAppManager().getCaseDao().findByKey(sold.caseCode).getPrice(), main.getCoins());

        Shop.dialog().findViewById(R.id.buttonContinue).performClick();
        Shop.idle(1);
        // Continue closes the dialog, and the kept pack stays in My Packs.
        assertEquals(null, Shop.dialog());
        assertEquals(1, Shop.ownedPacks(main));
    }
}
