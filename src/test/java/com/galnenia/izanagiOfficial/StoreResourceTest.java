package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.AppLogger;
import standin.FileServer;

/** The store resources are fetched by version.list; its first line is the version the engine reads. */
@RunWith(RobolectricTestRunner.class)
public class StoreResourceTest {

    @Test
    public void storeResourceVersion() throws Exception {
        UE3JavaApp app = Host.start();
        byte[] map = "store map".getBytes(StandardCharsets.UTF_8);
        // The server writes this number as the first line of the directory's lists, and uses 1
        // when none is set, so 7 shows the value really came from the list.
        FileServer.resources.versions.put("/a7store/", 7);
        // The server lists this file without its ".xxx" ending, as "map_a7", with a size of 9
        // bytes and version 0.
        FileServer.resources.put("/a7store/map_a7.xxx", map, 1577836800000L, 0);
        app.JavaCallback_StartDownloadStoreResource("http://rs-jp.game.example/a7store/");
        // The download runs on other threads, so the test waits for the state value 6 before it
        // checks the version and the file.
        Host.runUntil(() -> app.JavaCallback_GetDownloadResourcePackStateChanged() == 6);
        assertEquals(7, app.JavaCallback_GetDownloadStoreResourceVersion());
        assertArrayEquals(map, Files.readAllBytes(new File(AppLogger.getStorageDir(app) + "content/map_a7.xxx").toPath()));
    }
}
