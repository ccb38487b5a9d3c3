/*
 * Runs one of two startup jobs chosen by mode. Mode 0 checks external storage read and write
 * permission and, on Android 12L and older, asks the user through a dialog when either is missing;
 * otherwise it signals completion through the ApiClient it installs on the permission helper. Any
 * other mode downloads a settings file and parses its key=value lines into a fresh ResultCache on
 * the app. It then compares the VERSION entry with the installed version name, either continuing
 * startup through GameCallbacks or posting a follow-up task.
 */
package com.galnenia.izanagiOfficial;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import androidx.core.content.ContextCompat;

import common.AppLogger;
import app.session.ApiClient;
import platform.PermissionClickListener;
import platform.PermissionHelper;
import app.update.ResultCache;

public final class StartupTask implements Runnable {
    public final int mode;
    public final UE3JavaApp app;
    /**
     * Typed as Marker, but cast to GameCallbacks when the version check passes, so a caller of the
     * non-zero mode must supply a GameCallbacks.
     */
    public final Marker callbacks;

    public StartupTask(UE3JavaApp app, Marker callbacks, int mode) {
        this.mode = mode;
        this.app = app;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // 外部ストレージ権限の確認
                PermissionHelper helper = app.permissionHelper;
                // Installs a task whose target is this StartupTask. The dialog code below reads
                // the app back through that target, and onDone is called on it when no dialog is
                // needed.
                helper.task = new ApiClient(this, 15);
                Activity activity = helper.activity;
                int writePermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                // Applies to Android 12L (API 32) and older only; newer releases go straight to
                // onDone, whatever the permission state.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                        helper.callback.onResult("PermissionCheck not Write_Permission");
                        ApiClient task = helper.task;
                        PermissionClickListener allowListener = new PermissionClickListener(helper, 0);
                        PermissionClickListener denyListener = new PermissionClickListener(helper, 1);
                        StartupTask owner = (StartupTask) task.target;
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.app.activity);
                        builder.setMessage(owner.app.getString(R.string.Permission));
                        builder.setPositiveButton(owner.app.getString(R.string.perm_allow), allowListener);
                        builder.setNegativeButton(owner.app.getString(R.string.perm_deny), denyListener);
                        builder.setCancelable(false);
                        builder.show();
                        // Returns before onDone, so startup waits on the non-cancelable dialog.
                        return;
                    }
                    helper.callback.onResult("PermissionCheck having Write_Permission");
                }
                helper.task.onDone();
                break;
            }

            default: {
                // 設定ファイルを取得してアプリのバージョンと比較
                app.resultCache = new ResultCache();
                ResultCache settings = app.resultCache;

                HttpURLConnection connection = null;
                byte[] data = null;
                // Any failure while connecting or reading leaves data null, which later shows up
                // as a missing VERSION.
                try {
                    connection = (HttpURLConnection) new URL("https://rs-jp.game.example/AndroidSetting.ini")
                            .openConnection();
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        DataInputStream input = new DataInputStream(connection.getInputStream());
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // Reads in 1 MiB chunks until read returns 0 or -1, collecting the whole
                        // body in memory.
                        byte[] buffer = new byte[1048576];
                        while (true) {
                            int read = input.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                        // An empty body leaves data null, the same as a non-200 response.
                        if (output.size() > 0) {
                            data = output.toByteArray();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    connection.disconnect();
                }

                if (data != null) {
                    ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
                    try {
                        DataInputStream reader = new DataInputStream(byteInput);
                        // Only the first 10240 bytes are decoded. A shorter file leaves zero bytes
                        // after its content; these decode to NUL characters, which the trim calls
                        // below strip from the last key or value.
                        byte[] buffer = new byte[10240];
                        reader.read(buffer);
                        // CRLF を含めば Shift-JIS、含まなければ UTF-8 とみなす
                        String charset = "Shift-JIS";
                        String separator = "\r\n";
                        boolean hasCrLf;
                        try {
                            hasCrLf = new String(buffer, "Shift-JIS").indexOf("\r\n") >= 0;
                        } catch (Exception e) {
                            hasCrLf = false;
                        }
                        if (!hasCrLf) {
                            separator = "\n";
                            charset = "UTF-8";
                        }
                        String text = "";
                        try {
                            text = new String(buffer, charset);
                        } catch (Exception e) {
                        }
                        // Example: the line "VERSION = 1.2.3 # note" loses its comment, splits at
                        // the first '=' and stores VERSION as 1.2.3.
                        for (String line : text.split(separator)) {
                            int commentIndex = line.indexOf("#");
                            if (commentIndex >= 0) {
                                line = line.substring(0, commentIndex).trim();
                            }
                            int equalsIndex = line.indexOf("=");
                            // Requires at least one character before '=', so a line starting with
                            // '=' is skipped. Keys or values that are empty after trimming are
                            // dropped as well.
                            if (equalsIndex >= 1) {
                                String key = line.substring(0, equalsIndex).trim();
                                String value = line.substring(equalsIndex + 1).trim();
                                if (key != null && !key.equals("") && !key.startsWith("#") && value != null
                                        && !value.equals("")) {
                                    settings.map.put(key, value);
                                }
                            }
                        }
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        byteInput.close();
                    } catch (Exception e) {
                    }
                }

                String localVersion = "";
                try {
                    localVersion = app.activity.getPackageManager().getPackageInfo(app.activity.getPackageName(), 0).versionName;
                } catch (Exception e) {
                }
                String serverVersion = (String) app.resultCache.map.get("VERSION");

                AppLogger.log("clientVersion:" + localVersion);
                AppLogger.log("settingVersion:" + serverVersion);

                // A null VERSION, from a failed download or a file without that key, ends in the
                // no-connection dialog.
                if (serverVersion == "" || serverVersion == null) {
                    AppLogger.showErrorDialog(R.string.NoConnection, false, app.handler, app.activity);
                } else {
                    // ドット区切りの各数値を先頭から比較する
                    String[] localParts = localVersion.split("\\.");
                    String[] serverParts = serverVersion.split("\\.");
                    // Compares only as many parts as both versions have. For example, local 1.10
                    // against server 1.9 compares 1 with 1 and then 10 with 9, which gives 1 and
                    // continues startup.
                    int count = localParts.length > serverParts.length ? serverParts.length : localParts.length;
                    int compare = 0;
                    boolean decided = false;
                    for (int index = 0; index < count; index++) {
                        int localNumber = Integer.valueOf(localParts[index]);
                        int serverNumber = Integer.valueOf(serverParts[index]);
                        if (localNumber != serverNumber) {
                            compare = localNumber > serverNumber ? 1 : -1;
                            decided = true;
                            break;
                        }
                    }
                    // When all shared parts are equal, the version with more parts counts as
                    // newer: local 1.2 against server 1.2.0 gives -1.
                    if (!decided && localParts.length != serverParts.length) {
                        compare = localParts.length > serverParts.length ? 1 : -1;
                    }
                    // A local version equal to or newer than the server's continues startup; an
                    // older one posts a mode-9 task targeting this object to the handler.
                    if (compare >= 0) {
                        ((GameCallbacks) this.callbacks).startNextStep();
                    } else {
                        app.handler.post(new androidx.activity.TargetRunnable(this, 9));
                    }
                }
                break;
            }
        }
    }
}
