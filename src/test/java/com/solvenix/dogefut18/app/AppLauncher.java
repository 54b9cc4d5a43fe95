package com.solvenix.dogefut18.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.solvenix.market.server.MarketServer;
import com.solvenix.servers.JackpotRoomServer;
import com.solvenix.servers.TournamentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here: the manifest's launcher activity, then the activity it
 * starts, and saves what the main screen shows to target/screens/main.png.
 * Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    /** The market server that a start brought up in this Robolectric sandbox; null where market.rootUrl was given. */
    public static MarketServer market;

    /**
     * Brings up the stand-ins of the game's servers that the app reaches: the tournament and skins-jackpot servers,
     * afresh on this app's AppManager, and, unless market.rootUrl was given, a market server on a free loopback port
     * with market.rootUrl pointed at it: one kept for each sandbox, as each has its own market client.
     */
    private static void startServers() {
        AppManager appManager = ((OpenPackApplication) RuntimeEnvironment.getApplication()).getAppManager();
        // Stopping first replaces a server left bound to an earlier sandbox's AppManager.
        TournamentServer.stop();
        TournamentServer.start(appManager);
        JackpotRoomServer.stop();
        JackpotRoomServer.start(appManager);
        // Records the user's rootUrl once, before this method overwrites it, so a later call does
        // not mistake the local server's URL for a given one.
        if (System.getProperty("market.givenRootUrl") == null) {
            System.setProperty("market.givenRootUrl", System.getProperty("market.rootUrl", ""));
        }
        if (System.getProperty("market.givenRootUrl").isEmpty()) {
            try {
                // Port 0 lets the system pick a free port; a server already started in this
                // sandbox is reused.
                market = market == null ? MarketServer.start(0) : market;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set after start so the client sees the port actually bound.
            System.setProperty("market.rootUrl", market.getRootUrl());
        }
    }

    /** Brings up the servers, starts SplashActivity and follows it into the activity it opens; returns that activity. */
    public static Activity start() {
        startServers();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs posted tasks so the splash issues its startActivity.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // setup takes the activity through create, start, resume and visible.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void launch() throws Exception {
        View root = start().getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
