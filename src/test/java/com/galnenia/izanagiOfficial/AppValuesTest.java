/*
 * Checks the values the activity hands the engine through its `JavaCallback` methods: storage
 * paths, a local key/value store, the command line, performance and resolution settings, URL
 * encoding, device strings and free storage. `ScaleApp` replaces the engine's resolution-scale
 * answer, so the second test can feed chosen scales into the seeding that
 * `JavaCallback_OpenSettingsMenu` does when settings are missing. Settings live in the
 * `SharedPreferences` named after the package, and clearing them forces that seeding.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import standin.Launcher;

@RunWith(RobolectricTestRunner.class)
public class AppValuesTest {

    /** The app with an engine that answers a chosen resolution scale. */
    public static class ScaleApp extends UE3JavaApp {
        /**
         * The scale the overridden engine call returns; it is set before each
         * `JavaCallback_OpenSettingsMenu`.
         */
        float engineScale;

        @Override
        public float NativeCallback_GetResolutionScale() {
            return engineScale;
        }
    }

    /** The engine reads the app's values, its settings seeded from the engine, and the device facts. */
    @Test
    public void appValuesSettingsAndDeviceInfo() throws Exception {
        UE3JavaApp app = RunningGame.atSignIn().app;
        String storage = app.getExternalFilesDir(null).getPath() + "/";
        assertEquals(storage, app.JavaCallback_getAppLocalValue("STORAGE_ROOT"));
        assertEquals(app.getCacheDir().getPath() + "/", app.JavaCallback_getAppLocalValue("CACHE_PATH"));
        assertFalse(app.JavaCallback_hasAppLocalValue("SERVER_IDX"));
        app.JavaCallback_setAppLocalValue("SERVER_IDX", "2");
        assertTrue(app.JavaCallback_hasAppLocalValue("SERVER_IDX"));
        assertEquals("2", app.JavaCallback_getAppLocalValue("SERVER_IDX"));
        assertEquals("", app.JavaCallback_GetAppCommandLine()); // the assets hold no UE3CommandLine.txt

        // Both getters report -1 until the settings menu has been opened once.
        assertEquals(-1, app.JavaCallback_GetPerformanceLevel());
        assertEquals(-1.0f, app.JavaCallback_GetResolutionScale(), 0);
        app.JavaCallback_OpenSettingsMenu(); // the engine answers level 1, scale 1.0
        assertEquals(1, app.JavaCallback_GetPerformanceLevel());
        assertEquals(1.0f, app.JavaCallback_GetResolutionScale(), 0);

        // Form encoding: the space becomes '+', '&' and '=' are escaped, and 日 becomes its three
        // UTF-8 bytes.
        assertEquals("a+b%26c%3D%E6%97%A5", app.JavaCallback_UrlEncode("a b&c=日"));
        ShadowBuild.setModel("SO-41B");
        ShadowBuild.setVersionRelease("15");
        assertEquals("Android SO-41B [ OS:15 ]", app.JavaCallback_GetDeviceInfoAndroid());
        assertEquals(35, app.JavaCallback_GetSDKVersion());
        ShadowStatFs.registerStats(storage, 1000, 600, 500);
        // Free space is available blocks times the 4096-byte block size: 500 × 4096 = 2,048,000.
        assertEquals(500 * 4096, app.JavaCallback_GetSystemInfo(0));
        ShadowStatFs.registerStats(storage, 2000000, 1500000, 1000000); // 4 GB free
        // 1,000,000 × 4096 = 4,096,000,000 exceeds `Integer.MAX_VALUE`, so the result is capped
        // there.
        assertEquals(Integer.MAX_VALUE, app.JavaCallback_GetSystemInfo(0));
        assertEquals("googleplay", app.JavaCallback_GetDistributionCode());
    }

    /** Missing settings are seeded with the engine's scale snapped to 0.5/0.75/1.0, a last-used choice is kept, onStop makes the current ones the last-used. */
    @Test
    public void settingsSnapKeepAndStop() throws Exception {
        Launcher.setUp();
        ActivityController<ScaleApp> controller = Robolectric.buildActivity(ScaleApp.class).setup();
        ScaleApp app = controller.get();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // Engine scale paired with the expected snap; the boundary rows show below 0.6 → 0.5, 0.6
        // up to below 0.8 → 0.75, and 0.8 or more → 1.0.
        float[][] snaps = {{0.3f, 0.5f}, {0.59f, 0.5f}, {0.6f, 0.75f}, {0.79f, 0.75f}, {0.8f, 1.0f}, {1.5f, 1.0f}};
        for (float[] snap : snaps) {
            // Clearing the preferences makes the settings missing, so every call seeds them again.
            prefs.edit().clear().commit();
            app.engineScale = snap[0];
            app.JavaCallback_OpenSettingsMenu();
            assertEquals(snap[1], app.JavaCallback_GetResolutionScale(), 0);
            assertEquals(snap[1], prefs.getFloat("cur_resolution_scale", -1), 0);
        }
        app.engineScale = 0.5f;
        app.JavaCallback_OpenSettingsMenu(); // the current settings exist: nothing changes
        // Still 1.0 from the last snap row, because existing settings are not reseeded.
        assertEquals(1.0f, prefs.getFloat("cur_resolution_scale", -1), 0);

        prefs.edit().remove("cur_resolution_scale").putInt("lw_performance", 3).commit();
        app.JavaCallback_OpenSettingsMenu();
        // Only the removed current scale is reseeded, from the engine's 0.5; the getters report
        // the stored last-used level 3 and scale 1.0.
        assertEquals(0.5f, prefs.getFloat("cur_resolution_scale", -1), 0);
        assertEquals(3, app.JavaCallback_GetPerformanceLevel());
        assertEquals(1.0f, app.JavaCallback_GetResolutionScale(), 0);

        controller.pause().stop();
        // After stop the getters return the current values, level 1 and scale 0.5.
        assertEquals(1, app.JavaCallback_GetPerformanceLevel());
        assertEquals(0.5f, app.JavaCallback_GetResolutionScale(), 0);
    }
}
