/*
 * Drives MainActivity's menu under Robolectric: the splash fade and its jingle, the promo carousel
 * and the store pages it opens, the settings toggles and their stored values, the music across
 * leaving and coming back, and the two ways out. Media players and the sound pool are read through
 * HostSurface.field. Every test first gives ShadowMediaPlayer a media info so its players can
 * prepare and play. The menu helper builds a full activity and idles the main looper, so the
 * splash has ended and the menu is up before a test acts.
 */
package com.calvidor.zombiesinside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Prefix shared by every promo's store page; each promo adds its own suffix.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.calvidor.";

    @Before
    public void knowMedia() {
        // Without media info the shadow players cannot be prepared; each source is given a 100 ms
        // length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * The activity's current music player, which changes with each track, so it is read afresh
     * each time.
     */
    private static MediaPlayer music(MainActivity activity) {
        return HostSurface.field(activity, "musicPlayer");
    }

    private static String text(MainActivity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    /**
     * The activity is only created at first, while the splash fades over 3000 ms and the logo
     * jingle plays once. After start, resume and an idle, the menu buttons show and the menu track
     * loops.
     */
    @Test
    public void startFadesTheSplashWithTheJingleThenShowsTheMenuWithLoopingMusic() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        View splash = activity.findViewById(R.id.splashlayout);
        assertTrue(splash.getAnimation() instanceof AlphaAnimation);
        assertEquals(3000, splash.getAnimation().getDuration());
        MediaPlayer jingle = music(activity);
        assertEquals(R.raw.logo, shadowOf(jingle).getSourceResId());
        assertTrue(jingle.isPlaying());
        assertFalse(jingle.isLooping());

        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.buttonplay, R.id.buttonsettings, R.id.buttonexit}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals("Play", text(activity, R.id.buttonplay));
        assertEquals("Settings", text(activity, R.id.buttonsettings));
        assertEquals("Exit", text(activity, R.id.buttonexit));
        assertEquals(R.raw.menu, shadowOf(music(activity)).getSourceResId());
        assertTrue(music(activity).isPlaying());
        assertTrue(music(activity).isLooping());
    }

    /**
     * Idling runs the splash fade to its end, whose listener shows the menu.
     */
    private static MainActivity menu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Checks that the promo slid in and returns the drawable resource it now shows.
     */
    private static int promoShown(MainActivity activity) {
        ImageView promo = activity.findViewById(R.id.imageviewmandragone);
        assertTrue(promo.getAnimation() instanceof TranslateAnimation);
        return shadowOf(promo.getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the promo and returns the intent it started, or null if none was started.
     */
    private static Intent tapPromo(MainActivity activity) {
        activity.findViewById(R.id.imageviewmandragone).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Right moves on to the next image, whose tap opens its own page as a browsable VIEW intent.
     */
    @Test
    public void promoArrowSlidesTheNextImageWhoseTapOpensItsStorePage() {
        MainActivity activity = menu();
        assertEquals(STORE + "bubblefrenzy", tapPromo(activity).getDataString());
        activity.findViewById(R.id.buttonright).performClick();
        assertEquals(R.drawable.promobubble, promoShown(activity));
        Intent intent = tapPromo(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(STORE + "bubblecircus", intent.getDataString());
    }

    /**
     * Left from the first promo wraps to the last one, right from there returns to the first, and
     * two lefts from the first reach the second to last.
     */
    @Test
    public void promoWrapsAroundBothWays() {
        MainActivity activity = menu();
        activity.findViewById(R.id.buttonleft).performClick();
        assertEquals(R.drawable.promobabymusic, promoShown(activity));
        assertEquals(STORE + "babymusic", tapPromo(activity).getDataString());
        activity.findViewById(R.id.buttonright).performClick();
        assertEquals(R.drawable.promobubblefrenzy, promoShown(activity));
        assertEquals(STORE + "bubblefrenzy", tapPromo(activity).getDataString());
        activity.findViewById(R.id.buttonleft).performClick();
        activity.findViewById(R.id.buttonleft).performClick();
        assertEquals(R.drawable.promoxmastree, promoShown(activity));
    }

    /**
     * A bare touch at (1, 1) reaches the button's touch listener without a click, so press and
     * release can be checked one at a time.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /**
     * Opening settings plays the finger sound. Pressing the vibrate button changes its text
     * colour, releasing it sets another colour, and the flip lands only after the looper idles.
     * Each flip is stored in GameSettings at once; music off stops the menu player, and music on
     * starts the menu track again.
     */
    @Test
    public void settingsFlipAndStoreEachChoiceAndBackReturnsToTheMenu() {
        MainActivity activity = menu();
        activity.findViewById(R.id.buttonsettings).performClick();
        assertEquals("Sound on", text(activity, R.id.buttonsound));
        assertEquals("Music on", text(activity, R.id.buttonmusic));
        assertEquals("Vibration on", text(activity, R.id.buttonvibrate));
        SoundPool sounds = HostSurface.field(activity, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.finger));

        Button vibrate = activity.findViewById(R.id.buttonvibrate);
        touch(vibrate, MotionEvent.ACTION_DOWN);
        assertEquals(0xFF8B0000, vibrate.getCurrentTextColor());
        touch(vibrate, MotionEvent.ACTION_UP);
        assertEquals(0xFFFFE4E1, vibrate.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Vibration off", vibrate.getText().toString());

        activity.findViewById(R.id.buttonsound).performClick();
        assertEquals("Sound off", text(activity, R.id.buttonsound));
        MediaPlayer menuMusic = music(activity);
        activity.findViewById(R.id.buttonmusic).performClick();
        assertEquals("Music off", text(activity, R.id.buttonmusic));
        assertFalse(menuMusic.isPlaying());
        // The lookups default to true, so they pass only when false was actually stored.
        android.content.SharedPreferences stored = activity.getSharedPreferences("GameSettings", Context.MODE_PRIVATE);
        assertFalse(stored.getBoolean("sound", true));
        assertFalse(stored.getBoolean("music", true));
        assertFalse(stored.getBoolean("vibrate", true));

        activity.findViewById(R.id.buttonmusic).performClick();
        assertEquals("Music on", text(activity, R.id.buttonmusic));
        assertTrue(stored.getBoolean("music", false));
        assertEquals(R.raw.menu, shadowOf(music(activity)).getSourceResId());
        assertTrue(music(activity).isPlaying());

        // Back returns to the menu, and reopening settings shows the earlier choices kept.
        activity.findViewById(R.id.buttonback).performClick();
        assertTrue(activity.findViewById(R.id.buttonplay).isShown());
        activity.findViewById(R.id.buttonsettings).performClick();
        assertEquals("Sound off", text(activity, R.id.buttonsound));
    }

    /**
     * Sound and music stored as off hold at the next start: no music plays, those buttons read
     * off, vibration keeps its default of on, and opening settings makes no finger sound.
     */
    @Test
    public void storedOffSettingsHoldOnTheNextStart() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences("GameSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("sound", false).putBoolean("music", false).commit();
        MainActivity activity = menu();
        assertFalse(music(activity).isPlaying());
        activity.findViewById(R.id.buttonsettings).performClick();
        assertEquals("Sound off", text(activity, R.id.buttonsound));
        assertEquals("Music off", text(activity, R.id.buttonmusic));
        assertEquals("Vibration on", text(activity, R.id.buttonvibrate));
        SoundPool sounds = HostSurface.field(activity, "soundPool");
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.finger));
    }

    @Test
    public void leavingTheMenuPausesItsMusicAndComingBackResumesItRunningEachStepOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        List<String> steps = new ArrayList<>();
        // A proxy records the name of each lifecycle callback; add always returns true, so the
        // handler returns null for every call.
        activity.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> steps.add(method.getName()) ? null : null));
        // Leaving the menu pauses the music before any stop, and a restart followed by a resume
        // runs onStart just once and plays the music again.
        controller.userLeaving();
        assertFalse(music(activity).isPlaying());
        assertFalse(steps.contains("onActivityStopped"));
        controller.pause().stop();
        steps.clear();
        controller.restart().resume();
        assertEquals(1, steps.stream().filter("onActivityStarted"::equals).count());
        assertTrue(music(activity).isPlaying());
    }

    /**
     * Exit releases the music player, leaving it in the END state, and finishes the activity.
     */
    @Test
    public void exitStopsTheMusicAndFinishes() {
        MainActivity activity = menu();
        MediaPlayer menuMusic = music(activity);
        activity.findViewById(R.id.buttonexit).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuMusic).getState());
        assertTrue(activity.isFinishing());
    }

    /**
     * Back from the menu toasts one of these ten lines, releases the music, clears the field and
     * finishes the activity.
     */
    @Test
    public void backOutsideAGameSaysOneOfTheMessagesAndFinishes() {
        List<String> messages = Arrays.asList("Enjoy Example Studio games.", "Zombies are bad.",
                "Bubble Frenzy is addictive.", "Honestly, Bubble Frenzy...is good.",
                "Try Bubble Frenzy, it is free...", "Tip: Watch'em well before starting.",
                "Tip: Use two fingers on tablet.", "Tip: Beware the clones.",
                "Tip: When crowded, start with three pairs at least.", "Tip: Get the big first.");
        MainActivity activity = menu();
        MediaPlayer menuMusic = music(activity);
        activity.onBackPressed();
        assertTrue(messages.contains(ShadowToast.getTextOfLatestToast()));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuMusic).getState());
        assertNull(music(activity));
        assertTrue(activity.isFinishing());
    }
}
