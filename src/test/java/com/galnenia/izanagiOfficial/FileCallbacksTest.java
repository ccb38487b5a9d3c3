/*
 * Drives the app's file callbacks against real files under the app's storage directory and checks
 * both the files and the FILE_DATE preferences, whose keys are full paths and whose values are the
 * recorded date strings. fileManagementCallbacks runs save, append, move, dated move, delete and
 * directory calls as one chain, each step working on what the previous step left.
 * compareDateExternalFile checks the comparison's result codes: -2 for a missing or empty file or
 * an unreadable date, 0 for a match, 1 when the recorded date is newer, and -1 for an older date
 * or a hash or length mismatch.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.AppLogger;

/** The engine's file callbacks write, move and delete files and keep their dates in FILE_DATE. */
@RunWith(RobolectricTestRunner.class)
public class FileCallbacksTest {

    /**
     * UTF-8 bytes of the text, used both as file content and as the expected content.
     */
    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void fileManagementCallbacks() throws Exception {
        UE3JavaApp app = Host.start();
        String dir = AppLogger.getStorageDir(app) + "callbacks/";
        SharedPreferences dates = app.getSharedPreferences("FILE_DATE", 0);
        // The date passed here ends in CRLF, and the stored value checked below has it stripped.
        assertTrue(app.JavaCallback_SaveFileWithFullPath(dir + "save/slot1.dat", bytes("abc"), "2024/05/01 10:00:00\r\n", false));
        // With the last argument true the bytes are appended, giving abcdef, and the date recorded
        // by the first save stays; the new date given here is not stored.
        assertTrue(app.JavaCallback_SaveFileWithFullPath(dir + "save/slot1.dat", bytes("def"), "2024/06/01 10:00:00", true));
        assertArrayEquals(bytes("abcdef"), read(dir + "save/slot1.dat"));
        assertEquals("2024/05/01 10:00:00", dates.getString(dir + "save/slot1.dat", null));

        // A move carries the recorded date over to the new path's key.
        assertTrue(app.JavaCallback_MoveFileWithFullPath(dir + "save/slot1.dat", dir + "save/slot2.dat"));
        assertFalse(new File(dir + "save/slot1.dat").exists());
        assertArrayEquals(bytes("abcdef"), read(dir + "save/slot2.dat"));
        assertEquals("2024/05/01 10:00:00", dates.getString(dir + "save/slot2.dat", null));
        // The dated move records the given date for the destination instead of the carried one.
        assertTrue(app.JavaCallback_MoveFileWithFullPathDate(dir + "save/slot2.dat", dir + "save/slot3.dat", "2024/07/01 09:00:00"));
        assertEquals("2024/07/01 09:00:00", dates.getString(dir + "save/slot3.dat", null));

        // Deleting removes both the file and its FILE_DATE entry.
        assertTrue(app.JavaCallback_DeleteFileWithFullPath(dir + "save/slot3.dat"));
        assertFalse(new File(dir + "save/slot3.dat").exists());
        assertFalse(dates.contains(dir + "save/slot3.dat"));

        // Both missing levels, made and deep, are created in one call.
        app.JavaCallback_MakeDirectory(dir + "made/deep");
        assertTrue(new File(dir + "made/deep").isDirectory());
        assertTrue(app.JavaCallback_SaveFileWithFullPath(dir + "made/deep/x.dat", bytes("x"), "2024/05/01 10:00:00", false));
        // The directory is removed although it still holds a subdirectory and a file.
        assertTrue(app.JavaCallback_DeleteDirectory(dir + "made"));
        assertFalse(new File(dir + "made").exists());
        // a name without a directory is refused
        assertFalse(app.JavaCallback_SaveFileWithFullPath("slot.dat", bytes("x"), "2024/05/01 10:00:00", false));
    }

    @Test
    public void compareDateExternalFile() throws Exception {
        UE3JavaApp app = Host.start();
        String dir = AppLogger.getStorageDir(app) + "compare/";
        // Lower-case hex MD5 of payload; %032x pads to 32 digits, keeping leading zeros the
        // BigInteger value would lose.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes("payload"))));
        String date = "2024/05/01 10:00:00";
        // -2: no file, or an empty one
        assertEquals(-2, app.JavaCallback_CompareDateExternalFile(dir + "none.bin", date, 7, md5));
        new File(dir).mkdirs();
        Files.write(new File(dir + "empty.bin").toPath(), new byte[0]);
        // Zero bytes on disk count as no file, even with a matching given length of 0.
        assertEquals(-2, app.JavaCallback_CompareDateExternalFile(dir + "empty.bin", date, 0, md5));

        // no date recorded: files under 10 MiB are compared by MD5, larger ones by length
        Files.write(new File(dir + "plain.bin").toPath(), bytes("payload"));
        // The expected hash matches once its trailing CRLF is removed.
        assertEquals(0, app.JavaCallback_CompareDateExternalFile(dir + "plain.bin", date, 7, md5 + "\r\n"));
        // replace swaps every occurrence of the first character for z, so the string no longer
        // equals the real hash.
        assertEquals(-1, app.JavaCallback_CompareDateExternalFile(dir + "plain.bin", date, 7, md5.replace(md5.charAt(0), 'z')));
        // With a given length of 10 MiB (10485760) this 7-byte file yields -1 even with the right
        // hash.
        assertEquals(-1, app.JavaCallback_CompareDateExternalFile(dir + "plain.bin", date, 10 << 20, md5));
        Files.write(new File(dir + "big.bin").toPath(), new byte[10 << 20]);
        // A 10 MiB file with a matching given length yields 0 whatever hash string is passed.
        assertEquals(0, app.JavaCallback_CompareDateExternalFile(dir + "big.bin", date, 10 << 20, "not this md5"));
        // One byte short of the file's length, with a wrong hash, yields -1.
        assertEquals(-1, app.JavaCallback_CompareDateExternalFile(dir + "big.bin", date, (10 << 20) - 1, "not this md5"));

        // a recorded date is compared with the given one: 1 when the recorded one is newer
        app.JavaCallback_SaveFileWithFullPath(dir + "dated.bin", bytes("payload"), date, false);
        // The trailing newline of the given date is ignored, so equal dates give 0; the hash
        // argument any does not change the results for this dated file.
        assertEquals(0, app.JavaCallback_CompareDateExternalFile(dir + "dated.bin", date + "\n", 7, "any"));
        assertEquals(1, app.JavaCallback_CompareDateExternalFile(dir + "dated.bin", "2024/05/01 09:59:59", 7, "any"));
        assertEquals(-1, app.JavaCallback_CompareDateExternalFile(dir + "dated.bin", "2024/05/01 10:00:01", 7, "any"));
        // A date not in the form used above gives -2 even with the right hash.
        assertEquals(-2, app.JavaCallback_CompareDateExternalFile(dir + "dated.bin", "1 May 2024", 7, md5));
    }
}
