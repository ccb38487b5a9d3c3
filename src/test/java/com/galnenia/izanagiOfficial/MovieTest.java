/*
 * Plays movies through the engine's video callbacks, with ShadowMediaPlayer supplying each
 * source's duration or an open failure. The tests check the movie layout, surface and overlay text
 * while playing and the teardown after the movie ends, after StopVideo and after the player fails
 * to open the file. MovieFinished reaches the engine on end and on failure but not on stop, and
 * the game's GL view is kept throughout.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import standin.StandInEngine;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    /**
     * An empty temporary file; its content is not needed, since the shadow player takes the
     * duration from the info provider.
     */
    private static FileDescriptor movieFile() throws Exception {
        return new FileInputStream(File.createTempFile("movie", ".mp4")).getFD();
    }

    private static String overlay(UE3JavaApp app) {
        return ((TextView) app.videoLayout.findViewById(R.id.overlay_text)).getText().toString();
    }

    /** The movie plays in the movie layout on its own surface under the overlay text; when it ends the engine is told and the layout goes. */
    @Test
    public void movie() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-movie").app;
        SurfaceView gl = app.glSurfaceView;
        // Duration 1000 ms with no preparation delay, so the movie ends within the runUntil below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        app.JavaCallback_VideoAddTextOverlay("Tap to skip");
        // Offset 0 and length 4096 into the descriptor.
        app.JavaCallback_StartVideo(movieFile(), 0, 4096, false);
        Host.runUntil(() -> app.moviePlayer != null && app.moviePlayer.isPlaying());
        assertTrue(app.JavaCallback_IsVideoPlaying());
        assertTrue(app.videoLayout.isAttachedToWindow());
        assertSame(app.videoLayout, app.movieSurface.getParent());
        assertEquals("Tap to skip", overlay(app));
        // The GL view is kept, not replaced, while the movie plays.
        assertSame(gl, app.glSurfaceView);

        Host.runUntil(() -> StandInEngine.calls.contains("MovieFinished()"));
        // Extra time after the report lets the teardown on the main looper finish before the
        // checks.
        Host.run(50);
        assertFalse(app.JavaCallback_IsVideoPlaying());
        assertNull(app.movieSurface);
        assertNull(app.videoLayout);
        assertTrue(gl.isAttachedToWindow());
    }

    /** The overlay follows the engine while the movie plays; StopVideo ends it without a report; a movie the player cannot open is reported finished at once. */
    @Test
    public void overlayStopAndUnreadableMovie() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-movie-2").app;
        // 60 s, long enough to still be playing when the overlay changes and StopVideo is called.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        app.JavaCallback_StartVideo(movieFile(), 0, 4096, false);
        Host.runUntil(() -> app.moviePlayer != null && app.moviePlayer.isPlaying());
        // An overlay set during playback appears once the main looper has run.
        app.JavaCallback_VideoAddTextOverlay("2 / 3");
        Host.run(50);
        assertEquals("2 / 3", overlay(app));
        app.JavaCallback_StopVideo();
        Host.run(50);
        assertFalse(app.JavaCallback_IsVideoPlaying());
        assertNull(app.moviePlayer);
        assertNull(app.videoLayout);
        assertFalse(StandInEngine.calls.contains("MovieFinished()"));

        FileDescriptor broken = movieFile();
        // The exception is tied to the same descriptor, offset and length StartVideo gets, so
        // opening this source fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken, 0, 4096), new IOException("unreadable"));
        app.JavaCallback_StartVideo(broken, 0, 4096, false);
        Host.runUntil(() -> StandInEngine.calls.contains("MovieFinished()"));
        Host.run(50);
        assertFalse(app.JavaCallback_IsVideoPlaying());
        assertNull(app.movieSurface);
    }
}
