/*
 * Passes the summed resource size to listener.onTotal on the handler's thread; the size is fixed
 * when the runnable is built.
 */
package app.update;

public final class TotalSizeRunnable implements Runnable {
    public final DownloadTask owner;
    public final long size;

    public TotalSizeRunnable(DownloadTask downloadTask, long j) {
        this.owner = downloadTask;
        this.size = j;
    }

    @Override
    public void run() {
        this.owner.listener.onTotal(this.size);
    }
}
