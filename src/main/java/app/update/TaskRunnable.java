/*
 * Step of DownloadTask run through its handler, picked by kind: 0 reports the state, 1 loops
 * list-parsing progress, and any other kind starts the resource download.
 */
package app.update;

import app.session.ApiClient;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final DownloadTask owner;

    public TaskRunnable(DownloadTask downloadTask, int i) {
        this.kind = i;
        this.owner = downloadTask;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                // Reads owner.state when it runs, so two quick runState calls can both report the
                // later state.
                this.owner.listener.onState(this.owner.state);
                return;
            case 1:
                DownloadTask downloadTask = this.owner;
                if (downloadTask.state != DownloadState.CONVERT_LIST) {
                    return;
                }
                // The list is a single file, so index and count are always 1 of 1; the bytes are
                // list-parsing progress.
                downloadTask.listener.onProgress(1, 1, downloadTask.readBytes, downloadTask.totalBytes);
                long j = this.owner.retryWait;
                this.owner.handler.postDelayed(this, j);
                return;
            default:
                DownloadTask downloadTask2 = this.owner;
                // Starts the downloader holding the entries queued during CONVERT_LIST.
                downloadTask2.downloader.startAsync(new ApiClient(this, 21));
                return;
        }
    }
}
