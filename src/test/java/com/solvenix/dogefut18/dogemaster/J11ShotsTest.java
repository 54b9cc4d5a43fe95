package com.solvenix.dogefut18.dogemaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.career.CareerTest;
import com.solvenix.dogefut18.career.SeasonsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class J11ShotsTest {
    static void shot(MainActivity main, String name) throws Exception {
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        View root = main.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/j11-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        MainActivity main = CareerTest.createCareer("Doge");
        shot(main, "career");
        new SeasonsDao(main).addMatch(0, 2, 0);
        new SeasonsDao(main).addMatch(0, 1, 1);
        new SeasonsDao(main).addMatch(0, 0, 1);
        main.gotoSeasons();
        shot(main, "seasons");
        main.getStateService().setFutChampionsLocked(false);
        main.getStateService().increaseFutChampionsWins();
        main.getStateService().increaseFutChampionsWins();
        main.getStateService().increaseFutChampionsLoses();
        main.gotoDogeChampions();
        shot(main, "champions");
        com.solvenix.servers.TournamentServer.start(main.getAppManager());
        main.gotoActiveTournaments();
        shot(main, "list");
        main.getStateService().setMySquad("t2", java.util.Arrays.asList(1,1,1,1,1,1,1,1,1,1,1));
        com.solvenix.servers.TournamentServer.stop();
    }
}
