package app.update;

import java.io.IOException;

public interface ProgressListener {
    void onDone();

    void onError(IOException e);

    /**
     * retryCount and fileCount are passed in that order.
     */
    int onProgress(int retryCount, int fileCount, long bytesDownloaded, long contentLength);
}
