/*
 * Plays the game from start to finish under Robolectric, with the HostSurface shadow giving the
 * GameView a surface backed by a bitmap. Each test builds a GamePlay at a saved level and score
 * and waits out the level intro with HostSurface.await. It then taps zombies through the view and
 * checks the HUD texts, the sprite list, the sounds, the vibration and the stored progress.
 * Internal state such as sprites, effects and the background bitmap is read with
 * HostSurface.field, and one test calls the private setupLevel by reflection while the loop waits.
 * Native graphics mode is needed because digits and backgrounds are checked pixel by pixel.
 */
package com.calvidor.zombiesinside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.animation.Animation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
public class GameTest {
    /**
     * Set by each test that starts a game; it stays null in the pure drawing test, which the After
     * method checks for.
     */
    private GamePlay game;

    /**
     * Runs after every test so a game left running is ended through the pause menu's Exit;
     * GamePlay.exit first gives a suspended loop a surface again.
     */
    @After
    public void exit() {
        if (game != null) {
            game.exit();
        }
    }

    /**
     * The same preferences file that GamePlay writes the saved level and score into, read back to
     * see what the game stored.
     */
    private SharedPreferences progress() {
        return game.activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    @Test
    public void playShowsTheLevelIntroThenItsZombiesAndTheHud() throws Exception {
        // A saved level of 0 stores nothing, so the game opens at the first level, shown as LEVEL
        // 01, with the pause menu hidden.
        game = new GamePlay(0, 0);
        for (int id : new int[] {R.id.borderimage, R.id.buttonresume, R.id.buttonsound,
                R.id.buttonmusic, R.id.buttonvibrate, R.id.buttonexit}) {
            assertFalse(game.visible(id));
        }
        // The intro shows the level number first and then the level name, each polled on the main
        // looper for up to three seconds.
        assertTrue(HostSurface.await(() -> game.shown(R.id.textmessagelevel).equals("LEVEL 01"), 3000));
        assertTrue(game.visible(R.id.textmessagelevel));
        assertTrue(game.visible(R.id.television));
        assertTrue(HostSurface.await(() -> game.shown(R.id.textmessagelevel).equals("Training"), 3000));
        assertEquals(Animation.INFINITE,
                game.activity.findViewById(R.id.textmessagelevel).getAnimation().getRepeatCount());
        // More than one posted frame means the loop thread is drawing; at that point the loop's
        // state must be 8.
        assertTrue(HostSurface.await(() -> game.surface.frames > 1, 5000));
        assertEquals(8, game.loop.gameState);
        // Play must keep the music player the intro started rather than replacing it.
        MediaPlayer levelMusic = game.loop.playerMusic;
        assertTrue(game.awaitPlay());
        assertSame(levelMusic, game.loop.playerMusic);
        assertTrue(levelMusic.isPlaying());
        // The first level gives five seconds for one pair, so the counter reads 0/2 and the loop
        // holds two sprites.
        assertEquals("00.05", game.shown(R.id.texttime));
        assertEquals("0/2", game.shown(R.id.textcounter));
        assertFalse(game.visible(R.id.textmessagelevel));
        assertFalse(game.visible(R.id.television));
        assertTrue(game.visible(R.id.clockimage));
        assertTrue(game.visible(R.id.counterimage));
        assertEquals(2, game.sprites().size());
    }

    @Test
    public void tappingAZombieAndItsTwinKillsThePairWithRisingScoreDigits() throws Exception {
        // Level 3 with a score of 0 starts with three seconds on the clock.
        game = new GamePlay(3, 0);
        assertTrue(game.awaitPlay());
        assertEquals("00.03", game.shown(R.id.texttime));
        ZombieSprite zombie = game.sprites().get(0);
        ZombieSprite twin = zombie.getNext();
        game.tap(zombie);
        // One tap only marks a zombie, which wobbles and plays the click sound; the twin's tap
        // then makes both fall.
        assertTrue(zombie.isWobbling());
        SoundPool sounds = HostSurface.field(game.loop, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.clic));
        game.tap(twin);
        // The loop thread changes the effects list, so each poll copies it again; it must end up
        // with one digit effect per fallen zombie, in tap order, each at its zombie's x.
        List<DigitDisplay> digits = new ArrayList<>();
        assertTrue(HostSurface.await(() -> {
            digits.clear();
            digits.addAll(HostSurface.<List<DigitDisplay>>field(game.loop, "effects"));
            return digits.size() == 2;
        }, 2000));
        assertTrue(zombie.isFalling() && twin.isFalling());
        assertEquals((int) zombie.getX(), (int) HostSurface.<Integer>field(digits.get(0), "x"));
        assertEquals((int) twin.getX(), (int) HostSurface.<Integer>field(digits.get(1), "x"));
        boolean killSound = false;
        // The kill sound is one of the raw resources named one to nineteen, looked up by name, and
        // any one of them having played counts.
        for (String kill : ("one two three four five six seven eight nine ten eleven twelve thirteen"
                + " fourteen fifteen sixteen seventeen eighteen nineteen").split(" ")) {
            killSound |= shadowOf(sounds).wasResourcePlayed(game.activity.getResources()
                    .getIdentifier(kill, "raw", game.activity.getPackageName()));
        }
        assertTrue(killSound);
        // With the default settings a kill vibrates for 100 ms.
        Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // The counter reaches 2/4 only after both zombies have finished falling, and the countdown
        // then moves on to 00.02.
        assertTrue(HostSurface.await(() -> game.shown(R.id.textcounter).equals("2/4"), 2000));
        assertTrue(zombie.isFinished() && twin.isFinished());
        assertTrue(HostSurface.await(() -> game.shown(R.id.texttime).equals("00.02"), 2000));
    }

