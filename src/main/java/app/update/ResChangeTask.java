package app.update;

import android.os.Handler;

import java.text.ParseException;

/**
 * DownloadTask variant for "res_change.list": accepts entries only if either the
 * local file is missing or its modification time is older than the remote's.
 */
public final class ResChangeTask extends DownloadTask {
    public int version;

    public ResChangeTask(Handler handler, String localDir, String tempDir) {
        super(handler, localDir, tempDir, "res_change.list");
    }

    @Override
    public boolean accept(String[] columns, String fileName) {
        // At least name, date and version columns are required.
        if (columns.length < 3) return false;
        // Entries with a version newer than this task's version are skipped.
        if (Integer.parseInt(columns[2]) > version) return false;
        long localTime = getFileTime(fileName);
        String remoteDateStr = columns[1];
        // If the date cannot be parsed, remoteTime stays -1, so only missing local files are
        // accepted.
        long remoteTime = -1;
        try {
            remoteTime = dateFormat.parse(remoteDateStr).getTime();
        } catch (ParseException e) {}
        // A missing local file (time 0) is always downloaded.
        return localTime < remoteTime || localTime == 0;
    }

    /**
     * The listener must be set before runState, because the stage callbacks use it.
     */
    public final void start(DownloadListener listener) {
        this.listener = listener;
        runState(DownloadState.DOWNLOAD_LIST);
    }
}
