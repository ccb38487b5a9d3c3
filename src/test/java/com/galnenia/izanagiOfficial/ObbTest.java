/*
 * Checks the start-up's OBB step against the FileServer holding the main and patch expansion
 * files: downloads into an emptied OBB directory with progress shown, a failure alert that stops
 * start-up when the server has no files, and the date check that keeps current files, removes
 * other names and fetches both again when one is older. Each test notes the server's request count
 * before start-up and waits for it to grow to know the step has begun, then waits for the CpuInfo
 * call that follows the step. Server settings a test changes are put back in finally blocks
 * because the server is static state seen by later tests.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import common.AppLogger;
import standin.FileServer;
import standin.StandInEngine;

/** The start-up's OBB step checks the expansion files against the server and fetches them. */
@RunWith(RobolectricTestRunner.class)
public class ObbTest {
    /**
     * Marker content: a file that still holds it was not replaced.
     */
    private static final byte[] KEPT = "kept".getBytes(StandardCharsets.UTF_8);

    private static String[] names(UE3JavaApp app) throws Exception {
        // Main and patch expansion file names as the app computes them.
        return new String[] {AppLogger.getMainExpansionName(app, 0), AppLogger.getPatchExpansionName(app, 0)};
    }

    private static File emptyObbDir(UE3JavaApp app) {
        File dir = new File(AppLogger.getObbDir(app));
        dir.mkdirs();
        // Files left by earlier tests are removed so each test starts from an empty directory.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        return dir;
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** The start-up went on past the OBB step (APP_INITIAL_STARTUP asks the engine for the CPU). */
    private static boolean gameStartup() {
        return StandInEngine.calls.stream().anyMatch(call -> call.startsWith("CpuInfo("));
    }

    /** Runs the start-up until its OBB step asks the server. */
    private static void untilObbStep(int asked) throws Exception {
        // asked is the request count before start-up, so any higher count means the OBB step has
        // contacted the server.
        Host.runUntil(() -> FileServer.obb.requests.size() > asked);
    }

    @Test
    public void obbDownload() throws Exception {
        UE3JavaApp app = Host.start();
        File dir = emptyObbDir(app);
        String[] names = names(app);
        // Only the main file is put here; the patch is whatever the server already holds.
        FileServer.obb.put("/obb/" + names[0], new byte[200000], System.currentTimeMillis(), 1);
        List<String> shown = new ArrayList<>();
        int asked = FileServer.obb.requests.size();
        // Slowed responses keep the download in progress long enough to sample it; reset in
        // finally for later tests.
        FileServer.obb.delayMs = 2000;
        try {
            untilObbStep(asked);
            Host.runUntil(() -> {
                // Sampled on each poll, about every 20 ms of run time.
                shown.add(app.progressFraction.getText() + " bar " + app.progressBar.getProgress());
                return gameStartup();
            });
        } finally {
            FileServer.obb.delayMs = 0;
        }
        // One sample must show the text 0 / 2 : 50.00 % with the bar at 50.
        assertTrue(shown.toString(), shown.contains("0 / 2 : 50.00 % bar 50"));
        assertEquals(app.getString(R.string.obb_download), app.statusText.getText().toString());
        assertEquals(View.VISIBLE, app.progressFraction.getVisibility());
        // The main file arrives as 200000 zero bytes and the patch as the server holds it.
        assertArrayEquals(new byte[200000], read(new File(dir, names[0])));
        assertArrayEquals(FileServer.obb.files.get("/obb/" + names[1]).data, read(new File(dir, names[1])));
    }

    @Test
    public void obbDownloadFailure() throws Exception {
        UE3JavaApp app = Host.start();
        emptyObbDir(app);
        // Emptying the server makes every fetch fail; the held copy is put back in finally.
        Map<String, FileServer.Stored> held = new HashMap<>(FileServer.obb.files);
        FileServer.obb.files.clear();
        String text = app.getString(R.string.obb_failed);
        try {
            untilObbStep(FileServer.obb.requests.size());
            Host.runUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                    && d.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        } finally {
            FileServer.obb.files.putAll(held);
        }
        // Start-up stays stopped at the failure alert.
        assertFalse(gameStartup());
    }

    @Test
    public void obbCheckComparesDates() throws Exception {
        // files as new as the server's are kept; files of other names are removed
        UE3JavaApp app = Host.start();
        String[] names = names(app);
        File dir = emptyObbDir(app);
        // A name unlike the expected ones, which the check removes.
        File stray = new File(dir, "main.0.old.obb");
        Files.write(stray.toPath(), KEPT);
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), KEPT);
            // Each file's time equals the server's lastModified, so it counts as current and is
            // kept.
            new File(dir, name).setLastModified(FileServer.obb.files.get("/obb/" + name).lastModified);
        }
        untilObbStep(FileServer.obb.requests.size());
        Host.runUntil(ObbTest::gameStartup);
        assertArrayEquals(KEPT, read(new File(dir, names[0])));
        assertArrayEquals(KEPT, read(new File(dir, names[1])));
        assertFalse(stray.exists());

        // a patch file one second older than the server's brings both files again
        app = Host.start();
        dir = emptyObbDir(app);
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), KEPT);
            new File(dir, name).setLastModified(FileServer.obb.files.get("/obb/" + name).lastModified);
        }
        // The patch is set 1000 ms behind; the expected data shows the main file, though current,
        // is fetched again as well.
        new File(dir, names[1]).setLastModified(FileServer.obb.files.get("/obb/" + names[1]).lastModified - 1000);
        untilObbStep(FileServer.obb.requests.size());
        Host.runUntil(ObbTest::gameStartup);
        assertArrayEquals(FileServer.obb.files.get("/obb/" + names[0]).data, read(new File(dir, names[0])));
        assertArrayEquals(FileServer.obb.files.get("/obb/" + names[1]).data, read(new File(dir, names[1])));
    }
}
