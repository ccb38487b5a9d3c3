/*
 * Callbacks for the update pipeline, on top of the ProgressListener ones.
 */
package app.update;

public interface DownloadListener extends ProgressListener {
    void onLine(String line);

    void onState(DownloadState state);

    void onTotal(long size);
}
