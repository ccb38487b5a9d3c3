/*
 * Tests the app's sound and music callbacks on Robolectric's SoundPool and MediaPlayer shadows:
 * short sounds are loaded from storage and played in the app's pool, while songs play one at a
 * time in songPlayer, with one more queued in nextSongPlayer. PlaySong reads from a file
 * descriptor and, when that one is unusable, from "content/<name>.mp3" in the cache folder;
 * StopSong releases the player, clears the queue and drops the queued song; an activity pause
 * halts the song until RestoreMedia. The state and volume checks read the shadows.
 */
package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundAndMusicTest {

    @Before
    public void playable() {
        // Robolectric's player only prepares a source it has media info for; every source here
        // gets a 60000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
    }

    private static FileDescriptor song() throws Exception {
        // An empty temporary file, opened so its descriptor is valid.
        return new FileInputStream(File.createTempFile("song", ".mp3")).getFD();
    }

    private static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    /** A sound loads from storage Audio/<name>.wav and plays in the pool; a song plays looping, takes the music volume, stops. */
    @Test
    public void soundAndMusic() throws Exception {
        UE3JavaApp app = RunningGame.signedIn("player-sound").app;
        String wav = app.getExternalFilesDir(null).getPath() + "/Audio/se_ok.wav";
        int sound = app.JavaCallback_LoadSoundFile("se_ok");
        app.JavaCallback_PlaySound(sound, true);
        ShadowSoundPool pool = shadowOf(app.soundPool);
        assertEquals(sound, pool.getPathPlaybacks(wav).get(0).soundId);
        // A loop value of -1 plays the sound until stopped; it comes from passing true to
        // PlaySound.
        assertEquals(-1, pool.getPathPlaybacks(wav).get(0).loop);

        app.JavaCallback_PlaySong(song(), 16, 4096, "bgm_title");
        MediaPlayer player = app.songPlayer;
        assertEquals(State.STARTED, state(player));
        assertTrue(player.isLooping());
        app.JavaCallback_UpdateMusicVolume(0.25f);
        // The volume reaches the player only after the main looper has run.
        Host.run(50);
        assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0);
        app.JavaCallback_StopSong();
        assertNull(app.songPlayer);
        // END means the player was released, not only stopped.
        assertEquals(State.END, state(player));
    }

    /** A bad descriptor falls back to <cache>/content/<name>.mp3; a second song while one plays is only queued; pause halts the song, RestoreMedia resumes it. */
    @Test
    public void songFallbackQueueAndRestore() throws Exception {
        RunningGame game = RunningGame.signedIn("player-sound-2");
        UE3JavaApp app = game.app;
        // A new FileDescriptor is not open, so the app falls back to the cache file, which does
        // not exist yet, and the player stays IDLE.
        app.JavaCallback_PlaySong(new FileDescriptor(), 0, 0, "bgm_field");
        assertEquals(State.IDLE, state(app.songPlayer)); // no such file yet
        File mp3 = new File(app.getCacheDir(), "content/bgm_field.mp3");
        mp3.getParentFile().mkdirs();
        mp3.createNewFile();
        app.JavaCallback_PlaySong(new FileDescriptor(), 0, 0, "bgm_field");
        MediaPlayer field = app.songPlayer;
        assertEquals(State.STARTED, state(field));

        app.JavaCallback_PlaySong(song(), 0, 4096, "bgm_field"); // the one playing: nothing happens
        app.JavaCallback_PlaySong(song(), 0, 4096, "bgm_battle");
        // A different song while one plays is prepared in the queue slot and does not start.
        MediaPlayer battle = app.nextSongPlayer;
        assertEquals(State.PREPARED, state(battle));
        app.JavaCallback_PlaySong(song(), 0, 4096, "bgm_battle"); // already queued: nothing happens
        assertSame(field, app.songPlayer);
        assertSame(battle, app.nextSongPlayer);
        assertEquals("bgm_field", app.currentSong);

        app.JavaCallback_StopSong();
        assertNull(app.nextSongPlayer);
        app.JavaCallback_PlaySong(song(), 0, 4096, "bgm_town");
        MediaPlayer town = app.songPlayer;
        game.controller.pause();
        // The pause reaches the song player asynchronously, hence the wait.
        Host.runUntil(() -> state(town) == State.PAUSED);
        app.JavaCallback_RestoreMedia();
        assertEquals(State.STARTED, state(town));
    }
}
