package app.update;

import app.search.SendReceiptTask;

/**
 * kind 0 polls downloader progress while status is 2; any other value restarts the download with
 * the stored listener.
 */
public final class PollRunnable implements Runnable {
    public final int kind;
    public final SendReceiptTask owner;

    public PollRunnable(SendReceiptTask sendReceiptTask, int i) {
        this.kind = i;
        this.owner = sendReceiptTask;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                // Polling stops as soon as the downloader leaves status 2.
                if (((FileDownloader) this.owner.target).status != 2) {
                    return;
                }
                ((ProgressListener) this.owner.argument).onProgress(((FileDownloader) this.owner.target).retryCount, ((FileDownloader) this.owner.target).entries.size(), ((FileDownloader) this.owner.target).downloadedBytes, ((FileDownloader) this.owner.target).contentLength);
                ((FileDownloader) this.owner.target).handler.postDelayed(this, ((FileDownloader) this.owner.target).intervalMs);
                return;
            default:
                ((FileDownloader) this.owner.target).startAsync((ProgressListener) this.owner.argument);
                return;
        }
    }
}
