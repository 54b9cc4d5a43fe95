/*
 * Robolectric tests of AppManager start-up. One test initializes it with the test application and
 * checks that the case, card, formation and state services are filled from the bundled assets. The
 * other gives it a context whose AssetManager serves a packs.json with one extra byte, and expects
 * initialize to throw a RuntimeException whose message starts with "Hack:".
 */
package com.solvenix.dogefut18.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void loadsEveryAssetAndResolvesTheNamedKeys() {
        AppManager appManager = new AppManager();
        appManager.initialize(RuntimeEnvironment.getApplication());

        // Each key must resolve to a case, and a null from findByKey fails with the key as the
        // message.
        for (String key : new String[]{"bronze", "silver", "gold", "club", "83+club", "llama1", "lw_3", "wc"}) {
            assertNotNull(key, appManager.getCaseDao().findByKey(key));
        }
        // The newest team-of-the-week number must list at least three cards.
        assertTrue(appManager.getCardDao().getTotw(appManager.getCardDao().getLastTotwNum()).size() >= 3);
        assertNotNull(appManager.getFormationDao().get("4-4-2"));
        // The starting balance must be positive.
        assertTrue(appManager.getStateService().getCoins() > 0);
    }

    @Test
    public void refusesAModifiedPacksFile() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // The entry is named "assets/packs.json" because an APK keeps its assets under that
        // prefix, so addAssetPath can serve the zip as an asset root.
        File apk = File.createTempFile("assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
             InputStream packs = app.getAssets().open("packs.json")) {
            zip.putNextEntry(new ZipEntry("assets/packs.json"));
            byte[] buffer = new byte[8192];
            // Copies until read returns 0 or -1 at the end of the stream.
            for (int n; (n = packs.read(buffer)) > 0; ) {
                zip.write(buffer, 0, n);
            }
            // The one space written after the copy is the only change, so the packed file differs
            // from the shipped one by a single trailing byte.
            zip.write(' ');
        }
        // A fresh AssetManager gets the zip as its only asset path through reflection.
        final AssetManager modified = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(modified, apk.getPath());

        try {
            // The anonymous wrapper overrides only getAssets, so every other context call still
            // reaches the real application.
            new AppManager().initialize(new ContextWrapper(app) {
                @Override
                public AssetManager getAssets() {
                    return modified;
                }
            });
            // Reached only if initialize returns normally.
            fail("a modified packs.json must stop the start");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Hack:"));
        }
    }
}
