/*
 * Checks the start-up step that moves the old save files from the download directory to the app's
 * storage. With the content, init and resource_cache folders present every save arrives with its
 * content, no failure alert shows and start-up reaches the engine's CpuInfo call. Without them the
 * failure alert is shown with only part of the saves moved, and cancelling it lets start-up go on.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import common.AppLogger;
import standin.StandInEngine;

/** On API 29+ the start-up moves the old save files from the download dir to the app's storage. */
@RunWith(RobolectricTestRunner.class)
public class MoveResourceTest {
    private static final String[] SAVES = {"IzaSvDL.bin", "IzaSvOpt.bin", "IzaSvTut.bin"};

    /** What an older version left in the download dir, before the start-up reaches MOVE_RESOURCE. */
    private static void oldSaves(UE3JavaApp app, boolean folders) throws Exception {
        String from = AppLogger.getDownloadDir(app);
        new File(from).mkdirs();
        // With folders false the three folders are not made, which the failure test relies on to
        // get the alert.
        for (String folder : folders ? new String[] {"content", "init", "resource_cache"} : new String[0]) {
            new File(from + folder).mkdirs();
        }
        for (String name : SAVES) {
            Files.write(new File(from + name).toPath(), name.getBytes(StandardCharsets.UTF_8));
            // Each file's content is its own name so a moved copy can be matched to its source;
            // earlier copies in storage are deleted so finding one there shows a fresh move.
            new File(AppLogger.getStorageDir(app) + name).delete();
        }
    }

    private static boolean gameStartup() {
        // A CpuInfo call marks start-up as past the move step.
        return StandInEngine.calls.stream().anyMatch(call -> call.startsWith("CpuInfo("));
    }

    private static AlertDialog alert(String text) {
        // Only a showing AlertDialog whose message equals text counts; null when there is none.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).findFirst().orElse(null);
    }

    @Test
    public void resourceDirectoryMove() throws Exception {
        UE3JavaApp app = Host.start();
        oldSaves(app, true);
        Host.runUntil(() -> new File(AppLogger.getStorageDir(app) + "IzaSvDL.bin").exists());
        Host.runUntil(MoveResourceTest::gameStartup);
        for (String name : SAVES) {
            assertArrayEquals(name.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(AppLogger.getStorageDir(app) + name).toPath()));
        }
        assertNull(alert(app.getString(R.string.MoveDirectoryFailed)));
    }

    @Test
    public void resourceDirectoryMoveFailure() throws Exception {
        UE3JavaApp app = Host.start();
        oldSaves(app, false);
        String text = app.getString(R.string.MoveDirectoryFailed);
        Host.runUntil(() -> alert(text) != null);
        assertFalse(new File(AppLogger.getStorageDir(app) + "IzaSvDL.bin").exists());
        assertTrue(new File(AppLogger.getStorageDir(app) + "IzaSvOpt.bin").exists());
        // Cancel only closes the alert, and the start-up goes on
        AlertDialog dialog = alert(text);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog must be closed and start-up must reach CpuInfo; both are polled together.
        Host.runUntil(() -> !dialog.isShowing() && gameStartup());
    }
}
