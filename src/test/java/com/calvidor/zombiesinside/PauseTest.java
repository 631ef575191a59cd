/*
 * Drives the game through Robolectric to check its pause behaviour: the back and menu keys open
 * and close the pause menu, its buttons switch and store settings or exit, and leaving the
 * activity or losing the surface halts the loop. Each test builds a GamePlay into the shared game
 * field, and the After hook ends it so no loop thread outlives a test. The paused and playing
 * helpers judge the whole screen at once by which menu and HUD views show. HostSurface.await waits
 * for them with a timeout, because the loop changes the views on its own thread.
 */
package com.calvidor.zombiesinside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {
    /**
     * Views that make up the pause menu; paused needs every one visible and playing needs none.
     */
    private static final int[] PAUSE_MENU = {R.id.borderimage, R.id.buttonresume, R.id.buttonsound,
            R.id.buttonmusic, R.id.buttonvibrate, R.id.buttonexit};
    /**
     * The in-play HUD views, which must be hidden while paused and shown while playing.
     */
    private static final int[] HUD = {R.id.texttime, R.id.textcounter, R.id.clockimage, R.id.counterimage};

    private GamePlay game;

    @After
    public void exit() {
        // GamePlay's constructor may throw before game is set, so the guard keeps the hook from
        // throwing over the real failure.
        if (game != null) {
            game.exit();
        }
    }

    /** Plays the first level until its countdown runs. */
    private void playWithCountdown() throws Exception {
        game = new GamePlay(0, 0);
        assertTrue(game.awaitPlay());
        // Tapping the first sprite starts the level, and waiting for the music is what shows play
        // has begun.
        game.tap(game.sprites().get(0));
        assertTrue(HostSurface.await(() -> game.loop.playerMusic.isPlaying(), 2000));
    }

    private boolean paused() {
        for (int id : PAUSE_MENU) {
            if (!game.visible(id)) {
                return false;
            }
        }
        for (int id : HUD) {
            if (game.visible(id)) {
                return false;
            }
        }
        // The level, score and failed messages must also be hidden, so a pause menu shown over a
        // message screen does not count.
        return !game.visible(R.id.textmessagelevel) && !game.visible(R.id.textmessagescore)
                && !game.visible(R.id.textmessagefailed);
    }

    private boolean playing() {
        for (int id : PAUSE_MENU) {
            if (game.visible(id)) {
                return false;
            }
        }
        for (int id : HUD) {
            if (!game.visible(id)) {
                return false;
            }
        }
        // Views alone are not enough: the loop's own state must also be 5.
        return game.loop.gameState == 5;
    }

    private long timeOnPause() {
        // Reads the loop's accumulated pause time by field name; the tests compare it with
        // wall-clock spans in milliseconds.
        return HostSurface.<Long>field(game.loop, "timeOnPause");
    }

    @Test
    public void backPausesAndResumeContinuesLeavingThePauseOutOnce() throws Exception {
        playWithCountdown();
        game.activity.onBackPressed();
        assertTrue(HostSurface.await(this::paused, 2000));
        assertFalse(game.activity.isFinishing());
        assertFalse(game.loop.playerMusic.isPlaying());
        String time = game.shown(R.id.texttime);
        long pausedAt = System.currentTimeMillis();
        // The condition only turns true after 1.5 seconds and is not asserted, so this simply
        // waits long enough for a frozen clock text to be checked.
        HostSurface.await(() -> System.currentTimeMillis() - pausedAt > 1500, 2000);
        assertEquals(time, game.shown(R.id.texttime));
        game.activity.findViewById(R.id.buttonresume).performClick();
        // Taken right after the click, this is the wall-clock pause the loop should leave out of
        // the level time.
        long pause = System.currentTimeMillis() - pausedAt;
        assertTrue(HostSurface.await(this::playing, 2000));
        assertTrue(game.loop.playerMusic.isPlaying());
        // Allows 50 ms below and 300 ms above the measured pause: a 1550 ms pause passes with 1500
        // to 1850 ms left out, and a pause counted twice fails.
        assertTrue("paused " + pause + " left out " + timeOnPause(),
                timeOnPause() >= pause - 50 && timeOnPause() <= pause + 300);
    }

    @Test
    public void menuKeyTogglesThePauseAndItsSettingsSwitchTheRunningGame() throws Exception {
        playWithCountdown();
        game.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(HostSurface.await(this::paused, 2000));
        game.activity.findViewById(R.id.buttonsound).performClick();
        game.activity.findViewById(R.id.buttonmusic).performClick();
        game.activity.findViewById(R.id.buttonvibrate).performClick();
        assertEquals("Sound off", game.shown(R.id.buttonsound));
        assertEquals("Music off", game.shown(R.id.buttonmusic));
        assertEquals("Vibration off", game.shown(R.id.buttonvibrate));
        assertFalse(game.loop.soundsOn || game.loop.musicOn || game.loop.vibrationOn);
        SharedPreferences settings = game.activity.getSharedPreferences("GameSettings", Context.MODE_PRIVATE);
        // Each setting is read with a default of true, so only stored false values pass.
        assertFalse(settings.getBoolean("sound", true) || settings.getBoolean("music", true)
                || settings.getBoolean("vibrate", true));
        game.activity.onBackPressed();
        assertTrue(HostSurface.await(this::playing, 2000));
        // Recorded after the first pause, so the second menu toggle must add to it.
        long pause = timeOnPause();
        assertTrue(pause > 0);
        game.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(HostSurface.await(this::paused, 2000));
        game.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(HostSurface.await(this::playing, 2000));
        assertTrue(timeOnPause() > pause);
        // Music was switched off during the pause, so resuming must not restart it.
        assertFalse(game.loop.playerMusic.isPlaying());
    }

    @Test
    public void backAndMenuChangeNothingOutsidePlay() throws Exception {
        game = new GamePlay(0, 0);
        assertTrue(HostSurface.await(() -> game.shown(R.id.textmessagelevel).startsWith("LEVEL 01"), 3000));
        game.activity.onBackPressed();
        game.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The condition never holds, so this just waits 300 ms to give the loop time to act on the
        // keys.
        HostSurface.await(() -> false, 300);
        // The state stays at 8 and no pause border appears, so neither key had any effect.
        assertEquals(8, game.loop.gameState);
        assertFalse(game.visible(R.id.borderimage));
        assertFalse(game.activity.isFinishing());
    }

    @Test
    public void exitOnThePauseMenuSavesEndsTheLoopReleasesTheMusicAndFinishes() throws Exception {
        playWithCountdown();
        // Kept before exit because the loop clears its own field; the shadow then shows the player
        // was released.
        MediaPlayer music = game.loop.playerMusic;
        game.activity.onBackPressed();
        assertTrue(HostSurface.await(this::paused, 2000));
        game.activity.findViewById(R.id.buttonexit).performClick();
        assertFalse(game.loop.isAlive());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertNull(game.loop.playerMusic);
        assertTrue(game.activity.isFinishing());
        SharedPreferences progress = game.activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // The defaults differ from the expected values, so a key that was never written fails the
        // check.
        assertEquals(1, progress.getInt("level", 0));
        assertEquals(0, progress.getInt("score", -1));
    }

    @Test
    public void leavingPausesTheMusicAndLosingTheSurfaceSuspendsTheLoopUntilItReturns() throws Exception {
        playWithCountdown();
        game.controller.userLeaving();
        assertFalse(game.loop.playerMusic.isPlaying());
        game.surface.destroy();
        long awayFrom = System.currentTimeMillis();
        // Without a surface the loop thread parks in WAITING rather than ending.
        assertTrue(HostSurface.await(() -> game.loop.getState() == Thread.State.WAITING, 1000));
        int frames = game.surface.frames;
        HostSurface.await(() -> false, 1000);
        // An unchanged frame count over a full second shows the loop is really suspended.
        assertEquals(frames, game.surface.frames);
        assertTrue(game.loop.isAlive());
        game.createSurface();
        long away = System.currentTimeMillis() - awayFrom;
        // More than three new frames proves drawing resumed, not just the state.
        assertTrue(HostSurface.await(() -> playing() && game.surface.frames > frames + 3, 2000));
        assertTrue(game.loop.playerMusic.isPlaying());
        // Only a lower bound with 50 ms slack: the time away must be left out of the level clock.
        assertTrue("away " + away + " left out " + timeOnPause(), timeOnPause() >= away - 50);
    }
}