    @Test
    public void scoreDigitsStandOnOneLine() {
        // A plain green sheet, 110 by 30 pixels, stands in for the digit strip. DigitDisplay drawn
        // at y 50 must put the top of each of its first three 10-pixel columns (sampled at x 5, 15
        // and 25) on row 50, and leave row 49 fully transparent (pixel 0).
        Bitmap sheet = Bitmap.createBitmap(110, 30, Bitmap.Config.ARGB_8888);
        sheet.eraseColor(Color.GREEN);
        Bitmap drawn = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        new DigitDisplay(sheet, 0, 50).draw(new Canvas(drawn));
        for (int digit = 0; digit < 3; digit++) {
            assertEquals(0, drawn.getPixel(digit * 10 + 5, 49));
            assertEquals(Color.GREEN, drawn.getPixel(digit * 10 + 5, 50));
        }
    }

    /**
     * Groups 1 to 3 capture the time figure, the total and the score; Killed = 200 matches the
     * one-pair first level that both victory tests win.
     */
    private static final Pattern VICTORY = Pattern.compile(
            "VICTORY\nKilled = 200\nTime = (\\d+)ms\nTotal = (\\d+)\nScore = (\\d+)");

    /**
     * Waits up to three seconds for the score message and fails with the shown text as the message
     * when it does not match.
     */
    private Matcher victory() throws Exception {
        assertTrue(HostSurface.await(() -> game.visible(R.id.textmessagescore), 3000));
        Matcher matcher = VICTORY.matcher(game.shown(R.id.textmessagescore));
        assertTrue(game.shown(R.id.textmessagescore), matcher.matches());
        return matcher;
    }

    @Test
    public void killingAllPairsWinsAndATapStartsTheNextLevelKeepingTheScore() throws Exception {
        // First level with 1000 saved, won quickly. The time figure must be above 3000 and at most
        // 5000; Total adds it to the 200 kill points and Score adds Total to the saved 1000. For
        // example, a time of 4000 gives 4200 and then 5200.
        game = new GamePlay(1, 1000);
        assertTrue(game.awaitPlay());
        List<ZombieSprite> first = game.sprites();
        game.kill(first.get(0));
        Matcher won = victory();
        int bonus = Integer.parseInt(won.group(1));
        assertTrue("bonus " + bonus, bonus > 3000 && bonus <= 5000);
        assertEquals(200 + bonus, Integer.parseInt(won.group(2)));
        int score = 1000 + 200 + bonus;
        assertEquals(score, Integer.parseInt(won.group(3)));

        // With no media info the next level's music cannot be prepared, and the test expects the
        // loop to hold no player afterwards.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        // A tap anywhere on the victory screen starts the next level.
        game.press(10, 10);
        assertTrue(HostSurface.await(() -> game.shown(R.id.textmessagelevel).startsWith("LEVEL 02"), 2000));
        assertTrue(game.awaitPlay());
        assertNull(game.loop.playerMusic);
        assertEquals("0/2", game.shown(R.id.textcounter));
        // removeAll returns false only when no sprite from the first level carried over into the
        // second.
        assertFalse(new HashSet<>(game.sprites()).removeAll(first));
        assertEquals(score, game.loop.getScore());
        // Winning stores level 2 together with the new score.
        assertEquals(2, progress().getInt("level", 0));
        assertEquals(score, progress().getInt("score", 0));
    }

