/*
 * Runs an update in stages, each entered through runState. DOWNLOAD_LIST fetches the list file
 * into localDir. CONVERT_LIST parses that file into entries filtered by the subclass's accept.
 * DOWNLOAD_RESOURCE starts downloading the queued entries. Listener callbacks are posted to
 * handler, so they run on the handler's thread. downloader and resDownloader are created in
 * DOWNLOAD_LIST, so getFileTime and the later stages need that stage to have run first.
 */
package app.update;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

import app.session.ApiClient;

/**
 * Base downloader pipeline: fetches a list file, iterates entries, and
 * downloads the resource bytes with progress reporting.
 */
public abstract class DownloadTask {
    /**
     * TaskRunnable reads this field when it runs, not when it is posted, so a report shows the
     * value current at that moment.
     */
    public DownloadState state;
    public final String localDir;
    public final String tempDir;
    public final String listFileName;
    public String urlPrefix;
    /**
     * Milliseconds. Copied to both downloaders' intervalMs, and also used as the repost delay of
     * the list-parsing progress loop.
     */
    public int retryWait = 1000;
    public DownloadListener listener;
    public final Handler handler;
    /**
     * downloader receives the resource entries found in the list, while resDownloader only fetches
     * the list file itself. Both are null until runState(DOWNLOAD_LIST).
     */
    public FileDownloader downloader;
    public FileDownloader resDownloader;
    public final SimpleDateFormat dateFormat;
    public int maxRetries = 0;
    /**
     * List-parsing progress: totalBytes is the list file's length, and readBytes is the UTF-8
     * bytes of the lines read so far. Line terminators are not counted, so readBytes can finish
     * below totalBytes.
     */
    public long totalBytes = 0;
    public long readBytes = 0;

    public DownloadTask(Handler handler, String localDir, String tempDir, String listFileName) {
        this.handler = handler;
        this.state = DownloadState.NOT_WORKED;
        this.localDir = localDir;
        this.tempDir = tempDir;
        this.listFileName = listFileName;
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        File target = new File(localDir);
        // Creates localDir, including missing parents, if it does not exist yet.
        if (!target.exists()) target.mkdirs();
    }

    /**
     * Each tier uses integer division first, so any remainder below the next smaller unit is
     * dropped. 1610612736 bytes gives 1536 MiB, then 1536/1024 = "1.50 GB"; 1536 bytes gives "1.50
     * KB". Values under 1024, including negatives, print as B.
     */
    public static String formatSize(long byteCount) {
        return byteCount >= 1073741824
                ? String.format("%.2f GB", ((float) (byteCount / 1048576) / 1024.0f))
                : byteCount >= 1048576
                ? String.format("%.2f MB", ((float) (byteCount / 1024) / 1024.0f))
                : byteCount >= 1024
                ? String.format("%.2f KB", ((float) byteCount / 1024.0f))
                : String.format("%.2f B", (float) byteCount);
    }

    public static String formatPercent(long readBytes, long totalBytes) {
        // A total of 0 or less gives "0.00 %"; 512 of 2048 gives "25.00 %". The %% prints a single
        // percent sign.
        float progress = totalBytes > 0 ? (float) readBytes / (float) totalBytes * 100.0f : 0.0f;
        return String.format("%.2f %%", Float.valueOf(progress));
    }

    /**
     * Decides whether a list entry is queued. columns is the comma-split line, and fileName is the
     * local name mapped from column 0.
     */
    public abstract boolean accept(String[] columns, String fileName);

    private boolean isInsideLocalDir(String fileName) throws IOException {
        // Both paths are canonicalized, which resolves ".." segments. The base gets a trailing
        // separator so that a sibling directory such as localDir2 does not count as inside
        // localDir. For example, "../x.xxx" resolves outside and returns false.
        String base = new File(this.localDir + "/").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return new File(this.localDir + "/" + fileName).getCanonicalPath().startsWith(base);
    }

    public final long getFileTime(String fileName) {
        FileDownloader dl = downloader;
        // Looks in downloader.dir, which equals localDir, so this needs runState(DOWNLOAD_LIST) to
        // have run. Returns 0 when the file is missing.
        File f = new File(dl.dir + "/" + fileName);
        return f.exists() ? f.lastModified() : 0L;
    }

