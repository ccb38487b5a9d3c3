/*
 * Bundles several listener roles into one object that writes results back into fields of the
 * shared UE3JavaApp, which other code then reads. Download state, progress, total size and errors
 * update the app's download fields. Coin JSON pushes a new coin count to native code and marks the
 * purchase retry as succeeded. The mode chosen at construction picks either the log prefix for
 * results or the next startup step. One instance serves whichever interface it is registered
 * under.
 */
package com.galnenia.izanagiOfficial;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import common.AppLogger;
import app.account.AuthCallbackResult;
import listener.ErrorListener;
import listener.ResultListener;
import platform.StringCallback;
import platform.TextCallback;
import app.update.DownloadListener;
import app.update.DownloadState;
import app.update.DownloadTask;

public final class GameCallbacks implements DownloadListener, StringCallback, TextCallback, ErrorListener, ResultListener, Marker {
    /**
     * Read only by onResult and startNextStep; every other callback ignores it.
     */
    public final int mode;
    public final UE3JavaApp app;

    public GameCallbacks(UE3JavaApp app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void onResult(String json) {
        switch (mode) {
            case 0:
                AppLogger.log(json);
                break;
            case 8:
                AppLogger.log(json);
                break;
            default:
                AppLogger.log("サンプル認証：" + json);
                break;
        }
    }

    @Override
    public final void onAuthFailed(AuthCallbackResult status) {
        AppLogger.log("サンプル認証失敗 : " + status.toString());

        // Every authentication failure ends in the no-connection error dialog.
        AppLogger.showErrorDialog(R.string.NoConnection, false, app.handler, app.activity);
    }

    @Override
    public final void startAuthThread() {
        Thread t = new Thread(new androidx.activity.TargetRunnable(this, 10));
        t.start();
    }

    @Override
    public final void onState(DownloadState state) {
        // Switches on the enum's declaration position: ordinals 1 and 2 set download state 4,
        // ordinal 3 sets 5, and any other ordinal leaves the state as it was.
        switch (state.ordinal()) {
            case 1:
            case 2:
                app.downloadState = 4;
                return;
            case 3:
                app.downloadState = 5;
                return;
            default:
                return;
        }
    }

    /**
     * Throws JSONException when the text is not an object or has no integer coin field; the coin
     * is then not pushed and the retry flag stays unset.
     */
    public final void applyCoinJson(String json) throws JSONException {
        AppLogger.log("getcoin json=" + json);
        JSONObject rootJson = new JSONObject(json);
        int coin = rootJson.getInt("coin");
        AppLogger.log("coin=" + coin);
        app.NativeCallback_UpdateCoin(coin);
        app.retryPurchaseSucceeded = true;
    }

    public final void startNextStep() {
        // Modes 3 to 6 each advance startup to a fixed step, and mode 3 first waits for the
        // texture format. Any other mode shows the obb_failed error dialog.
        switch (mode) {
            case 3:
                app.waitTextureFormat();
                app.startUpIzanagi(StartupStep.CHECK_PERMISSIONS);
                return;
            case 4:
                app.startUpIzanagi(StartupStep.MOVE_RESOURCE);
                return;
            case 5:
                app.startUpIzanagi(StartupStep.OBB_DOWNLOAD);
                return;
            case 6:
                app.startUpIzanagi(StartupStep.APP_INITIAL_STARTUP);
                return;
            default:
                AppLogger.showErrorDialog(R.string.obb_failed, false, app.handler, app.activity);
                return;
        }
    }

    public final void clearBusyFlag() {

        app.retryingPurchase = false;
    }

    @Override
    public final void onDone() {
        app.downloadState = 6;
    }

    @Override
    public final void onError(IOException e) {

        app.downloadState = 20;
    }

    @Override
    public final void onLine(String line) {
        app.storeResourceVersion = Integer.parseInt(line);
    }

    @Override
    public final void onTotal(long total) {
        app.downloadTotalSize = total;
    }

    @Override
    public final int onProgress(int fileIndex, int fileCount, long bytesDone, long bytesTotal) {
        // バイト数を MB 単位に換算
        app.downloadProgress = bytesDone / 1048576.0f;
        // Adds one byte to the total before dividing: 1048575 total bytes gives 1.0 MB, and a
        // total of 0 gives about 0.00000095 rather than 0.
        app.downloadProgressTotal = (1L + bytesTotal) / 1048576.0f;
        app.downloadProgressFile = fileIndex;
        app.downloadProgressFileTotal = fileCount;
        // Includes the formatted overall size only once onTotal has stored a positive total. For
        // example, file 2 of 5 gives "2 / 5 ( size ) : " followed by the percentage.
        String info = app.downloadTotalSize > 0
                ? fileIndex + " / " + fileCount + " ( " + DownloadTask.formatSize(app.downloadTotalSize) + " ) : "
                : fileIndex + " / " + fileCount + " : ";
        app.downloadProgressInfo = info + DownloadTask.formatPercent(bytesDone, bytesTotal);
        return 0;
    }
}
