package com.solvenix.dogefut18.cards;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppLauncher;
import com.solvenix.dogefut18.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenPackTest {

    @Test
    public void explore() {
        MainActivity main = (MainActivity) AppLauncher.start();
        main.findViewById(R.id.menu_pack_text_view).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        System.out.println("NOW " + main.currentFragment + " coins " + main.getCoins() + " case " + main.getCase().code + " " + main.getCase().getPrice());
        View frame = main.findViewById(R.id.main_panel_frame);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        System.out.println("coins " + main.getCoins() + " inv " + main.getAppManager().getCardService().getPlayersCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        frame.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("sellall " + main.findViewById(R.id.sell_all).getVisibility() + " info " + ((android.widget.TextView) main.findViewById(R.id.pack_info)).getText());
        main.findViewById(R.id.sell_all).performClick();
        System.out.println("coins " + main.getCoins() + " inv " + main.getAppManager().getCardService().getPlayersCount());
    }
}
