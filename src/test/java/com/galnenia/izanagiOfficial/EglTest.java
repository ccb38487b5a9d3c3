package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.View;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInEngine;

@RunWith(RobolectricTestRunner.class)
public class EglTest {

    /**
     * Runs after every test and clears the GPU properties. They are JVM-wide, so a lost context or
     * a refused renderer set by one test would otherwise carry into the next.
     */
    @After
    public void healthyGpu() {
        System.clearProperty("standin.gpu.contextLost");
        System.clearProperty("standin.gpu.renderer");
    }

    /**
     * The marker is ".crash" in the app's external files dir. The tests expect it to exist after
     * the process has been ended.
     */
    private static File crashMarker(UE3JavaApp app) {
        return new File(app.getExternalFilesDir(null), ".crash");
    }

    /** The engine's initEGL on the first surface sets up a context on the GPU's config and records its depth; make-current, swap and release work; a lost context leaves the crash marker and ends the process. */
    @Test
    public void egl() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-egl").app;
        // Exactly one InitEGLCallback: the first surface sets EGL up once.
        assertEquals(1, Collections.frequency(RunningGame.engineCalls(), "InitEGLCallback()"));
        assertNotNull(app.eglContext);
        assertNotNull(app.eglSurface);
        assertEquals(24, app.JavaCallback_GetDepthSize()); // the config's depth, not the 16 the engine asks for
        assertTrue(app.JavaCallback_makeCurrent());
        assertTrue(app.JavaCallback_swapBuffers());
        assertTrue(app.JavaCallback_unMakeCurrent());

        // From here on make-current fails and the process is ended, so this has to stay the last
        // step of the test.
        System.setProperty("standin.gpu.contextLost", "true");
        assertFalse(app.JavaCallback_makeCurrent());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(crashMarker(app).exists());
    }

    /** Losing the surface interrupts the engine and keeps the context; swaps without a surface fail and the twelfth ends the process; a new surface resumes with a reloader. */
    @Test
    public void surfaceLossAndSwapFailures() throws Exception {
        RunningGame game = RunningGame.signedIn("player-egl-2");
        UE3JavaApp app = game.app;
        game.surface(false);
        assertTrue(StandInEngine.calls.contains("InterruptionChanged(true)"));
        assertNull(app.eglSurface);
        assertNotNull(app.eglContext);
        assertFalse(app.JavaCallback_makeCurrent());
        // Eleven failed swaps in a row leave the process running, and the twelfth ends it. The
        // kill check sits between the two so that both sides of the limit are covered.
        for (int i = 0; i < 11; i++) {
            assertFalse(app.JavaCallback_swapBuffers());
        }
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(app.JavaCallback_swapBuffers());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(crashMarker(app).exists());

        // The old reloader is taken before the surface comes back, so that assertNotSame can show
        // that a new view was attached.
        View reloader = app.reloaderView;
        game.surface(true);
        // Still one call: a new surface reuses the kept context and does not run InitEGLCallback
        // again.
        assertEquals(1, Collections.frequency(RunningGame.engineCalls(), "InitEGLCallback()"));
        assertNotNull(app.eglSurface);
        assertNotSame(reloader, app.reloaderView);
        assertTrue(app.reloaderView.isAttachedToWindow());
        assertTrue(StandInEngine.calls.contains("InterruptionChanged(false)"));
        assertTrue(app.JavaCallback_makeCurrent());
    }

    /** A swap that works starts the failure count over: eleven failures, a swap, and eleven more leave the process running. */
    @Test
    public void swapFailuresCountOnlyInARow() throws Exception {
        RunningGame game = RunningGame.signedIn("player-egl-4");
        // Each round is one failure short of the limit, then a good swap. That makes 22 failures
        // in all, which would pass twelve if the count were not reset.
        for (int round = 0; round < 2; round++) {
            game.surface(false);
            for (int i = 0; i < 11; i++) {
                assertFalse(game.app.JavaCallback_swapBuffers());
            }
            game.surface(true);
            assertTrue(game.app.JavaCallback_makeCurrent());
            assertTrue(game.app.JavaCallback_swapBuffers());
        }
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** An Adreno 205 renderer is refused with the not-supported dialog; other Adreno GPUs are fine. */
    @Test
    public void adreno205Refused() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-egl-3").app;
        // The renderer is set after sign-in, so the check has to happen on make-current and not
        // only at start-up.
        System.setProperty("standin.gpu.renderer", "Adreno (TM) 530");
        assertTrue(app.JavaCallback_makeCurrent());
        System.setProperty("standin.gpu.renderer", "Adreno (TM) 205");
        assertFalse(app.JavaCallback_makeCurrent());
        // The dialog is posted to the main looper, so the looper runs before its message is read.
        Host.run(50);
        assertEquals(app.getString(R.string.noncompatible_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
