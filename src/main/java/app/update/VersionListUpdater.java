package app.update;

import android.os.Handler;

import java.text.ParseException;

/**
 * Entries of version.list are downloaded when the local copy is older than the listed date.
 */
public final class VersionListUpdater extends DownloadTask {
    public VersionListUpdater(Handler uiHandler, String localDir, String tempDir) {
        super(uiHandler, localDir, tempDir, "version.list");
    }

    // Accepts an entry when the local file is older than the listed date or has no time.
    @Override
    public final boolean accept(String[] entry, String rootPath) {
        // Entries without a date field are never accepted.
        if (entry.length >= 2) {
            long fileTime = this.getFileTime(rootPath);
            long listTime = -1L;
            try {
                listTime = dateFormat.parse(entry[1]).getTime();
            } catch (ParseException e) {
                // an unparsable date keeps -1
            }
            // A fileTime of 0 always accepts; an unparsable date leaves listTime at -1, so only a
            // zero fileTime accepts then.
            if (fileTime < listTime || fileTime == 0L) {
                return true;
            }
        }

        return false;
    }

    public final void startDownloadList(DownloadListener listener) {
        this.listener = listener;
        this.runState(DownloadState.DOWNLOAD_LIST);
    }
}
