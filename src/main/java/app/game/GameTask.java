/*
 * Runs one of several unrelated jobs chosen by taskType, with first, second and third holding that
 * job's arguments. Type 0 gives a Typeface to the listener stored on an ApiClient, and type 1
 * hands a result to a CallbackDispatcher. Type 2 runs a Callable on the current thread and posts a
 * type 1 task with its result to a Handler, so the callback runs on that Handler's thread. Type 3
 * posts an id and token to the server and passes the returned coin count to the app object, type 4
 * copies save files, type 5 clears resource files before starting a resource change, and any other
 * type records a URL's Last-Modified time.
 */
package app.game;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

import androidx.activity.result.TypefaceCallback;

import callback.ResultCallback;
import app.session.ApiClient;

import com.galnenia.izanagiOfficial.GameCallbacks;
import com.galnenia.izanagiOfficial.R;
import com.galnenia.izanagiOfficial.UE3JavaApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.update.ResChangeTask;
import common.AppLogger;

public final class GameTask implements Runnable {
   /**
    * The argument slots are untyped and each case casts them to what it expects, so a task built
    * with the wrong objects for its type throws ClassCastException when run.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   public final int taskType;

    public GameTask(Object first, Object second, Object third, int taskType) {
        super();
        this.taskType = taskType;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                ApiClient client = (ApiClient) second;
                Typeface typeface = (Typeface) third;
                TypefaceCallback listener = (TypefaceCallback) client.target;
                if (listener != null) {
                    listener.onTypeface(typeface);
                }
                return;
            }
            case 1:
                ((CallbackDispatcher) second).onResult(third);
                return;
            case 2: {
                // If the Callable throws, the exception is dropped and result stays null, so the
                // callback is still called, with null.
                Object result = null;
                try {
                    result = ((Callable) second).call();
                } catch (Exception e) {
                }
                ResultCallback callback = (ResultCallback) third;
                ((Handler) first).post(new GameTask(this, callback, result, 1));
                return;
            }
            case 3: {
                // Asks the server for the coin balance and passes it to the native side.
                HttpURLConnection connection = null;
                OutputStreamWriter writer = null;
                BufferedWriter bufferedWriter = null;
                InputStreamReader reader = null;
                BufferedReader bufferedReader = null;
                try {
                    AppLogger.log("getcoin start");
                    connection = (HttpURLConnection) new URL("https://game-service.example/utility/getcoin/").openConnection();
                    // getOutputStream throws unless output is enabled first, so this must come
                    // before the body is written.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    writer = new OutputStreamWriter(connection.getOutputStream());
                    bufferedWriter = new BufferedWriter(writer);
                    bufferedWriter.write("platform_code=android");
                    bufferedWriter.write("&distribution_code=googleplay");
                    // Id and token are appended URL-encoded.
                    bufferedWriter.write("&galnenia_id=" + Uri.encode((String) second));
                    bufferedWriter.write("&galnenia_token=" + Uri.encode((String) third));
                    // Flushing pushes the buffered body out before getInputStream sends the
                    // request and waits for the reply.
                    bufferedWriter.flush();
                    reader = new InputStreamReader(connection.getInputStream());
                    bufferedReader = new BufferedReader(reader);
                    // readLine drops line breaks and the lines are joined with no separator; the
                    // text is parsed only after the stream ends.
                    String json = "";
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            AppLogger.log("getcoin json=" + json);
                            // getInt throws when "coin" is missing or not convertible to int; that
                            // lands in the catch below, so the app object is not updated.
                            int coin = new JSONObject(json).getInt("coin");
                            AppLogger.log("coin=" + coin);
                            ((UE3JavaApp) first).NativeCallback_UpdateCoin(coin);
                            break;
                        }
                        json = json + line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.log("onPurchaseFinished:Thread Error");
                } finally {
                    // Each resource is released in its own try, so one failing close does not skip
                    // the others.
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                AppLogger.log("onPurchaseFinished out");
                return;
            }
            case 4:
                // Moves the save files and, if the resource folders exist, the download state file.
                try {
                    AppLogger.copyFile(AppLogger.getDownloadDir(((UE3JavaApp) first).activity) + "IzaSvOpt.bin",
                            AppLogger.getStorageDir(((UE3JavaApp) first).activity) + "IzaSvOpt.bin");
                    AppLogger.copyFile(AppLogger.getDownloadDir(((UE3JavaApp) first).activity) + "IzaSvTut.bin",
                            AppLogger.getStorageDir(((UE3JavaApp) first).activity) + "IzaSvTut.bin");
                    String contentPath = AppLogger.getDownloadDir(((UE3JavaApp) first).activity) + "content";
                    boolean hasContent = AppLogger.fileExists(new File(contentPath));
                    String initPath = AppLogger.getDownloadDir(((UE3JavaApp) first).activity) + "init";
                    // hasInit already includes hasContent, so the download state file is copied
                    // only when content, init and resource_cache all exist in the download
                    // directory; otherwise the error dialog is shown, while the two save files
                    // passed to copyFile earlier stay as they are.
                    boolean hasInit = AppLogger.fileExists(new File(initPath)) && hasContent;
                    String cachePath = AppLogger.getDownloadDir(((UE3JavaApp) first).activity) + "resource_cache";
                    if (AppLogger.fileExists(new File(cachePath)) && hasInit) {
                        AppLogger.copyFile(AppLogger.getDownloadDir(((UE3JavaApp) first).activity) + "IzaSvDL.bin",
                                AppLogger.getStorageDir(((UE3JavaApp) first).activity) + "IzaSvDL.bin");
                    } else {
                        AppLogger.showErrorDialog(R.string.MoveDirectoryFailed, true, ((UE3JavaApp) first).handler, ((UE3JavaApp) first).activity);
                    }
                } catch (Exception e) {
                    // An exception from any step shows the same dialog; on every path the progress
                    // dialog is then dismissed and the next step still starts.
                    UE3JavaApp app = (UE3JavaApp) first;
                    AppLogger.showErrorDialog(R.string.MoveDirectoryFailed, true, app.handler, app.activity);
                }
                ((ProgressDialog) second).dismiss();
                ((GameCallbacks) third).startNextStep();
                return;
            case 5: {
                UE3JavaApp app = (UE3JavaApp) first;
                // Deletion runs only when resourceDeleted is set; listFiles returns null for a
                // missing or non-directory path, which skips the loop.
                if (app.resourceDeleted) {
                    File[] files = new File((String) second).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            try {
                                // A failed delete becomes an exception only so it is logged, and
                                // the loop goes on with the next file; only direct children are
                                // deleted.
                                if (!file.delete()) {
                                    throw new IOException("File not found. " + file.getPath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The flag is cleared whether or not deletion ran; downloadState is set only after
                // start returns.
                app.resourceDeleted = false;
                ((ResChangeTask) third).start(new ApiClient(this, 17));
                app.downloadState = 4;
                return;
            }
            default: {
                // Stores the Last-Modified time of the URL, or 0 when it can't be read.
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL((String) second).openConnection();
                    // Only an HTTP 200 reply stores the Last-Modified value; getLastModified gives
                    // 0 when the header is absent, so the caller reading element 0 gets 0 whenever
                    // the time is unknown.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ((long[]) third)[0] = connection.getLastModified();
                    } else {
                        ((long[]) third)[0] = 0L;
                    }
                } catch (IOException e) {
                    // A malformed URL is an IOException too, so it also ends here and stores 0.
                    e.printStackTrace();
                    ((long[]) third)[0] = 0L;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return;
            }
        }
    }
}
