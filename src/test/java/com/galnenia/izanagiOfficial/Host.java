package com.galnenia.izanagiOfficial;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.account.GameAccountManager;

import standin.Launcher;
import standin.StandInEngine;

/** Test support: starts UE3JavaApp as the launcher does and runs the main looper in step with the clock. */
public final class Host {

    private Host() {
    }

    /**
     * The stand-in world set up, the engine's record cleared, the account singleton as a new process has it (in this
     * JVM it outlives the activities, and a dialog left from an earlier test cannot be dismissed), the activity
     * created, started and resumed.
     */
    public static ActivityController<UE3JavaApp> launch() throws Exception {
        GameAccountManager.getInstance().dialogController.dialog = null;
        GameAccountManager.getInstance().dialogController.webView = null;
        GameAccountManager.getInstance().accountInfo.loginType = "None";
        Launcher.setUp();
        // Cleared after Launcher.setUp, so the record starts with the activity's own calls.
        StandInEngine.calls.clear();
        return Robolectric.buildActivity(UE3JavaApp.class).setup();
    }

    public static UE3JavaApp start() throws Exception {
        return launch().get();
    }

    /** Runs the main looper (and the clock) until the condition holds; fails after thirty seconds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall time, because the looper's clock is moved by run itself.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            // Steps of 20 ms, with the condition checked between steps.
            run(20);
        }
    }

    /** Lets ms pass on the worker threads and on the main looper. */
    public static void run(long ms) throws InterruptedException {
        // The sleep lets worker threads make real progress. idleFor then moves the looper clock by
        // the same amount, so posts delayed by up to ms become due.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
