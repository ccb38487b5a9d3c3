/*
 * Keeps a queue of DownloadEntry items and downloads files into dir. startAsync hands this
 * downloader to a SendReceiptTask running on a new thread. downloadFile copies one URL through the
 * shared buffer and updates contentLength and downloadedBytes. PollRunnable reads those counters,
 * plus index and entries.size(), to report progress while status is 2. waitForSize starts a
 * separate GameTask thread and blocks the caller until it stores a size.
 */
package app.update;

import android.os.Handler;

import app.game.GameTask;
import app.search.SendReceiptTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

// Holds a list of remote files and downloads them into a local directory.
public final class FileDownloader {

    public final String dir;
    public final String tempDir;
    /**
     * A raw list of DownloadEntry, kept in the order addEntry was called.
     */
    public final ArrayList entries;
    public final Handler handler;
    public int intervalMs;
    /**
     * volatile so that PollRunnable, running on another thread, sees the counts written by
     * downloadFile.
     */
    public volatile int contentLength;
    public volatile int downloadedBytes;
    public int maxRetries;
    public int index;
    /**
     * Starts at 1. PollRunnable only reports progress and reschedules itself while this is 2.
     */
    public volatile int status;
    public int retryCount;
    public byte[] buffer;

    public FileDownloader(Handler handler, String dir, String tempDir) {
        this.dir = dir;
        this.tempDir = tempDir;
        this.entries = new ArrayList();
        this.handler = handler;
        this.status = 1;
        this.retryCount = 0;
        // One 10 MiB (10 × 1024 × 1024) read buffer per downloader, reused by every downloadFile
        // call on it.
        this.buffer = new byte[10485760];
    }

    // Downloads a single URL to targetPath, recording size and progress on the downloader.
    public static boolean downloadFile(FileDownloader downloader, String url, String targetPath) throws IOException {
        HttpURLConnection connection = null;
        // Resets the counters first, so byte counts from the previous file are not reported for
        // this one.
        downloader.contentLength = 0;
        downloader.downloadedBytes = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any status other than 200 ends the call with an IOException; the finally block still
            // disconnects.
            if (responseCode != 200) {
                throw new IOException("Network ResponseCode is not HTTP_OK url=" + url);
            }
            // Set to -1 when the server sends no length.
            downloader.contentLength = connection.getContentLength();
            long lastModified = connection.getLastModified();
            int lastModifiedState = lastModified < -1L ? -1 : lastModified == -1L ? 0 : 1;
            try (DataInputStream input = new DataInputStream(connection.getInputStream());
                    DataOutputStream output = new DataOutputStream(new FileOutputStream(targetPath))) {
                int read;
                while ((read = input.read(downloader.buffer)) != -1) {
                    output.write(downloader.buffer, 0, read);
                    downloader.downloadedBytes += read;
                }
            }
            return true;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final void addEntry(String remotePath, String localName) {
        // Stores the given remote path, a temp path built from tempDir and the name, and the local
        // target path under dir.
        DownloadEntry entry = new DownloadEntry(remotePath, tempDir + "/" + localName, this.dir + "/" + localName);
        entries.add(entry);
    }

    // Blocks until the background task stores a size other than -1.
    public final long waitForSize(String url) {
        long[] size = new long[1];
        size[0] = -1;
        // size is a one-element array handed to GameTask for it to fill in.
        new Thread(new GameTask(this, url, size, 6)).start();

        // Polls every 100 ms. An interrupt is printed and the wait goes on, so the loop ends only
        // when size[0] changes from -1.
        while (size[0] == -1) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        return size[0];
    }

    public final void startAsync(ProgressListener listener) {
        // Each call starts a new thread. PollRunnable's default branch calls this method again
        // with the same listener.
        SendReceiptTask task = new SendReceiptTask(this, listener, 8);
        new Thread(task).start();
    }
}
