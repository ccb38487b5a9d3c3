package standin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnenia.izanagiOfficial.UE3JavaApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, not a shipping part: starts the app as Android does, on the stand-ins.
 * Run from the project root: mvn -B -q test -Dtest=Launcher
 * (-Dlaunch.seconds=N sets how long it may run, default 120).
 * It starts the stand-in servers and sets the device up ({@link #setUp()}), creates UE3JavaApp
 * through its lifecycle from a launcher intent and runs the main looper in step with the clock. As
 * each screen appears it prints the screen's text and buttons and writes a PNG of the top window
 * under target/screens/; it stops at the first dialog that waits for the player (one with a button)
 * or when its time is up. The engine's calls are printed as they happen; the app's log goes to
 * target/launcher-log.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * The world the app starts in, for the launcher and for tests: the stand-in servers (the OBB
     * server holding the game's main and patch expansion files) and the device (external storage,
     * a Google account with a token in AccountManager, 4 GB of memory).
     */
    public static void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileServer.start();
        SignInServer.start();
        ShopServer.start();
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        for (String kind : new String[] {"main", "patch"}) {
            FileServer.obb.put("/obb/" + kind + "." + versionCode + "." + context.getPackageName() + ".obb",
                    ("stand-in " + kind + " expansion file").getBytes(StandardCharsets.UTF_8), System.currentTimeMillis(), 1);
        }

        ShadowEnvironment.addExternalDir("emulated/0");
        Account account = new Account("player@gmail.com", "com.google");
        shadowOf(AccountManager.get(context)).addAccount(account);
        AccountManager.get(context).setAuthToken(account, "ah", "device-google-token");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Test
    public void start() throws Exception {
        long seconds = Long.getLong("launch.seconds", 120);
        Context context = RuntimeEnvironment.getApplication();
        // On a device Log writes to logcat; under Robolectric log lines reach a stream only when
        // ShadowLog.stream is set, so this file gets the app's log.
        ShadowLog.stream = new PrintStream(new FileOutputStream("target/launcher-log.txt"), true);
        setUp();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, UE3JavaApp.class.getName());
        UE3JavaApp app = Robolectric.buildActivity(UE3JavaApp.class, launch).setup().get();

        File screens = new File("target/screens");
        screens.mkdirs();
        long end = System.currentTimeMillis() + seconds * 1000;
        long begin = System.currentTimeMillis();
        long last = begin;
        String shown = "";
        int count = 0;
        boolean waiting = false;
        while (!waiting && !app.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            // On a device the main looper runs by itself; under Robolectric's paused looper,
            // posted work runs only when the looper is idled. Each step advances the looper's
            // clock by the wall time since the last step, so 20 ms sleeps give steps of about 20
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            if (windows.isEmpty()) {
                continue;
            }
            View top = windows.get(windows.size() - 1);
            if (top.getWidth() == 0 || top.getHeight() == 0) {
                continue;
            }
            String name = top == app.getWindow().getDecorView() ? app.getClass().getSimpleName() : "window";
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.getWindow().getDecorView() == top) {
                    name = dialog.getClass().getSimpleName();
                }
            }
            List<String> text = new ArrayList<>();
            List<String> buttons = new ArrayList<>();
            read(top, text, buttons);
            String screen = name + " text: " + text + " buttons: " + buttons;
            if (screen.equals(shown)) {
                continue;
            }
            shown = screen;
            count++;
            File png = new File(screens, String.format("%02d-%s.png", count, name));
            Bitmap picture = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
            top.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[screen " + count + "] " + name + " (" + (now - begin) / 1000.0 + " s)");
            System.out.println("  text: " + String.join(" | ", text));
            System.out.println("  buttons: " + String.join(" | ", buttons));
            System.out.println("  picture: " + png.getPath());
            waiting = top != app.getWindow().getDecorView() && !buttons.isEmpty();
        }
        System.out.println(waiting ? "[launcher] stopped: the screen waits for the player"
                : app.isFinishing() ? "[launcher] stopped: the app finished"
                : "[launcher] stopped: " + seconds + " s are up");
        System.out.println("[launcher] file server requests: " + FileServer.resources.requests + " obb: " + FileServer.obb.requests);
        System.out.println("[launcher] the app's log: target/launcher-log.txt");
    }

    /** Collects the shown text (text views, fields as <...>, progress bars as n/max) and button labels. */
    private static void read(View view, List<String> text, List<String> buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            buttons.add(((Button) view).getText().toString());
        } else if (view instanceof EditText) {
            text.add("<" + ((EditText) view).getText() + ">");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.add(((TextView) view).getText().toString());
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            text.add(((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                read(((ViewGroup) view).getChildAt(i), text, buttons);
            }
        }
    }
}
