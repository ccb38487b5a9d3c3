/*
 * Drives a signed-in game through pause, resume, focus and surface changes and checks what the
 * engine records, along with the screen wake lock, a battery broadcast and the process kill on
 * destroy. The interruption after a pause is awaited with runUntil, while the calls on resume are
 * checked at once. The second test shows the interruption is cleared only when resume, window
 * focus and a surface are all present, and that it is reported once however many of these go away.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Process;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInEngine;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /** Pause interrupts the engine and lets the screen sleep, resume goes on, the battery level is reported, destroy cleans the engine up and ends the process. */
    @Test
    public void lifecycle() throws Exception {
        RunningGame game = RunningGame.signedIn("player-lifecycle");
        UE3JavaApp app = game.app;
        // Held while the game runs; pause is expected to release it.
        PowerManager.WakeLock screen = app.wakeLock;
        assertTrue(screen.isHeld());
        game.controller.pause();
        Host.runUntil(() -> StandInEngine.calls.contains("InterruptionChanged(true)"));
        assertFalse(screen.isHeld());
        StandInEngine.calls.clear();
        game.controller.resume();
        // With the emulated default network the update reports true twice.
        assertTrue(StandInEngine.calls.contains("NetworkUpdate(true, true)"));
        assertTrue(StandInEngine.calls.contains("InterruptionChanged(false)"));

        app.JavaCallback_StartBatteriMonitor();
        // The monitor is started first; level 50 on a scale of 100 is expected to reach the engine
        // as 50.0.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Host.run(50);
        assertTrue(StandInEngine.calls.contains("BatteryLevelChange(50.0)"));

        // Destroy is reached through pause and stop, the order Android uses.
        game.controller.pause().stop().destroy();
        assertTrue(StandInEngine.calls.contains("Cleanup()"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Interruption is reported once; the engine resumes only with window focus and a surface again; offline is reported as such. */
    @Test
    public void resumeNeedsFocusAndSurface() throws Exception {
        RunningGame game = RunningGame.signedIn("player-lifecycle-2");
        UE3JavaApp app = game.app;
        game.controller.pause();
        Host.runUntil(() -> StandInEngine.calls.contains("InterruptionChanged(true)"));
        // Losing the surface while already interrupted does not send a second
        // InterruptionChanged(true).
        game.surface(false);
        assertEquals(1, Collections.frequency(RunningGame.engineCalls(), "InterruptionChanged(true)"));
        game.controller.resume();
        // Resumed but without focus, the surface coming back is not enough to clear the
        // interruption.
        game.controller.windowFocusChanged(false);
        game.surface(true);
        assertFalse(StandInEngine.calls.contains("InterruptionChanged(false)"));

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the resume that follows focus reports the network as false, false.
        shadowOf(network).setActiveNetworkInfo(null);
        game.controller.windowFocusChanged(true);
        assertTrue(StandInEngine.calls.contains("NetworkUpdate(false, false)"));
        assertTrue(StandInEngine.calls.contains("InterruptionChanged(false)"));
    }
}
