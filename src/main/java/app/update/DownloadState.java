/*
 * Stages that DownloadTask.runState moves through and reports through onState.
 */
package app.update;

public enum DownloadState {
    NOT_WORKED,
    DOWNLOAD_LIST,
    CONVERT_LIST,
    DOWNLOAD_RESOURCE,
    END,
    ERROR
}
