/*
 * Tests the resource-pack download that the engine drives through the app's JavaCallback methods,
 * against a file server set up per test: the test puts pack files there, starts a download for a
 * pack directory, then polls the download state until it reaches 6 (done) or 20 (failed). The
 * helpers count requests in the server's log, read the saved copies under the app's storage
 * "content/" folder, and list the storage or cache files the process still holds open, so each
 * test can check what was fetched, what was kept and that nothing stays open.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.AppLogger;
import standin.FileServer;

/** The engine downloads a resource pack by its res_change.list and polls the progress. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePackTest {
    /**
     * Listed time given to every pack file put on the server, unless a test gives a later one.
     */
    private static final long LISTED = 1577836800000L;
    /**
     * Base address; each download appends the pack directory to it.
     */
    private static final String URL = "http://rs-jp.game.example";

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] local(UE3JavaApp app, String name) throws Exception {
        return Files.readAllBytes(new File(AppLogger.getStorageDir(app) + "content/" + name).toPath());
    }

    /**
     * Notes how many times the list was fetched before starting, so a state 6 left over from the
     * previous download cannot end the wait early; it waits for both a new fetch of
     * res_change.list and state 6.
     */
    private static void download(UE3JavaApp app, int state, String dir) throws Exception {
        int lists = fetched(dir + "res_change.list");
        app.JavaCallback_StartDownloadResourcePack(state, URL + dir);
        Host.runUntil(() -> fetched(dir + "res_change.list") > lists && app.JavaCallback_GetDownloadResourcePackStateChanged() == 6);
    }

    private static int fetched(String path) {
        // Counts exact matches of the path in a copy of the server's request log, taken before
        // counting.
        return Collections.frequency(new ArrayList<>(FileServer.resources.requests), path);
    }

    /** The files under the app's storage and cache that this process still holds open. */
    private static List<String> openFiles(UE3JavaApp app) throws Exception {
        // Canonical paths, because the /proc/self/fd links resolve to real paths and a prefix test
        // against a non-canonical path could miss them.
        String storage = new File(AppLogger.getStorageDir(app)).getCanonicalPath(), cache = new File(AppLogger.getCacheDir(app)).getCanonicalPath();
        List<String> open = new ArrayList<>();
        // On Linux each open descriptor of this process appears here as a symbolic link to the
        // file it holds.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor closed between the listing and this read throws IOException and is
                // skipped.
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                if (target.startsWith(storage) || target.startsWith(cache)) {
                    open.add(target);
                }
            } catch (IOException closedMeanwhile) {
            }
        }
        return open;
    }

    @Test
    public void resourcePackDownload() throws Exception {
        UE3JavaApp app = Host.start();
        FileServer.resources.put("/a6pack/bgm01.mp3", bytes("bgm"), LISTED, 1);
        FileServer.resources.put("/a6pack/chara01_SF.xxx", bytes("chara"), LISTED, 2);
        // The last argument decides which files a download takes: with state 2, the files put with
        // 1 and 2 are fetched, and this one, put with 3, is neither requested nor saved.
        FileServer.resources.put("/a6pack/event09_SF.xxx", bytes("for state 3"), LISTED, 3);
        FileServer.resources.put("/a6pack/scene01.xxx", new byte[300000], LISTED, 1);
        List<Integer> states = new ArrayList<>();
        List<String> progress = new ArrayList<>();
        // Slows each server reply so the polls below see the intermediate states and a half-done
        // file; reset in finally because the server is shared by later tests.
        FileServer.resources.delayMs = 300;
        try {
            app.JavaCallback_StartDownloadResourcePack(2, URL + "/a6pack/");
            Host.runUntil(() -> {
                int state = app.JavaCallback_GetDownloadResourcePackStateChanged();
                // Records the state only when it changes, so the list holds the order of distinct
                // states.
                if (states.isEmpty() || states.get(states.size() - 1) != state) {
                    states.add(state);
                }
                // Progress and total come back in MB and are scaled by 1048576 to bytes; the info
                // text's size is the total listed bytes in KB, 300008 / 1024 ≈ 292.98.
                progress.add(app.JavaCallback_GetDownloadResourcePackProgressFile() + "/" + app.JavaCallback_GetDownloadResourcePackProgressFileTotal()
                        + " " + app.JavaCallback_GetDownloadResourcePackProgress() * 1048576 + "/" + app.JavaCallback_GetDownloadResourcePackProgressTotal() * 1048576
                        + " " + app.JavaCallback_GetDownloadResourcePackProgressInfo());
                return state == 6;
            });
        } finally {
            FileServer.resources.delayMs = 0;
        }
        // States before the first 4 are ignored; from there on the order must be exactly 4, 5, 6,
        // and a run with no 4 makes indexOf give -1 and subList throw.
        assertEquals(List.of(4, 5, 6), states.subList(states.indexOf(4), states.size()));
        // halfway through the third file: 150000 of 300000 bytes; 300008 bytes listed in all
        assertTrue(progress.toString(), progress.contains("2.0/3.0 150000.0/300001.0 2 / 3 ( 292.98 KB ) : 50.00 %"));
        assertArrayEquals(bytes("bgm"), local(app, "bgm01.mp3"));
        assertArrayEquals(bytes("chara"), local(app, "chara01_SF.xxx"));
        assertArrayEquals(new byte[300000], local(app, "scene01.xxx"));
        assertFalse(new File(AppLogger.getStorageDir(app) + "content/event09_SF.xxx").exists());
        assertEquals(0, fetched("/a6pack/event09_SF.xxx"));
        // After the download no pack file in storage or cache may still be open.
        assertEquals(List.of(), openFiles(app));
    }

    @Test
    public void resChangeListRules() throws Exception {
        UE3JavaApp app = Host.start();
        FileServer.resources.put("/a6rules/map_town.xxx", bytes("town"), LISTED, 1);
        FileServer.resources.put("/a6rules/item_SF.xxx", bytes("item"), LISTED, 1);
        download(app, 1, "/a6rules/");
        assertArrayEquals(bytes("town"), local(app, "map_town.xxx"));
        // files on the device newer than their listed date are kept; a file listed newer is fetched again
        FileServer.resources.put("/a6rules/item_SF.xxx", bytes("item v2"), System.currentTimeMillis() + 3600000, 1);
        download(app, 1, "/a6rules/");
        assertEquals(1, fetched("/a6rules/map_town.xxx"));
        assertEquals(2, fetched("/a6rules/item_SF.xxx"));
        assertArrayEquals(bytes("item v2"), local(app, "item_SF.xxx"));
        // after the engine's ResourceDelete the pack is fetched whole
        app.JavaCallback_ResourceDelete();
        download(app, 1, "/a6rules/");
        assertEquals(2, fetched("/a6rules/map_town.xxx"));
        assertEquals(3, fetched("/a6rules/item_SF.xxx"));
    }

    @Test
    public void resourcePackMissingFile() throws Exception {
        UE3JavaApp app = Host.start();
        // The list names scene404 only; the client appends ".xxx" to fetch it, and the server has
        // no such file, so each request fails.
        FileServer.resources.put("/a6broken/res_change.list", bytes("1\nscene404,2020/01/01 00:00:00,1,10\n"), LISTED, 0);
        app.JavaCallback_StartDownloadResourcePack(1, URL + "/a6broken/");
        // 20 is the state the download ends in after its retries run out.
        Host.runUntil(() -> app.JavaCallback_GetDownloadResourcePackStateChanged() == 20);
        assertEquals("one try and ten retries", 11, fetched("/a6broken/scene404.xxx"));
    }
}