    @Test
    public void aLastKillPastTheTimeLimitGivesHalfTheOvertimeAsBonus() throws Exception {
        // The pair is finished only after more than 5.1 s have passed since the first tap, so the
        // last kill lands past the first level's five-second limit. The bonus must be at least 50
        // and at most half the measured overtime plus one for rounding; for example, 200 ms over
        // allows at most 101.
        game = new GamePlay(1, 0);
        assertTrue(game.awaitPlay());
        ZombieSprite zombie = game.sprites().get(0);
        long pressed = System.currentTimeMillis();
        game.tap(zombie);
        HostSurface.await(() -> System.currentTimeMillis() - pressed > 5100, 6000);
        game.kill(zombie);
        long overtime = System.currentTimeMillis() - pressed - 5000;
        int bonus = Integer.parseInt(victory().group(1));
        assertTrue("bonus " + bonus + " overtime " + overtime, bonus >= 50 && bonus <= overtime / 2 + 1);
    }

    @Test
    public void runningOutOfTimeFailsThenReplaysTheSameZombies() throws Exception {
        // Level 31 gives two seconds for six zombies, so a single tap cannot win: the clock hits
        // 00.00, the failed message shows, and every zombie falls or finishes.
        game = new GamePlay(31, 0);
        assertTrue(game.awaitPlay());
        assertEquals("00.02", game.shown(R.id.texttime));
        List<ZombieSprite> zombies = game.sprites();
        game.tap(zombies.get(0));
        assertTrue(HostSurface.await(() -> game.visible(R.id.textmessagefailed), 5000));
        assertEquals("LEVEL 31\n FAILED", game.shown(R.id.textmessagefailed));
        assertEquals("00.00", game.shown(R.id.texttime));
        for (ZombieSprite zombie : zombies) {
            assertTrue(zombie.isFalling() || zombie.isFinished());
        }
        // After the failure the same level's intro returns, and the replay reuses the same sprite
        // objects, standing again, with the counter and clock reset.
        assertTrue(HostSurface.await(() -> game.shown(R.id.textmessagelevel).startsWith("LEVEL 31"), 4000));
        assertTrue(game.awaitPlay());
        assertEquals(new HashSet<>(zombies), new HashSet<>(game.sprites()));
        for (ZombieSprite zombie : zombies) {
            assertFalse(zombie.isFalling() || zombie.isFinished());
        }
        assertEquals("0/6", game.shown(R.id.textcounter));
        assertEquals("00.02", game.shown(R.id.texttime));
    }

    @Test
    public void halfModeLevelSplitsEachPairIntoTwoThatLookAlike() throws Exception {
        // Level 20 has 24 zombies that group into six families of four by head bitmap. Within a
        // family every look-defining field matches, and so do frames 0, 1, 2, 3, 5 and 7.
        game = new GamePlay(20, 0);
        assertTrue(game.awaitPlay());
        assertEquals("0/24", game.shown(R.id.textcounter));
        Map<Object, List<ZombieSprite>> byHead = new HashMap<>();
        for (ZombieSprite zombie : game.sprites()) {
            byHead.computeIfAbsent(zombie.mainBitmap, head -> new ArrayList<>()).add(zombie);
        }
        assertEquals(6, byHead.size());
        for (List<ZombieSprite> family : byHead.values()) {
            assertEquals(4, family.size());
            ZombieSprite source = family.get(0);
            for (ZombieSprite zombie : family) {
                assertEquals(source.type, zombie.type);
                assertEquals(source.color, zombie.color);
                assertEquals(source.variant, zombie.variant);
                assertEquals(source.hasHead, zombie.hasHead);
                assertEquals(source.hasHelmet, zombie.hasHelmet);
                assertEquals(source.hasLeg || source.hasTorso || source.hasArm,
                        zombie.hasLeg || zombie.hasTorso || zombie.hasArm);
                for (int part : new int[] {0, 1, 2, 3, 5, 7}) {
                    assertSame(source.frames[part], zombie.frames[part]);
                }
                assertEquals(source.headOffsetX, zombie.headOffsetX);
                assertEquals(source.helmetOffsetY, zombie.helmetOffsetY);
                assertEquals(source.bloodOffsetX, zombie.bloodOffsetX);
            }
            // A member with another pair number is the split copy; at least one of frames 4 and 6
            // must be a different bitmap from the source's.
            ZombieSprite split = family.stream().filter(zombie -> zombie.pairNumber != source.pairNumber).findFirst().get();
            assertTrue(source.frames[4] != split.frames[4] || source.frames[6] != split.frames[6]);
        }
    }

