/*
 * Runnable that does one of nine jobs, picked by kind, casting owner and payload to whatever that
 * job needs. The jobs are: showing a pending overflow menu popup, three activity-recreation steps,
 * delivering a typeface, posting a purchase receipt for verification, choosing a texture
 * compression format once detection finishes, setting a status text, and downloading a list of
 * files. The texture job posts this same instance again, and the download job posts PollRunnables
 * that wrap it, so a single instance can run more than once.
 */
package app.search;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.galnenia.izanagiOfficial.StartupStep;
import com.galnenia.izanagiOfficial.UE3JavaApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;

import app.billing.BillingManager;
import app.update.DownloadEntry;
import app.update.FileDownloader;
import app.update.PollRunnable;
import app.update.ProgressListener;
import common.AppLogger;
import menu.MenuModel;
import menu.MenuModelCallback;
import recreate.RecreationCallbacks;
import recreate.Recreator;
import platform.GlSurfaceHost;
import app.ui.ActivityHolder;

public final class SendReceiptTask implements Runnable
{
    /**
     * Selects the job in run(); any value other than 0 to 7 runs the download job.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    public SendReceiptTask(Object owner, Object payload, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    // Same as the three-argument form, with the two objects given in the other order
    public SendReceiptTask(Object payload, Object owner, int kind, int swapped)
    {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public final void run() {
        Object owner = this.owner;
        Object payload = this.payload;
        switch (this.kind) {
            case 0:
            {
                // Kind 0: owner is the PopupState and payload is the OverflowMenuPopup waiting to
                // be shown.
                PopupState state = (PopupState) owner;
                MenuModel menu = state.menu;
                if (menu != null) {
                    // The menu's callback is told of the mode change before any attempt to show
                    // the popup.
                    MenuModelCallback callback = menu.callback;
                    if (callback != null) {
                        callback.onModeChanged(menu);
                    }
                }
                View menuView = (View) state.menuView;
                // Without a window token the menu view is not attached, so nothing is shown;
                // pending is still cleared below.
                if (menuView != null && menuView.getWindowToken() != null) {
                    OverflowMenuPopup popup = (OverflowMenuPopup) payload;
                    boolean shown = false;
                    // tryShow is attempted first. If it fails, the popup is shown at offset 0,0,
                    // but only when it has an anchor. state.current is set only when one of these
                    // shows it.
                    if (!popup.tryShow()) {
                        if (popup.anchorView != null) {
                            popup.showPopup(0, 0, false, false);
                            shown = true;
                        }
                    } else {
                        shown = true;
                    }
                    if (shown) {
                        state.current = popup;
                    }
                }
                // Clearing pending ends the wait that makes PopupForwardingListener.onTouchForward
                // return false.
                state.pending = null;
                return;
            }
            case 1:
                ((RecreationCallbacks) payload).activity = owner;
                return;
            case 2:
                ((Application) payload).unregisterActivityLifecycleCallbacks((RecreationCallbacks) owner);
                return;
            case 3:
                try {
                    // Kind 3: a reflected stop method is invoked on payload with owner and false
                    // as arguments. The variant that takes a reason string is used when it was
                    // found; otherwise the one without a reason is used.
                    Method stopWithReason = Recreator.stopWithReason;
                    if (stopWithReason != null) {
                        stopWithReason.invoke(payload, owner, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        Recreator.stopWithoutReason.invoke(payload, owner, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only the framework's own failure to stop the activity is passed on
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    // Any other failure, including reflection errors, is logged and not rethrown.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                }
                return;
            case 4:
                ((androidx.activity.result.TypefaceCallback) owner).onTypeface((Typeface) payload);
                return;
            case 5:
            {
                // Kind 5 POSTs the purchase's signature and receipt, together with the manager's
                // fields, to the URL in pendingResult. It tries up to three times and stores the
                // response body from the first complete read. apiDone is set at the end whatever
                // the outcome, including for a null purchase.
                BillingManager billingManager = (BillingManager) owner;
                Purchase purchase = (Purchase) payload;

                if(purchase != null)
                {
                    String verifyUrl = billingManager.pendingResult;

                    //リクエストが2秒置きに3回
                    for(int i = 0 ; i < 3; ++i)
                    {
                        // The pause happens only before a retry, so three failed attempts add two
                        // pauses, about 4 seconds in all.
                        if(i > 0) {
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        URL url = null;
                        try {
                            // A malformed URL or a failed signature encoding will not change on a
                            // retry, which is why those cases break out instead of continuing.
                            url = new URL(verifyUrl);
                        } catch (MalformedURLException e) {}
                        if (url == null) {
                            break;  //verifyUrl is bad :forを抜ける
                        }

                        String encodeSign = null;

                        try {
                            encodeSign = URLEncoder.encode(purchase.getSignature(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {}

                        if (encodeSign == null) {
                            break; //encodeSignがNull :forを抜ける
                        }

                        Boolean sendResult = false;
                        HttpURLConnection connection;
                        try {
                            // A failure while setting up the connection moves on to the next
                            // attempt.
                            connection = (HttpURLConnection)url.openConnection();
                            connection.setRequestMethod("POST");
                            connection.setDoInput(true);
                            connection.setDoOutput(true);
                        } catch (IOException e) {
                            continue; //connectionの準備に失敗 :再リクエスト
                        }

                        OutputStreamWriter paramSender = null; // サーバーに送る際の文字ストリーム
                        BufferedWriter paramSenderBuffer = null; // URLコネクションのための BufferedWriter

                        try {
                            connection.setDoOutput(true);
                            paramSender = new OutputStreamWriter(connection.getOutputStream());
                            paramSenderBuffer = new BufferedWriter(paramSender);
                            //query
                            paramSenderBuffer.write("platform_code=" + billingManager.errorCode);
                            paramSenderBuffer.write("&distribution_code=" + billingManager.sku);
                            paramSenderBuffer.write("&galnenia_id=" + billingManager.publicKey);
                            paramSenderBuffer.write("&galnenia_token=" + billingManager.token);
                            paramSenderBuffer.write("&signature=" + encodeSign);
                            paramSenderBuffer.write("&receipt_data=" + purchase.getOriginalJson());

                            // Set only once every write has succeeded.
                            sendResult = true;

                        } catch (IOException e) {
                            continue; //送信に失敗 :再リクエスト
                        } finally {
                            // Runs on every path, including the continue above, so the writers are
                            // closed before any retry; closing the BufferedWriter flushes the body
                            // into the request.
                            try {
                                if (paramSenderBuffer != null) {
                                    paramSenderBuffer.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (paramSender != null) {
                                    paramSender.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        //返ってくるparamの処理
                        if(sendResult)
                        {
                            StringBuffer responseBuffer = new StringBuffer();
                            BufferedReader responseBufferlReader = null;
                            InputStreamReader responseReader = null;

                            Boolean getResult = false;
                            try {
                                // Reading the input stream completes the request and waits for the
                                // reply. readLine drops line breaks, so lines are joined with no
                                // separator.
                                responseReader = new InputStreamReader(connection.getInputStream());
                                responseBufferlReader = new BufferedReader(responseReader);

                                String line;
                                while ((line = responseBufferlReader.readLine()) != null) {
                                    responseBuffer.append(line);
                                }

                                getResult = true;

                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (responseBufferlReader != null) {
                                        responseBufferlReader.close();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    if (responseReader != null) {
                                        responseReader.close();
                                    }
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                // The connection is released whether or not the read worked; a
                                // failed read leads to the next attempt.
                                connection.disconnect();
                            }
                            if(getResult)
                            {
                                //saving response
                                billingManager.responseText = responseBuffer.toString();
                                // A successful read ends the retries.
                                break;
                            }
                        }
                    }
                }
                billingManager.apiDone = true; //APIリクエストの終了通知
                return;
            }
            case 6:
            {
                // Kind 6: payload reports the detection status. While it is neither ready nor in
                // error, format stays 5 and this same task is posted again 1000 ms later, so the
                // check repeats until detection ends.
                GlSurfaceHost detector = (GlSurfaceHost) payload;
                int status = detector.status;
                int format;
                if (status == GlSurfaceHost.HOST_READY) {
                    format = detector.compressionFormat;
                } else if (status == GlSurfaceHost.HOST_ERROR) {
                    format = 6;
                } else {
                    format = 5;
                }
                UE3JavaApp app = (UE3JavaApp) owner;
                if (5 == format) {
                    // Detection has not finished yet: check again in a second
                    app.handler.postDelayed(this, 1000L);
                } else {
                    // The ordinal returned for format picks a branch. Ordinals 0 to 3 set
                    // textureFormat to that same number and log a message; any other ordinal shows
                    // the unsupported-device dialog. Startup then moves on to the version check in
                    // every branch.
                    int ordinal = androidx.fragment.app.p1.f(format);
                    String message;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    app.ShowDialog_NotSupportDevice();
                                    message = "\u4e0d\u660e\u306e\u5727\u7e2e\u5f62\u5f0f\u3067\u3059\u3000(ERROR)";
                                } else {
                                    app.textureFormat = 3;
                                    message = "PVRTC\u306e\u5727\u7e2e\u5f62\u5f0f\u3067\u3059";
                                }
                            } else {
                                app.textureFormat = 2;
                                message = "DXT\u306e\u5727\u7e2e\u5f62\u5f0f\u3067\u3059";
                            }
                        } else {
                            app.textureFormat = 1;
                            message = "ATITC\u306e\u5727\u7e2e\u5f62\u5f0f\u3067\u3059";
                        }
                    } else {
                        app.textureFormat = 0;
                        message = "ETC\u306e\u5727\u7e2e\u5f62\u5f0f\u3067\u3059";
                    }
                    AppLogger.log(message);
                    app.startUpIzanagi(StartupStep.APP_VERSION_CHECK);
                }
                return;
            }
            case 7:
                ((UE3JavaApp) ((ActivityHolder) owner).activity).statusText.setText((String) payload);
                return;
            default:
            {
                // status is set to 2 while running, 3 after every entry is copied, and 4 once
                // retries run out.
                FileDownloader downloader = (FileDownloader) owner;
                try {
                    downloader.status = 2;
                    PollRunnable started = new PollRunnable(this, 0);
                    // Posted to the downloader's handler right after status becomes 2.
                    downloader.handler.post(started);
                    while (downloader.index < downloader.entries.size()) {
                        DownloadEntry entry = (DownloadEntry) downloader.entries.get(downloader.index);
                        String tempPath = entry.tempPath;
                        // A temp file left by an earlier failed attempt is deleted before
                        // downloading again.
                        new File(tempPath).delete();
                        FileDownloader.downloadFile(downloader, entry.source, tempPath);
                        String destPath = entry.destPath;
                        File file = new File(tempPath);
                        File destFile = new File(destPath);
                        // FileOutputStream truncates the destination, and the temp file is copied
                        // over it from offset 0; both files are closed after the copy.
                        try (FileChannel source = new FileInputStream(file).getChannel();
                                FileChannel target = new FileOutputStream(destFile).getChannel()) {
                            source.transferTo(0L, source.size(), target);
                        }
                        new File(tempPath).delete();
                        // A copied entry resets the count, so maxRetries limits consecutive
                        // failures of one entry, not failures across the whole list.
                        downloader.retryCount = 0;
                        downloader.index++;
                    }
                    downloader.status = 3;
                    ((ProgressListener) payload).onDone();
                } catch (IOException e) {
                    try {
                        // Any IOException stops the loop. After a 100 ms pause, a retry task is
                        // posted while retryCount is below maxRetries. Example with maxRetries 3:
                        // the first three straight failures post retries (counts 0, 1, 2), and the
                        // fourth sets status 4 and reports the error.
                        Thread.sleep(100L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    if (downloader.retryCount < downloader.maxRetries) {
                        PollRunnable retry = new PollRunnable(this, 1);
                        downloader.handler.post(retry);
                    } else {
                        downloader.status = 4;
                        ((ProgressListener) payload).onError(e);
                    }
                    // Runs after either branch: the 10485760-byte buffer is replaced and the
                    // failure is counted.
                    downloader.buffer = new byte[10485760];
                    downloader.retryCount++;
                }
                return;
            }
        }
    }
}
