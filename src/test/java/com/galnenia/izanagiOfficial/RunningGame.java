package com.galnenia.izanagiOfficial;

import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;

import app.account.GameAccountManager;
import standin.StandInEngine;

/** Test support: the app started by the host and signed in, with the engine initialised on its GL surface. */
final class RunningGame {
    final ActivityController<UE3JavaApp> controller;
    final UE3JavaApp app;

    private RunningGame(ActivityController<UE3JavaApp> controller) {
        this.controller = controller;
        this.app = controller.get();
    }

    /** Starts the app up to the sign-in dialogs (the start-up chain has run). */
    static RunningGame atSignIn() throws Exception {
        RunningGame game = new RunningGame(Host.launch());
        // The start-up chain has reached sign-in once loginStatusStore is set.
        Host.runUntil(() -> game.app.loginStatusStore != null);
        return game;
    }

    /** Then signs in as the given player, as the sign-in kit reports it, and waits for the engine's Initialize. */
    static RunningGame signedIn(String player) throws Exception {
        RunningGame game = atSignIn();
        // Calls the sign-in kit's listener directly, as a successful sign-in would.
        GameAccountManager.getInstance().listener.onLoggedIn(player, player + "-token");
        Host.runUntil(() -> engineCalls().stream().anyMatch(c -> c.startsWith("Initialize(")));
        return game;
    }

    /** The display gives the GL view its surface again, or takes it away (as when the app goes to the background). */
    void surface(boolean created) {
        SurfaceHolder holder = app.glSurfaceView.getHolder();
        // Every callback registered on the fake holder is told, with the view's own holder, as the
        // display would do it.
        for (SurfaceHolder.Callback callback : shadowOf(app.glSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** A copy of what reached the engine so far (other threads add to the record). */
    static List<String> engineCalls() {
        return new ArrayList<>(StandInEngine.calls);
    }
}
