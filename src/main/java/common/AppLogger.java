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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.account.ActionDialogListener;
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(resId));
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new ActionDialogListener(new ActivityHolder(activity), 4));
                if (bCancelable) {
                    builder.setNegativeButton(android.R.string.cancel, null);
                }
                builder.show();
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getObbDir(Context context) {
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
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/";
    }

    /** Base URL of the OBB files on the server. */
    public static String getBaseDir(Context context) {
        return context.getString(R.string.obb_base_url);
    }

    public static String getMainExpansionName(Context context, int textureFormat) throws PackageManager.NameNotFoundException {
        return "main." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "." + context.getPackageName() + ".obb";
    }

    public static String getPatchExpansionName(Context context, int textureFormat) throws PackageManager.NameNotFoundException {
        return "patch." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "." + context.getPackageName() + ".obb";
    }

    public static long getAvailableSpace(Context context) {
        return new StatFs(getStorageDir(context)).getAvailableBytes();
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    public static void copyFile(String src, String dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