    public final void runState(DownloadState state) {
        this.state = state;
        // The state report is posted before the stage's own work starts.
        TaskRunnable stateRun = new TaskRunnable(this, 0);
        handler.post(stateRun);
        int ordinal =
                this.state.ordinal();
        if (ordinal == DownloadState.DOWNLOAD_LIST.ordinal()) {
            // New downloaders are made each time this stage is entered, both using localDir and
            // tempDir and given this task's retryWait and maxRetries. Set those fields before
            // calling runState.
            downloader = new FileDownloader(this.handler, this.localDir, this.tempDir);
            resDownloader = new FileDownloader(this.handler, this.localDir, this.tempDir);
            FileDownloader dl = downloader;
            resDownloader.intervalMs = retryWait;
            dl.intervalMs = retryWait;
            FileDownloader dl2 = downloader;
            resDownloader.maxRetries = maxRetries;
            dl2.maxRetries = maxRetries;
            FileDownloader dl3 = resDownloader;
            dl3.addEntry(this.urlPrefix + this.listFileName, this.listFileName);
            // Only the list file is queued on resDownloader; the ApiClient passed as its listener
            // is given this task.
            resDownloader.startAsync(new ApiClient(this, 20));
            return;
        }
        if (ordinal == DownloadState.CONVERT_LIST.ordinal()) {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(this.localDir + "/" + listFileName)))) {
                totalBytes = new File(this.localDir + "/" + listFileName).length();
                readBytes = 0L;
                // Starts the progress loop: TaskRunnable kind 1 reposts itself every retryWait ms
                // until state leaves CONVERT_LIST.
                handler.post(new TaskRunnable(this, 1));
                long totalResSize = 0;
                String line;
                boolean first = true;
                // The first line goes to the listener; the rest are "name,date,version,size" entries.
                while ((line = br.readLine()) != null) {
                    readBytes += line.getBytes("UTF-8").length;
                    if (first) {
                        listener.onLine(line);
                    } else {
                        String[] columns = line.split(",");
                        String targetFileName;
                        // Maps column 0 to a local name. A name containing ".mp3" after its first
                        // character is kept as is; names starting with map_ or scene get ".xxx";
                        // all others get "_SF.xxx". For example, map_town becomes map_town.xxx and
                        // chara01 becomes chara01_SF.xxx.
                        if (columns[0].indexOf(".mp3") > 0) {
                            targetFileName = columns[0];
                        } else {
                            targetFileName = (columns[0].indexOf("map_") == 0 || columns[0].indexOf("scene") == 0)
                                    ? columns[0] + ".xxx"
                                    : columns[0] + "_SF.xxx";
                        }
                        // An entry whose mapped name resolves outside localDir is dropped before
                        // accept is called.
                        if (isInsideLocalDir(targetFileName) && accept(columns, targetFileName)) {
                            if (columns.length > 3) {
                                // Sizes of accepted entries are added up. An accepted entry
                                // without a fourth column resets the sum to 0, so sizes 100, none,
                                // 50 give a total of 50.
                                totalResSize += Long.parseLong(columns[3]);
                            } else {
                                totalResSize = 0;
                            }
                            downloader.addEntry(urlPrefix + targetFileName, targetFileName);
                        }
                    }
                    first = false;
                }
                // The total is posted once, after the whole list has been read.
                handler.post(new TotalSizeRunnable(this, totalResSize));
            } catch (IOException e) {
                // After an I/O failure the task still moves on to DOWNLOAD_RESOURCE with whatever
                // entries were already queued.
                listener.onError(e);
            }
            // This recursive call changes state, which also ends the kind 1 progress loop.
            runState(DownloadState.DOWNLOAD_RESOURCE);
        } else if (ordinal == DownloadState.DOWNLOAD_RESOURCE.ordinal()) {
            // TaskRunnable kind 2 starts downloader from the handler's thread.
            handler.post(new TaskRunnable(this, 2));
        }
    }


}
