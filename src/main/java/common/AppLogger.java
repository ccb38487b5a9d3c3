/*
 * Shared helpers for the login dialogs and app setup: debug logging, a posted error alert that can
 * end the app, and a single progress dialog kept in a static field. Builders for the alert buttons
 * all route through ErrorButtonListener, whose mode picks what follows the unlock. The view
 * builders size text and layouts through the host's scaleSize. The file helpers cover a form POST
 * that returns JSON, a network check, the directory paths, expansion file names, free space and a
 * file copy.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.account.ActionDialogListener;
import app.account.RegisterResult;
import app.auth.ui.LoginDialogController;
import app.search.InputField;
import app.session.ApiClient;
import app.ui.ActivityHolder;

import com.galnenia.izanagiOfficial.R;

/**
 * ログ と 共通の ダイアログ、ディレクトリ の ヘルパー
 */
public class AppLogger {
    private static final String TAG = "UE3";

    /** false on a shipping build: the log methods stay silent. */
    public static boolean debugEnabled = true;
    public static String packageName;
    public static long versionCode;

    /**
     * Writes a debug-level line only while debugEnabled is true; otherwise the message is dropped.
     */
    public static void log(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Posts an alert with the string resId. OK ends the app; with bCancelable a Cancel button
     * only closes the alert.
     */
    public static void showErrorDialog(final int resId, final boolean bCancelable, Handler handler, final Activity activity) {
        // The alert is built inside the posted runnable, so it runs on the handler's thread, not
        // the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(resId));
                // Not cancelable, so Back cannot close the alert; only its buttons can.
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new ActionDialogListener(new ActivityHolder(activity), 4));
                if (bCancelable) {
                    // With a null listener, Cancel only dismisses the alert and leaves the app
                    // running.
                    builder.setNegativeButton(android.R.string.cancel, null);
                }
                builder.show();
            }
        });
    }

    // 認証ダイアログ の 文字サイズ (デザイン単位; host.scaleSize で px に)
    public static int textSize = 10;
    public static int buttonTextSize = 12;
    public static int titleTextSize = 12;

    /**
     * One progress dialog for the whole app; null means none is showing.
     */
    private static ProgressDialog progress;

    /** 通信中 の 表示。表示中 なら そのまま */
    public static void showProgress(Activity activity) {
        // A repeat call while it shows creates no second dialog, and the first activity passed
        // keeps owning it.
        if (progress == null) {
            progress = new ProgressDialog(activity);
            // Not cancelable, so only hideProgress closes it.
            progress.setCancelable(false);
            progress.show();
        }
    }

    public static void hideProgress(Activity activity) {
        // Clearing the field after dismissing lets the next showProgress build a new dialog;
        // hiding when none shows does nothing.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * The alert keeps whatever title and buttons the builder already has; the message replaces any
     * set before.
     */
    public static void showAlert(AlertDialog.Builder builder, String message) {
        builder.setMessage(message);
        builder.show();
    }

    public static void setErrorTitle(ApiClient strings, AlertDialog.Builder builder) {
        builder.setTitle(strings.getMessage("MSG_ERROR_TITLE"));
    }

    /** OK (と Back): ロック を 解除 して 閉じる */
    public static void setErrorButton(LoginDialogController host, AlertDialog.Builder builder) {
        // The same mode-0 listener serves both OK and Back, so either way the host is unlocked and
        // the alert closes.
        ErrorButtonListener listener = new ErrorButtonListener(host, 0);
        builder.setPositiveButton("OK", listener);
        builder.setOnCancelListener(listener);
    }

    /** OK (と Back): ログイン画面 (7) を 出す */
    public static void addCloseButton(LoginDialogController host, AlertDialog.Builder builder) {
        // Mode 1: after unlocking, OK or Back makes the host show dialog 7.
        ErrorButtonListener listener = new ErrorButtonListener(host, 1);
        builder.setPositiveButton("OK", listener);
        builder.setOnCancelListener(listener);
    }

    public static void addRetryButton(ApiClient strings, LoginDialogController host, AlertDialog.Builder builder) {
        // Retry and Resend both use mode 0, so the button itself only unlocks the host and closes
        // the alert.
        builder.setNegativeButton(strings.getMessage("BUTTON_RETRY"), new ErrorButtonListener(host, 0));
    }

    public static void addResendButton(ApiClient strings, LoginDialogController host, AlertDialog.Builder builder) {
        builder.setNegativeButton(strings.getMessage("BUTTON_RESEND"), new ErrorButtonListener(host, 0));
    }

    public static void addLoginButton(ApiClient strings, LoginDialogController host, AlertDialog.Builder builder) {
        // Mode 1: the host shows dialog 7 after unlocking; the label is text entry 9.
        builder.setNegativeButton(strings.getText(9), new ErrorButtonListener(host, 1));
    }

    public static void addHelpButton(ApiClient strings, LoginDialogController host, AlertDialog.Builder builder) {
        // Mode 5 opens the help web view after unlocking; it takes the neutral slot, so it can sit
        // beside a positive and a negative button.
        builder.setNeutralButton(strings.getText(11), new ErrorButtonListener(host, 5));
    }

    /** 自動ログイン の 失敗 で 出す: ログイン画面 (7) の 上 に お問い合わせ */
    public static void addContactButton(ApiClient strings, LoginDialogController host, AlertDialog.Builder builder) {
        builder.setNeutralButton(strings.getMessage("BUTTON_CONTACT"), new ErrorButtonListener(host, 4));
    }

    /**
     * The message key is MSG_ plus the constant's name, so a constant X looks up MSG_X; each
     * RegisterResult constant shown this way needs such an entry. OK and Back unlock and close
     * through mode 0.
     */
    public static void showRegisterError(RegisterResult result, LoginDialogController host, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        setErrorButton(host, builder);
        showAlert(builder, host.apiClient.getMessage("MSG_" + result.name()));
    }

    public static Button createButton(int textId, BitmapDrawable background, View.OnClickListener listener, LoginDialogController host, Activity activity) {
        Button button = new Button(activity);
        // Zero padding leaves the background drawable to fill the button. Text is textSize design
        // units scaled to pixels by the host: dark text with a one-unit light shadow.
        button.setPadding(0, 0, 0, 0);
        button.setText(host.apiClient.getText(textId));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(textSize));
        button.setTextColor(Color.argb(255, 15, 15, 15));
        button.setShadowLayer(host.scaleSize(1), host.scaleSize(1), host.scaleSize(1), Color.argb(255, 240, 240, 240));
        button.setBackground(background);
        button.setOnClickListener(listener);
        return button;
    }

    /** 見出し (labelTextId) と 入力欄 (ヒント hintTextId) の 行 */
    public static TableRow createInputRow(int labelTextId, int hintTextId, InputField field, LoginDialogController host, int inputType, Activity activity) {
        // The label and the field share the scaled textSize. The field gets a fixed width of 170
        // scaled units, while the label wraps its text.
        TableRow row = new TableRow(activity);
        TextView label = new TextView(activity);
        label.setText(host.apiClient.getText(labelTextId));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(textSize));
        label.setTextColor(Color.argb(255, 240, 240, 240));
        row.addView(label);
        field.setHint(host.apiClient.getText(hintTextId));
        field.setInputType(inputType);
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.scaleSize(textSize));
        row.addView(field, new TableRow.LayoutParams(host.scaleSize(170), TableRow.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public static View createAccountInputs(InputField account, InputField password, LoginDialogController host, Activity activity) {
        TableLayout table = new TableLayout(activity);
        // The account row uses text 3 for both label and hint, with email input. The password row
        // uses text 5 for the label and text 4 for the hint, with masked password input.
        table.addView(createInputRow(3, 3, account, host, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, activity));
        table.addView(createInputRow(5, 4, password, host, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, activity));
        return table;
    }

    // 下段 の ボタン: 左、中央、右。右 は 呼び出し側 で id 3 に なり、他 の ボタン が それに 揃う
    public static void addFooterButton(RelativeLayout layout, Button button, LoginDialogController host) {
        addBottomButton(layout, button, host, RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public static void addExtraFooterButton(RelativeLayout layout, Button button, LoginDialogController host) {
        addBottomButton(layout, button, host, RelativeLayout.CENTER_HORIZONTAL);
    }

    public static void addAnchorButton(RelativeLayout layout, Button button, LoginDialogController host) {
        addBottomButton(layout, button, host, RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    private static void addBottomButton(RelativeLayout layout, Button button, LoginDialogController host, int rule) {
        // Every footer button is 90 by 30 design units, pinned to the bottom with a 5-unit margin;
        // the rule places it left, centred or right.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(host.scaleSize(90), host.scaleSize(30));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(rule);
        params.bottomMargin = host.scaleSize(5);
        layout.addView(button, params);
    }

    /** POSTs the form params to url and returns the JSON reply, or null when the request fails. */
    public static JSONObject postForm(String url, String params) {
        HttpURLConnection connection = null;
        // Any failure lands in the catch and returns null. That includes a connect error, an HTTP
        // error status (getInputStream throws for 4xx and 5xx), or a reply that is not a JSON
        // object.
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is sent as given, so params must already be form-encoded, for example
            // a=1&b=2. Closing the writer sends it before the reply is read.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
            writer.write(params);
            writer.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            // readLine drops the line breaks; JSON needs none between its tokens.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            return new JSONObject(json.toString());
        } catch (Exception e) {
            log("postForm error:" + e);
            return null;
        } finally {
            // Runs on both the success and the failure path, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getObbDir(Context context) {
        // Each directory helper ends its path with a slash, so callers can append file names
        // directly.
        return context.getObbDir().getPath() + "/";
    }

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getPath() + "/";
    }

    /** The game's storage directory (API 29 and later). */
    public static String getStorageDir(Context context) {
        return context.getExternalFilesDir(null).getPath() + "/";
    }

    /** The directory the game stored its data in before API 29. */
    public static String getDownloadDir(Context context) {
        // The shared external storage root plus the package name, as root/packageName/.
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/";
    }

    /** Base URL of the OBB files on the server. */
    public static String getObbBaseUrl(Context context) {
        return context.getString(R.string.obb_base_url);
    }

    public static String getMainExpansionName(Context context, int textureFormat) throws PackageManager.NameNotFoundException {
        // Follows the expansion-file pattern main.versionCode.package.obb, with the installed
        // version code read from the package manager. The patch name differs only in its prefix.
        return "main." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "." + context.getPackageName() + ".obb";
    }

    public static String getPatchExpansionName(Context context, int textureFormat) throws PackageManager.NameNotFoundException {
        return "patch." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "." + context.getPackageName() + ".obb";
    }

    public static long getAvailableSpace(Context context) {
        // Free bytes the app can use on the volume that holds the storage directory.
        return new StatFs(getStorageDir(context)).getAvailableBytes();
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    public static void copyFile(String src, String dst) throws IOException {
        // try-with-resources closes both streams even when a read or write throws, and the
        // IOException still reaches the caller. FileOutputStream overwrites an existing
        // destination.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