    @Test
    public void playResumesTheSavedLevelAndScoreWhichExitKeeps() throws Exception {
        // The saved level 7 and score 1234 are loaded, and Exit leaves them stored. The fresh
        // GamePlay that follows saves nothing, so it opens at LEVEL 07 again.
        game = new GamePlay(7, 1234);
        assertTrue(HostSurface.await(() -> game.shown(R.id.textmessagelevel).equals("LEVEL 07"), 3000));
        assertEquals(1234, game.loop.getScore());
        game.exit();
        assertEquals(7, progress().getInt("level", 0));
        assertEquals(1234, progress().getInt("score", 0));
        game = new GamePlay(0, 0);
        assertTrue(HostSurface.await(() -> game.shown(R.id.textmessagelevel).equals("LEVEL 07"), 3000));
    }

    /**
     * Expected background pixel colour, without alpha, for each band of five levels. Levels 1 to
     * 50 use the first ten entries, and levels past 50 may show any of the eleven.
     */
    private static final int[] BACKGROUNDS = {0x1E3A1E, 0x3A1E1E, 0x1E1E3A, 0x3A3A1E, 0x3A1E3A,
            0x1E3A3A, 0x2A2A2A, 0x402810, 0x102840, 0x284010, 0x401028};

    @Test
    public void everyLevelBuildsItsZombiesOnItsBandsBackground() throws Exception {
        // The loop is suspended and awaited until it is WAITING, so setupLevel, called on the test
        // thread, does not race the loop thread over the sprites and the background.
        game = new GamePlay(0, 0);
        assertTrue(HostSurface.await(() -> game.surface.frames > 1, 5000));
        game.loop.suspendThread();
        assertTrue(HostSurface.await(() -> game.loop.getState() == Thread.State.WAITING, 2000));
        Method setupLevel = GameLoop.class.getDeclaredMethod("setupLevel", int.class);
        setupLevel.setAccessible(true);
        // Fixed zombie counts at chosen levels; every other level only needs a positive, even
        // count.
        Map<Integer, Integer> counts = Map.of(1, 2, 18, 18, 19, 18, 20, 24, 25, 34, 50, 50);
        List<Integer> backgrounds = new ArrayList<>();
        for (int background : BACKGROUNDS) {
            backgrounds.add(background);
        }
        try {
            for (int level = 1; level <= 56; level++) {
                setupLevel.invoke(game.loop, level);
                int zombies = game.sprites().size();
                assertTrue("level " + level, zombies > 0 && zombies % 2 == 0);
                assertEquals((int) counts.getOrDefault(level, zombies), zombies);
                int color = HostSurface.<Bitmap>field(game.loop, "background").getPixel(1, 1) & 0xFFFFFF;
                if (level <= 50) {
                    // The band index (level - 1) / 5 maps levels 1 to 5 to index 0, and for
                    // example level 23 to index 4.
                    assertEquals("level " + level, BACKGROUNDS[(level - 1) / 5], color);
                } else {
                    assertTrue(backgrounds.contains(color));
                    assertEquals("Infinity", game.loop.levelName);
                }
            }
        } finally {
            // The loop is resumed even after a failed assertion, so the After exit can reach it.
            game.loop.resumeThread();
        }
    }
}
