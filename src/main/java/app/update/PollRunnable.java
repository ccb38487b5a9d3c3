/*
 * Runnable posted for a SendReceiptTask whose owner is a FileDownloader and whose payload is a
 * ProgressListener. Kind 0 polls progress; any other kind restarts the download.
 */
package app.update;

import app.search.SendReceiptTask;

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
                // Reports index, entry count and the byte counters, then reposts itself after
                // intervalMs. The loop ends on the first run where status is not 2.
                if (((FileDownloader) this.owner.owner).status != 2) {
                    return;
                }
                ((ProgressListener) this.owner.payload).onProgress(((FileDownloader) this.owner.owner).index, ((FileDownloader) this.owner.owner).entries.size(), ((FileDownloader) this.owner.owner).downloadedBytes, ((FileDownloader) this.owner.owner).contentLength);
                ((FileDownloader) this.owner.owner).handler.postDelayed(this, ((FileDownloader) this.owner.owner).intervalMs);
                return;
            default:
                ((FileDownloader) this.owner.owner).startAsync((ProgressListener) this.owner.payload);
                return;
        }
    }
}
