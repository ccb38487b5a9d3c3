package app.update;

/**
 * One file of a FileDownloader: the remote URL, the temp file it is fetched into, and the place it
 * is copied to.
 */
public final class DownloadEntry {
    public final String source;
    public final String tempPath;
    public final String destPath;

    /**
     * All fields are final, so a changed path needs a new entry.
     */
    public DownloadEntry(String source, String tempPath, String destPath) {
        this.source = source;
        this.tempPath = tempPath;
        this.destPath = destPath;
    }
}
