package app.update;

import java.io.IOException;

public interface ProgressListener {
    void onDone();

    void onError(IOException e);

    /**
     * fileIndex and fileCount are passed in that order.
     */
    int onProgress(int fileIndex, int fileCount, long bytesDownloaded, long contentLength);
}
