package com.solvenix.dogefut18.inventory;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.menu.SlidingTabsColorsFragment;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the pack, card and shop tests: what a player taps, and the looper. */
public class Shop {

    /**
     * Advances the looper clock, so delayed tasks due within that time run as well.
     */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the grid item whose name reads as the case with this code (the grid of the screen on show). */
    public static void tapItem(MainActivity main, String code) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        String name = main.getAppManager().getCaseDao().findByKey(code).name;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                grid.performItemClick(row, i, i);
                idle(1);
                return;
            }
        }
        // Fails the test when no item carries the name.
        throw new AssertionError(code + " not listed");
    }

    private static void toMainScreen(MainActivity main) {
        // Goes back once only, so callers must be one step away from the main screen.
        if (!(main.currentFragment instanceof SlidingTabsColorsFragment)) {
            main.onBackPressed();
            idle(1);
        }
    }

    /** A tile of the main screen, swiping through the tabs until it shows. */
    public static void tapTile(MainActivity main, int tileId) {
        toMainScreen(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Swipes from tab 0 onward until the tile is in the layout.
        for (int tab = 0; main.findViewById(tileId) == null; tab++) {
            pager.setCurrentItem(tab);
            idle(1);
        }
        main.findViewById(tileId).performClick();
        idle(1);
    }

    /** The Packs tile, then the tab, then the item. */
    public static void buy(MainActivity main, int tabId, String code) {
        toMainScreen(main);
        main.findViewById(R.id.menu_pack_text_view).performClick();
        idle(1);
        main.findViewById(tabId).performClick();
        tapItem(main, code);
    }

    /** Puts a pack into My Packs and opens it from the My Packs tile. */
    public static void openOwned(MainActivity main, String code) {
        // Inserted straight into the DAO, so no coins are spent.
        main.getAppManager().getMyPacksDao(main).insertCase(code);
        toMainScreen(main);
        main.findViewById(R.id.menu_my_packs_text_view).performClick();
        idle(1);
        tapItem(main, code);
    }

    public static int ownedPacks(MainActivity main) {
        return main.getAppManager().getMyPacksDao(main).getMyCasesList().size();
    }

    public static int cards(MainActivity main) {
        return main.getAppManager().getCardService().getPlayersCount();
    }

    /** The dialog on show, or null. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Also null when the latest dialog has been dismissed; the decor view lets findViewById
        // search the whole window.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The first view under root whose text starts with the given text. */
    public static TextView text(View root, String start) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(start)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
