package com.calvidor.zombiesinside;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Game loop thread: builds the levels, updates the zombie sprites
 * and draws them on the canvas.
 */
final class GameLoop extends Thread {

	/**
	 * Keys of the Bundle entries sent through sendMessage; the STATE key carries one of the
	 * STATE_* values below, and the other keys carry display text for the UI.
	 */
	private static final String STATE = "STATE";
	private static final String TIME_TEXT = "timeText";
	private static final String COUNTER_TEXT = "counterText";
	private static final String END_LEVEL_TEXT = "endLevelText";
	private static final String CURRENT_LEVEL_TEXT = "levelText";

	/**
	 * Values sent under the STATE key next to each gameState change: gaming goes with 5, levelling
	 * with 8, losing with 7, winning with 6 and paused with 9.
	 */
	private static final String STATE_GAMING = "STATE_GAMING";
	private static final String STATE_LEVELLING = "STATE_LEVELLING";
	private static final String STATE_LOOSING = "STATE_LOOSING";
	private static final String STATE_WINNING = "STATE_WINNING";
	private static final String STATE_PAUSED = "STATE_PAUSED";

	/** Current score effect */
	private static DigitDisplay digiDisp;

	/** Will be used to scale the bitmap to the right width/height. */
	private static int xScreen;
	/**
	 * Screen size in pixels, set through setScreenSize. Every offset table in this class is in
	 * units of a 480 by 800 reference screen and is scaled with value * xScreen / 480 and value *
	 * yScreen / 800, in integer arithmetic; with xScreen 720, an offset of 29 becomes 43.
	 */
	private static int yScreen;

	/** Current sprites */
	private static ZombieSprite spriteA;
	/**
	 * Scratch references shared by almost every method here, each of which overwrites them while
	 * looping over the list or building pairs; a value left by one method can still be there when
	 * the next one runs, so read them only after assigning them in the same method.
	 */
	private static ZombieSprite spriteB;
	private static ZombieSprite spriteC;

	/**
	 * Fetched again on each playSound call, so it only ever holds the latest service handle.
	 */
	private static AudioManager audioManager = null;
	/**
	 * Replaced by a new Rect on each hit test in handleTouch and set to null after a miss, so its
	 * value between touches means nothing.
	 */
	private static Rect hitRect = new Rect();
	private static Paint paint = new Paint();

	/**
	 * Full-screen image drawn first on each frame, which also wipes the previous frame;
	 * loadBackground replaces it with a bitmap scaled to xScreen by yScreen.
	 */
	private Bitmap background;
	private Bitmap zombieNormal;
	private Bitmap zombieNormalHead;
	/**
	 * Each loader decodes its Src bitmap, keeps a mutable ARGB_8888 copy as the body so
	 * recolorBitmap can write its pixels, and scales the Head bitmap to the screen; the spawn
	 * methods read the Head field right after calling the loader.
	 */
	private Bitmap zombieNormalSrc;
	private Bitmap zombieGrand;
	private Bitmap zombieGrandHead;
	private Bitmap zombieGrandSrc;
	private Bitmap zombieGros;
	private Bitmap zombieGrosHead;
	private Bitmap zombieGrosSrc;
	private Bitmap zombieMuscle;
	private Bitmap zombieMuscleHead;
	private Bitmap zombieMuscleSrc;

	/**
	 * Created empty on the first frame, replaced by a freshly loaded track on the first frame of
	 * each levelling state while music is on, and stopped and released by shutdown.
	 */
	MediaPlayer playerMusic;

	/** Time of the last hit sprite */
	private long lastHitTime;
	/**
	 * Milliseconds spent paused while the countdown runs; both the clock and the time bonus
	 * subtract it from the time since pressStart. pauseStartTime and resumeTime bound the most
	 * recent pause.
	 */
	private long timeOnPause;
	private long resumeTime;
	private long pauseStartTime;

	/** Countdown of the current level in seconds */
	private int timeLimit;
	/**
	 * Points for the current level.
	 */
	private int levelPoints;
	/**
	 * Image handed to each DigitDisplay created when a pair dies.
	 */
	private Bitmap scoreBitmap;

	/** Array List of Zombie Sprites */
	private ArrayList sprites;

	/** Sheet holding all the sprite parts */
	private Bitmap gridBitmap;

	/** Position to spawn zombie sprite */
	private float spawnX1;
	/**
	 * Written by pickSpriteCoordinates: the first point places one sprite of a pair and the second
	 * its partner.
	 */
	private float spawnY1;
	private float spawnX2;
	private float spawnY2;

	/**
	 * The last Message taken from the handler pool; reassigned on every sendMessage call.
	 */
	private Message message;
	/**
	 * Set by suspendThread and cleared by resumeThread, both while holding lock; the run loop
	 * waits on lock after a frame while it is true.
	 */
	private boolean waiting;

	/** The score effects */
	private ArrayList effects;
	/**
	 * Start time of the timed states 6, 7 and 8, or 0 while the current state's timer has not
	 * started; each of those states sets it on its first frame and puts it back to 0 when it moves
	 * on.
	 */
	private long stateTimer;

	/** Frame timing */
	private double frameStartNanos;
	/**
	 * nowNanos is this frame's System.nanoTime reading and elapsedMs the gap since frameStartNanos
	 * converted to milliseconds; all three are doubles.
	 */
	private double nowNanos;
	private double elapsedMs;

	/** The level sprite types, color and variant */
	private int[] levelZombieTypes;
	/**
	 * Palette numbers for the current level: colors go to tintBitmap for the body and head,
	 * variants to recolorBitmap for leg, torso and helmet. levelZombieTypes holds 1 to 4 and picks
	 * the builder in spawnRandomSprite.
	 */
	private int[] levelZombieColor;
	private int[] levelZombieVariants;

	/**
	 * Filled on the first frame; soundPoolMap maps the game's sound keys (1 to 19 for kills, 30
	 * for a touch hit, 60 for the countdown) to the ids SoundPool.load returns, and playSound
	 * looks them up by key.
	 */
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;

	/** 5: gaming, 6: won, 7: lost, 8: levelling, 9: paused */
	int gameState = 0;
	/**
	 * State saved by pauseGame and restored by resumeGame.
	 */
	private int previousState = 0;
	private int tickBase = 200;
	private int alpha = 255;
	private int hitCount = 0;
	private int dropCount = 0;

	/** Characters generic offsets and factors */
	private float normalScaleW = 0.14166667F;
	private float normalScaleH = 0.25F; // 200/800
	private float normalHeadScaleW = 0.1F; // 120/1200
	private float normalHeadScaleH = 0.05125F; // 41/800
	private float grandScaleW = 0.11875F; // 57/480
	private float grandScaleH = 0.3125F; // 250/800
	private float grandHeadScaleW = 0.09791667F; // 47/480
	private float grandHeadScaleH = 0.0925F; // 74/800
	private float grosScaleW = 0.24375F; // 117/480
	private float grosScaleH = 0.2625F; // 210/800
	private float grosHeadScaleW = 0.09791667F; // 47/480
	private float grosHeadScaleH = 0.07F; // 56/800
	private float muscleScaleW = 0.23125F;
	private float muscleScaleH = 0.2875F; // 230/800
	private float muscleHeadScaleW = 0.110416666F; // 53/480
	private float muscleHeadScaleH = 0.08125F; // 65/800

	/** UI Variables */
	private String timeText = "";
	/**
	 * Dead count over sprite count, for example "3/10", sent under COUNTER_TEXT.
	 */
	private String counterText = "";

	/**
	 * Stops levels above 50 from drawing a new random background on every loadBackground call;
	 * resetCounters clears it so the next level draws again.
	 */
	private boolean hasRandomBg = false;

	/** Body position of each sprite type */
	private int normalX = 11;
	/**
	 * Body offsets per type in reference units, scaled when a pair is built.
	 */
	private int normalY = 56;
	private int grandX = 5;
	private int grandY = 50;
	private int grosX = 35;
	private int grosY = 48;
	private int muscleX = 29;
	private int muscleY = 53;

	/** Each lines of head positions */
	private int[] normalPart0X = {5, 9, 2, -2, 5, -1, 9, 14};
	/**
	 * The tables of each part hold one entry per column of that part's row in gridBitmap: the
	 * builders draw a column index at random, cut that cell from the sheet and take the matching X
	 * and Y offset for the sprite's type, scaled to the screen. For example, normal head column 1
	 * gives offsets 9 and 35, which become 13 and 52 on a 720 by 1200 screen.
	 */
	private int[] normalPart0Y = {16, 35, 21, 19, 17, 20, 29, 14};

	private int[] grandPart0X = {-3, 4, -4, -9, -2, -7, 2, 4};
	private int[] grandPart0Y = {21, 31, 18, 19, 18, 18, 31, 12};

	private int[] grosPart0X = {27, 31, 25, 22, 26, 25, 34, 32};
	private int[] grosPart0Y = {15, 30, 20, 15, 13, 20, 27, 8};

	private int[] musclePart0X = {25, 31, 22, 16, 25, 18, 27, 35};
	private int[] musclePart0Y = {12, 28, 15, 16, 12, 13, 23, 11};

	/** Each lines of leg positions */
	private int[] normalPart1X = {9, 8, 8, 7, 8};
	/**
	 * Cell sizes and rows on the sheet: head 65 by 55 at row 0, leg 55 by 26 at row 55, torso 60
	 * by 50 at row 81, helmet 70 by 90 at row 131, cape 60 by 25 at row 221, arm 45 by 20 at row
	 * 246, sparkle 50 by 30 at rows 266 and 316, and blood 50 by 20 at row 296; a column starts at
	 * its index times the cell width.
	 */
	private int[] normalPart1Y = {76, 74, 75, 72, 66};

	private int[] grandPart1X = {1, 1, 2, 0, 1};
	private int[] grandPart1Y = {92, 88, 90, 88, 78};

	private int[] grosPart1X = {32, 31, 31, 30, 31};
	private int[] grosPart1Y = {80, 77, 80, 77, 67};

	private int[] musclePart1X = {29, 28, 29, 27, 28};
	private int[] musclePart1Y = {88, 86, 88, 85, 77};

	/** Each lines of torso positions */
	private int[] normalPart2X = {5, 6, 6, 7, 5};
	private int[] normalPart2Y = {60, 80, 71, 50, 71};

	private int[] grandPart2X = {-1, -1, 0, 0, -1};
	private int[] grandPart2Y = {79, 109, 97, 85, 100};

	private int[] grosPart2X = {29, 29, 29, 30, 28};
	private int[] grosPart2Y = {66, 88, 77, 70, 78};

	private int[] musclePart2X = {26, 26, 27, 28, 26};
	private int[] musclePart2Y = {76, 102, 91, 82, 93};

	/** Each lines of helmet positions */
	private int[] normalPart3X = {2, 1, 1, 0, 0, -2, 4, 1, 0, 0, 0, 0};
	/**
	 * On levels 21 to 25 every helmet uses column 5, so only that entry of these tables places
	 * helmets there.
	 */
	private int[] normalPart3Y = {22, 18, 17, 24, 14, 22, 7, 2, 9, 23, -7, 0};

	private int[] grandPart3X = {-5, -6, -7, -6, -7, -8, -2, -5, -6, -7, -7, 0};
	private int[] grandPart3Y = {28, 20, 21, 24, 18, 19, 13, -3, 14, 18, 4, 0};

	private int[] grosPart3X = {25, 24, 22, 24, 22, 22, 28, 25, 23, 23, 24, 0};
	private int[] grosPart3Y = {16, 16, 15, 16, 8, 15, 2, -4, 2, 16, -11, 0};

	private int[] musclePart3X = {22, 21, 19, 21, 20, 19, 25, 22, 20, 20, 20, 0};
	private int[] musclePart3Y = {22, 19, 19, 21, 11, 26, 6, -1, 6, 20, -2, 0};

	/** Each lines of cape positions */
	private int[] normalPart4X = {6, 3, 6, 6, 6, 5, 7, 7};
	/**
	 * splitSprite draws cape columns from 0 to normalPart4X.length - 1 for every type, so the cape
	 * tables of all four types must stay as long as the normal one.
	 */
	private int[] normalPart4Y = {60, 61, 58, 58, 59, 58, 58, 58};

	private int[] grandPart4X = {-1, -4, -1, -1, -1, -1, 0, 0};
	private int[] grandPart4Y = {74, 73, 71, 70, 70, 71, 70, 70};

	private int[] grosPart4X = {29, 26, 28, 29, 29, 28, 30, 30};
	private int[] grosPart4Y = {59, 63, 60, 60, 60, 57, 60, 60};

	private int[] musclePart4X = {26, 24, 25, 27, 27, 26, 27, 27};
	private int[] musclePart4Y = {69, 69, 67, 69, 69, 66, 69, 69};

	/** Each lines of arm positions */
	private int[] normalPart5X = {13, 13, 13, 13, 14, 13, 12, 13, 13, 13};
	private int[] normalPart5Y = {79, 77, 77, 80, 80, 78, 78, 79, 77, 72};

	private int[] grandPart5X = {7, 6, 6, 6, 7, 6, 4, 6, 6, 6};
	private int[] grandPart5Y = {94, 100, 100, 101, 104, 98, 100, 95, 95, 88};

	private int[] grosPart5X = {36, 37, 37, 36, 37, 35, 35, 36, 36, 36};
	private int[] grosPart5Y = {82, 82, 82, 86, 86, 85, 84, 85, 78, 75};

	private int[] musclePart5X = {33, 33, 33, 33, 34, 32, 33, 33, 33, 33};
	private int[] musclePart5Y = {92, 92, 92, 95, 92, 91, 92, 89, 90, 86};

	/** Each lines of sparkle positions */
	private int[] normalPart6X = {10, 11, 10, 11, 9, 9, 10, 11, 11, 11, 10};
	/**
	 * As with capes, splitSprite draws sparkle columns from normalPart6X.length for every type.
	 */
	private int[] normalPart6Y = {55, 57, 55, 56, 54, 54, 54, 56, 56, 55, 57};

	private int[] grandPart6X = {3, 4, 3, 4, 2, 2, 4, 4, 4, 5, 3};
	private int[] grandPart6Y = {67, 67, 65, 67, 62, 62, 66, 64, 69, 65, 68};

	private int[] grosPart6X = {34, 34, 33, 33, 32, 32, 34, 34, 33, 34, 33};
	private int[] grosPart6Y = {58, 59, 61, 56, 57, 57, 56, 56, 58, 57, 58};

	private int[] musclePart6X = {31, 31, 30, 31, 29, 29, 31, 31, 30, 31, 30};
	private int[] musclePart6Y = {66, 66, 65, 64, 61, 61, 63, 63, 62, 61, 65};

	/** Each lines of blood positions */
	private int[] normalPart7X = {10, 11, 11, 11, 24, 10, 31, 25, -3, 23, -2, 24, -8};
	/**
	 * Blood is cut for every sprite whatever the level's part flags, with a column drawn from the
	 * type's own table.
	 */
	private int[] normalPart7Y = {55, 77, 75, 72, 69, 74, 63, 60, 78, 63, 67, 57, 79};

	private int[] grandPart7X = {1, 3, 4, 4, -4, 3, 23, 19, -5, 16, -8, 13, -10};
	private int[] grandPart7Y = {58, 84, 92, 82, 66, 78, 85, 64, 106, 82, 71, 60, 105};

	private int[] grosPart7X = {34, 34, 34, 33, 33, 33, 18, 48, 18, 49, 18, 43, 12};
	private int[] grosPart7Y = {55, 82, 76, 78, 58, 82, 86, 47, 86, 71, 71, 53, 86};

	private int[] musclePart7X = {23, 30, 30, 31, 40, 30, 24, 48, 17, 44, 15, 46, 13};
	private int[] musclePart7Y = {52, 98, 85, 86, 101, 89, 63, 66, 100, 79, 82, 53, 102};

	/** Sprite pair counter and dead counter */
	private int spriteCount = 0;
	/**
	 * deadCount is the number of sprites counted as finished in this attempt; the level is won
	 * once it reaches the sprite count.
	 */
	private int deadCount = 0;

	/** The 2 random Spawn Row */
	private int rowA = 0;
	/**
	 * Row indexes 0 to 4 into row for the two sprites of the pair being placed.
	 */
	private int rowB = 0;

	/** The Y line of each spawn row */
	private int[] row = new int[5];

	/** Infinity Level random variable */
	private String infinityLevel = "";
	/**
	 * pressStart is the time of the first touch in an attempt and starts the countdown; until then
	 * timerStarted is false and the clock shows the full limit. diffTimeSeconds holds the whole
	 * seconds left, and a negative value ends the attempt as lost; lastTimeSeconds keeps the clock
	 * from being sent twice within one second.
	 */
	private long pressStart = 0L;
	private int lastTimeSeconds = 0;
	private Boolean timerStarted = false;
	private long diffTimeSeconds = 0L;

	/** Game Score */
	private int realScore = 0;
	private String scoreText = "";

	/** Touch Event */
	private float touchX = 0.0F;
	/**
	 * Position of the last ACTION_DOWN seen while gaming.
	 */
	private float touchY = 0.0F;

	/** Settings Variables */
	public boolean soundsOn = true;
	/**
	 * Read at each use: soundsOn by playSound, musicOn by the music helpers and the levelling
	 * state, vibrationOn by updateLevelState; applySettings sets all three.
	 */
	public boolean musicOn = true;
	public boolean vibrationOn = true;

	private boolean firstLoop = true;
	private Random random = new Random();
	/**
	 * Starts at 51, which setupLevel treats as the random Infinity cycle, unless setLevel replaces
	 * it first; it goes up by one after each win.
	 */
	private int level = 51;
	/**
	 * levelNeedsSetup tells the levelling state to build a new level instead of replaying the
	 * current sprites; needsInitialize makes run load the shared resources on its first frame
	 * only.
	 */
	private boolean levelNeedsSetup = false;
	private boolean needsInitialize = true;

	/** Sprite count and time limit of the level */
	private int zombieCount = 0;
	/**
	 * zombieCount is the number of pairs to spawn and levelTime the countdown in seconds, both
	 * written by levelGenerator.
	 */
	private int levelTime = 0;

	/** Parts the level sprites may show */
	private boolean levelHelmet = false;
	private boolean levelHead = false;
	private boolean levelSparkle = false;
	private boolean levelCape = false;
	private boolean levelArm = false;
	private boolean levelLeg = false;
	private boolean levelTorso = false;

	/**
	 * Band name of the level, set first by startLevel and then by setupLevel.
	 */
	String levelName = "";

	/** Last sprite type and color */
	private int spriteType = 100;
	/**
	 * Type and palette of the last spawned pair, so the next draw can pick a different one; 100
	 * matches no type or palette in the level tables, so the first draw of a level is always
	 * accepted.
	 */
	private int spriteColor = 100;

	/**
	 * When set, setupLevel builds part of the level through splitSprite; both are cleared at the
	 * end of every setupLevel call.
	 */
	private boolean halfSpawnMode = false;
	private boolean quarterSpawnMode = false;

	/** For managing the drawing waiting time */
	private int frameSpeed = 15;
	/** Indicate whether the drawing loop is running. */
	private boolean running = false;
	/**
	 * Accumulates every key sent so far; see sendMessage.
	 */
	private Bundle mBundle = new Bundle();
	/**
	 * Clock text in the form minutes, dot, seconds: 75 seconds shows as "01.15".
	 */
	private String clockText = "";
	private String infinityText = "";
	/**
	 * Monitor for waiting; run waits on it while the thread is suspended.
	 */
	private Object lock = new Object();
	private int splitZones = 0;

	/** A reference to the surface holder */
	private SurfaceHolder surfaceHolder;
	/** Application context */
	private Context context;

	/**
	 * Set through setActivity; shutdown and every levelling frame call saveProgress on it.
	 */
	private MainActivity parentActivity;
	private GameView mSurfaceView;
	private Handler handler;
	private Vibrator vibrator;

	/** Constructor: Will initialize the variables. */
	public GameLoop(SurfaceHolder surfaceHolder, Context context, Handler handler) {
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		// Left null until setActivity and setGameView are called.
		this.parentActivity = null;
		this.mSurfaceView = null;
		// Receives every message built by sendMessage.
		this.handler = handler;

		// vibrationOn still holds its initial true here, so the Vibrator is always fetched.
		// applySettings can turn vibration off later without leaving vibrator empty.
		if (vibrationOn) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	/**
	 * Random float within a range
	 */
	private static float randomFloat(float rangeMin, float rangeMax) {
		// Uniform in [rangeMin, rangeMax): for 584 and 616 it gives a y within 16 pixels of 600.
		return (float) (rangeMin + (rangeMax - rangeMin) * Math.random());
	}

	/**
	 * Recolors one pixel with the given palette and intensity.
	 */
	private static int tintPixel(int numero, int originalPixel, int factor) {
		// Builds an ARGB int from the pixel's own alpha and channels taken from factor by palette:
		// 1 red and blue, 2 red only, 3 blue only, 4 green only, 5 red and green, 6 green and
		// blue, 7 all zero, 8 all three, 9 red with half as much green, 11 all three at half; any
		// other number keeps the pixel's red, green and blue. For palette 1 with factor 200, the
		// result has red 200, green 0 and blue 200.
		int pr = 0;
		// The shift keeps the sign of the top byte, so an alpha above 127 comes out negative, but
		// shifting it back left by 24 drops the extra bits and restores the original alpha byte.
		int pa = originalPixel >> 24;
		int red = (0x00ff0000 & originalPixel) >> 16;
		int green = (0x0000ff00 & originalPixel) >> 8;
		int pb = (0x000000ff & originalPixel);
		// pr starts at 0, so palettes that never set it, such as 3, 4, 6 and 7, give no red.
		int pg = factor;

		switch (numero) {
		case 1:
			pb = pg;
			pr = pg;
			pg = 0;
			break;
		case 2:
			pb = 0;
			pr = pg;
			pg = 0;
			break;
		case 3:
			pb = pg;
			pg = 0;
			break;
		case 4:
			pb = 0;
			break;
		case 5:
			pb = 0;
			pr = pg;
			break;
		case 6:
			pb = pg;
			break;
		case 7:
			pg = 0;
			pb = 0;
			break;
		case 8:
			pr = pg;
			pb = pg;
			break;
		case 9: {
			// Integer halving: a factor of 201 gives green 100.
			int half = pg / 2;
			pb = 0;
			pr = pg;
			pg = half;
			break;
		}
		case 11: // gray
			pg /= 2;
			pr = pg;
			pb = pg;
			break;
		default:
			pg = green;
			pr = red;
			break;
		}

		// Channels are added rather than ORed; each stays within 0 to 255 for the factors
		// recolorBitmap passes, so the bytes never overlap.
		return (pr << 16) + (pa << 24) + (pg << 8) + pb;
	}

	private static int randomInt(int min, int max) {
		// Inclusive at both ends: Math.random is in [0, 1), so randomInt(1, 3) computes 1 plus a
		// value in [0, 3) and truncates it to 1, 2 or 3.
		return (int) (min + (Math.random() * (max - min + 1)));
	}

	/**
	 * Spawns a pair of muscle zombies.
	 */
	private void spawnMusclePair(double startX, double startY, double partnerX, double partnerY) {

		// loadMuscleZombies decodes a fresh body on each call, so tinting it here does not reach
		// other pairs; it also refreshes zombieMuscleHead, read just below.
		Bitmap monstre = loadMuscleZombies();
		// Index into levelZombieColor, drawn so the palette differs from the previous pair's when
		// the level offers more than one.
		int colorIndex = pickSpriteColor();
		tintBitmap(monstre, levelZombieColor[colorIndex]);
		// With xScreen 480 and yScreen 800 the body becomes 111 by 230 pixels.
		Bitmap monsterBitmap = Bitmap.createScaledBitmap(monstre, (int) (xScreen * muscleScaleW), (int) (yScreen * muscleScaleH), true);

		// One variant for the whole pair, used to recolor its leg, torso and helmet.
		int tirageVariant = randomInt(0, levelZombieVariants.length - 1);
		Bitmap singleHeadBitmap = zombieMuscleHead;
		// Slots: 0 head, 1 leg, 2 torso, 3 helmet, 4 cape, 5 arm, 6 sparkle, 7 blood, 8 second
		// sparkle layer; slots of parts the pair does not show stay null, and both sprites receive
		// this same array.
		Bitmap[] partsBitmap = new Bitmap[9];

		// Offsets that no part sets stay 0 and are passed as they are.
		int xBody = muscleX * xScreen / 480;
		int yBody = muscleY * yScreen / 800;
		int xHead = 0;
		int yHead = 0;
		int xLeg = 0;
		int yLeg = 0;
		int xTorso = 0;
		int yTorso = 0;
		int xHelmet = 0;
		int yHelmet = 0;
		int xCape = 0;
		int yCape = 0;
		int xArm = 0;
		int yArm = 0;
		int xSparkle = 0;
		int ySparkle = 0;

		// Start from the parts the level allows; the rules below then keep at most one of helmet
		// and head, one of cape and sparkle, and one of leg, torso and arm.
		Boolean buHead = levelHead;
		Boolean buLeg = levelLeg;
		Boolean buTorso = levelTorso;
		Boolean buHelmet = levelHelmet;
		Boolean buSparkle = levelSparkle;
		Boolean buArm = levelArm;
		Boolean buCape = levelCape;

		// ============= Set Part Selections ================
		if (levelHelmet && levelHead) {
			if (randomInt(1, 2) == 1) {
				buHelmet = true;
				buHead = false;
			} else {
				buHelmet = false;
				buHead = true;
			}
		}
		if (levelCape && levelSparkle) {
			if (randomInt(1, 2) == 1) {
				buCape = true;
				buSparkle = false;
			} else {
				buCape = false;
				buSparkle = true;
			}
		}
		if (levelLeg && levelTorso && !levelArm) {
			if (randomInt(1, 2) == 1) {
				buLeg = true;
				buTorso = false;
			} else {
				buLeg = false;
				buTorso = true;
			}
		}
		if (levelLeg && !levelTorso && levelArm) {
			if (randomInt(1, 2) == 1) {
				buLeg = true;
				buArm = false;
			} else {
				buLeg = false;
				buArm = true;
			}
		}
		if (!levelLeg && levelTorso && levelArm) {
			if (randomInt(1, 2) == 1) {
				buTorso = true;
				buArm = false;
			} else {
				buTorso = false;
				buArm = true;
			}
		}
		// With leg, torso and arm all allowed, exactly one is kept, each with chance one in three.
		if (levelLeg && levelTorso && levelArm) {
			int choice = randomInt(1, 3);
			if (choice == 1) {
				buLeg = true;
				buTorso = false;
				buArm = false;
			} else if (choice == 2) {
				buLeg = false;
				buTorso = true;
				buArm = false;
			} else {
				buLeg = false;
				buTorso = false;
				buArm = true;
			}
		}

		// Cuts the drawn column from the head row. The parity of the current millisecond picks
		// between the pair's color and palette 7, a cheap coin flip.
		if (buHead) {
			int headPart = randomInt(0, musclePart0X.length - 1);
			partsBitmap[0] = Bitmap.createBitmap(65, 55, Bitmap.Config.ARGB_8888);
			partsBitmap[0] = Bitmap.createBitmap(gridBitmap, headPart * 65, 0, 65, 55);
			if (System.currentTimeMillis() % 2L == 0L) {
				tintBitmap(partsBitmap[0], levelZombieColor[colorIndex]);
			} else {
				tintBitmap(partsBitmap[0], 7);
			}
			// The factors equal 65/480 and 55/800, so the cell keeps its sheet size relative to
			// the 480 by 800 reference screen.
			partsBitmap[0] = Bitmap.createScaledBitmap(partsBitmap[0], (int) (xScreen * 0.13541667F), (int) (yScreen * 0.06875F), true);
			xHead = xScreen * musclePart0X[headPart] / 480;
			yHead = yScreen * musclePart0Y[headPart] / 800;
		}

		// Declared outside the block because torsoPart falls back to it below.
		int legPart = 0;
		if (buLeg) {
			legPart = randomInt(0, musclePart1X.length - 1);
			partsBitmap[1] = Bitmap.createBitmap(55, 26, Bitmap.Config.ARGB_8888);
			partsBitmap[1] = Bitmap.createBitmap(gridBitmap, legPart * 55, 55, 55, 26);
			// Recolored before the filtered scaling, so recolorBitmap sees the sheet's exact
			// channel values and not blended edge pixels.
			recolorBitmap(partsBitmap[1], levelZombieVariants[tirageVariant]);
			partsBitmap[1] = Bitmap.createScaledBitmap(partsBitmap[1], (int) (xScreen * 0.114583336F), (int) (yScreen * 0.0325F), true);
			xLeg = musclePart1X[legPart] * xScreen / 480;
			yLeg = yScreen * musclePart1Y[legPart] / 800;
		}

		int torsoPart = 0;
		if (buTorso) {
			torsoPart = randomInt(0, musclePart2X.length - 1);
			partsBitmap[2] = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
			partsBitmap[2] = Bitmap.createBitmap(gridBitmap, torsoPart * 60, 81, 60, 50);
			recolorBitmap(partsBitmap[2], levelZombieVariants[tirageVariant]);
			partsBitmap[2] = Bitmap.createScaledBitmap(partsBitmap[2], (int) (xScreen * 0.125F), (int) (yScreen * 0.0625F), true);
			xTorso = musclePart2X[torsoPart] * xScreen / 480;
			yTorso = yScreen * musclePart2Y[torsoPart] / 800;
		}

		if (buHelmet) {
			int helmetPart = randomInt(0, musclePart3X.length - 1);
			// Levels 21 to 25 always show helmet column 5, whatever was drawn.
			if (level > 20 && level <= 25) {
				helmetPart = 5;
			}
			partsBitmap[3] = Bitmap.createBitmap(70, 90, Bitmap.Config.ARGB_8888);
			partsBitmap[3] = Bitmap.createBitmap(gridBitmap, helmetPart * 70, 131, 70, 90);
			recolorBitmap(partsBitmap[3], levelZombieVariants[tirageVariant]);
			partsBitmap[3] = Bitmap.createScaledBitmap(partsBitmap[3], (int) (xScreen * 0.14583333F), (int) (yScreen * 0.1125F), true);
			xHelmet = musclePart3X[helmetPart] * xScreen / 480;
			yHelmet = musclePart3Y[helmetPart] * yScreen / 800;
		}

		int capePart = 0;
		if (buCape) {
			capePart = randomInt(0, musclePart4X.length - 1);
			partsBitmap[4] = Bitmap.createBitmap(60, 25, Bitmap.Config.ARGB_8888);
			partsBitmap[4] = Bitmap.createBitmap(gridBitmap, capePart * 60, 221, 60, 25);
			partsBitmap[4] = Bitmap.createScaledBitmap(partsBitmap[4], (int) (xScreen * 0.125F), (int) (yScreen * 0.03125F), true);
			xCape = musclePart4X[capePart] * xScreen / 480;
			yCape = yScreen * musclePart4Y[capePart] / 800;
		}

		int armPart = 0;
		if (buArm) {
			armPart = randomInt(0, musclePart5X.length - 1);
			partsBitmap[5] = Bitmap.createBitmap(45, 20, Bitmap.Config.ARGB_8888);
			partsBitmap[5] = Bitmap.createBitmap(gridBitmap, armPart * 45, 246, 45, 20);
			partsBitmap[5] = Bitmap.createScaledBitmap(partsBitmap[5], (int) (xScreen * 0.09375F), (int) (yScreen * 0.025F), true);
			xArm = musclePart5X[armPart] * xScreen / 480;
			yArm = yScreen * musclePart5Y[armPart] / 800;
		}

		int sparklePart = 0;
		if (buSparkle) {
			sparklePart = randomInt(0, musclePart6X.length - 1);
			partsBitmap[6] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
			partsBitmap[6] = Bitmap.createBitmap(gridBitmap, sparklePart * 50, 266, 50, 30);
			partsBitmap[6] = Bitmap.createScaledBitmap(partsBitmap[6], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
			xSparkle = musclePart6X[sparklePart] * xScreen / 480;
			ySparkle = yScreen * musclePart6Y[sparklePart] / 800;
		}

		// BLOOD
		int bloodPart = randomInt(0, musclePart7X.length - 1);
		partsBitmap[7] = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
		partsBitmap[7] = Bitmap.createBitmap(gridBitmap, bloodPart * 50, 296, 50, 20);
		partsBitmap[7] = Bitmap.createScaledBitmap(partsBitmap[7], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.025F), true);
		int xBlood7 = musclePart7X[bloodPart] * xScreen / 480;
		int yBlood7 = musclePart7Y[bloodPart] * yScreen / 800;

		// The second sparkle layer takes the same column from the lower sparkle row.
		if (buSparkle) {
			partsBitmap[8] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
			partsBitmap[8] = Bitmap.createBitmap(gridBitmap, sparklePart * 50, 316, 50, 30);
			partsBitmap[8] = Bitmap.createScaledBitmap(partsBitmap[8], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
		}

		// The value passed as the cape-or-sparkle column: the sparkle column when shown, else the
		// cape column, or 0 when neither shows; splitSprite later avoids that column.
		if (!buSparkle) {
			sparklePart = capePart;
		}

		// The column passed with it is the torso's, else the leg's, else the arm's, and 0 when
		// none is shown.
		if (!buTorso) {
			if (!buLeg) {
				torsoPart = armPart;
			} else {
				torsoPart = legPart;
			}
		}

		// One increment per pair, and both sprites receive the same value; clearSprites restarts
		// it at 0.
		spriteCount++;

		// Both sprites share the body, head and part bitmaps and differ only in their start
		// position.
		spriteA = new ZombieSprite(xScreen, yScreen, 4, levelZombieColor[colorIndex], levelZombieVariants[tirageVariant],
				monsterBitmap, singleHeadBitmap, partsBitmap,
				startX, startY, xBody, yBody, xHead, yHead,
				xLeg, yLeg, xTorso, yTorso, xHelmet, yHelmet,
				xCape, yCape, xArm, yArm, xSparkle, ySparkle, xBlood7, yBlood7, spriteCount, null, sparklePart, torsoPart);

		spriteB = new ZombieSprite(xScreen, yScreen, 4, levelZombieColor[colorIndex], levelZombieVariants[tirageVariant],
				monsterBitmap, singleHeadBitmap, partsBitmap,
				partnerX, partnerY, xBody, yBody, xHead, yHead,
				xLeg, yLeg, xTorso, yTorso, xHelmet, yHelmet,
				xCape, yCape, xArm, yArm, xSparkle, ySparkle, xBlood7, yBlood7, spriteCount, null, sparklePart, torsoPart);

		// Each sprite points to its partner; updateLevelState follows getNext to see whether both
		// are wobbling.
		spriteA.setNext(spriteB);
		spriteB.setNext(spriteA);

		spriteA.hasHelmet = spriteB.hasHelmet = buHelmet;
		spriteA.hasHead = spriteB.hasHead = buHead;
		spriteA.hasSparkle = spriteB.hasSparkle = buSparkle;
		spriteA.hasCape = spriteB.hasCape = buCape;
		spriteA.hasArm = spriteB.hasArm = buArm;
		spriteA.hasLeg = spriteB.hasLeg = buLeg;
		spriteA.hasTorso = spriteB.hasTorso = buTorso;

		// Zombie Sprite added to Array List
		sprites.add(spriteA);
		sprites.add(spriteB);
	}

	public static void setScreenSize(int x, int y) {
		// Static, so the size applies to every instance; it must be set before the first frame,
		// since loading, scaling and the row lines all read it.
		xScreen = x;
		yScreen = y;
	}

	/**
	 * Stores the settings of the level to build: sprite count, time,
	 * sprite types, colors, variants and which parts may be shown.
	 */
	private void levelGenerator(int zombieCount, int levelTime, int[] levelZombieTypes, int[] levelZombieColor, int[] levelZombieVariants,
								boolean levelHelmet, boolean levelHead, boolean levelSparkle, boolean levelCape,
								boolean levelArm, boolean levelLeg, boolean levelTorso) {
		// Level settings
		this.zombieCount = zombieCount;
		this.levelTime = levelTime;

		// Monster settings, types, colors and variants
		this.levelZombieTypes = levelZombieTypes;
		// The arrays are kept by reference, not copied.
		this.levelZombieColor = levelZombieColor;
		this.levelZombieVariants = levelZombieVariants;

		// Parts
		this.levelHelmet = levelHelmet;
		this.levelHead = levelHead;
		this.levelSparkle = levelSparkle;
		this.levelCape = levelCape;
		this.levelArm = levelArm;
		this.levelLeg = levelLeg;
		this.levelTorso = levelTorso;
	}

	/**
	 * Apply a palette to a given bitmap
	 */
	private static void tintBitmap(Bitmap bitmap, int palette) {
		// Palettes 1 to 10 go on to recolorBitmap unchanged; any other value, such as 11 among the
		// colors of levels 23 and 24, leaves the bitmap as it was.
		switch (palette) {
		case 1: {
			recolorBitmap(bitmap, 1);
			break;
		}
		case 2: {
			recolorBitmap(bitmap, 2);
			break;
		}
		case 3: {
			recolorBitmap(bitmap, 3);
			break;
		}
		case 4: {
			recolorBitmap(bitmap, 4);
			break;
		}
		case 5: {
			recolorBitmap(bitmap, 5);
			break;
		}
		case 6: {
			recolorBitmap(bitmap, 6);
			break;
		}
		case 7: {
			recolorBitmap(bitmap, 7);
			break;
		}
		case 8: {
			recolorBitmap(bitmap, 8);
			break;
		}
		case 9: {
			recolorBitmap(bitmap, 9);
			break;
		}
		case 10: {
			recolorBitmap(bitmap, 10);
			break;
		}
		default:
			break;
		}
	}

	// Draw All Sprites
	private void drawSprites(Canvas canvas) {

		// Draws in list order, so later entries cover earlier ones; sortSprites keeps the list
		// ordered by bottom edge, so a sprite lower on screen is drawn in front. Finished sprites
		// are skipped.
		if (!sprites.isEmpty()) {
			for (int index = 0; index < sprites.size(); index++) {
				spriteA = (ZombieSprite) sprites.get(index);
				if (spriteA != null && !spriteA.finished) {
					spriteA.draw(canvas);
				}
			}
		}
	}

	/**
	 * mBundle is never cleared, so it keeps every key sent so far with its latest value. Each
	 * message is handed a copy of it as it stands when sent, and a null value is stored as is.
	 */
	private void sendMessage(String key, String value) {
		// obtainMessage takes a Message from the pool with this handler as its target.
		message = handler.obtainMessage();
		mBundle.putString(key, value);
		message.setData(new Bundle(mBundle));
		handler.sendMessage(message);
	}

	/**
	 * Recolors the chromatic areas of a bitmap with the given palette.
	 * Palette 10 picks random palettes.
	 */
	private static void recolorBitmap(Bitmap bmp, int palet) {
		// Sorts each pixel into at most one class by its original channels: gray (all three
		// equal), pure blue (only blue above 0), bluish gray (red equal to green, both above 0 and
		// below blue) and green (green above both others, red equal to blue). The conditions
		// exclude one another, so no pixel is written twice, and pixels in none of the classes
		// keep their value.
		int r = 0;
		int g = 0;
		int b = 0;
		int a = 0;
		int alt;
		int alt2;
		int h = bmp.getHeight();
		int w = bmp.getWidth();
		// Palette 10 draws two palettes once per call, so the whole bitmap shares them: alt for
		// gray and bluish gray, alt2 for pure blue.
		if (palet == 10) {
			alt = randomInt(1, 9);
			alt2 = randomInt(1, 9);
		} else {
			alt = 0;
			alt2 = 0;
		}
		int[] pix = new int[w * h];

		// Reads and writes the whole bitmap as one int array, so the bitmap must be mutable for
		// setPixels.
		bmp.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < pix.length; i++) {
			a = pix[i] >> 24;
			r = (0x00ff0000 & pix[i]) >> 16;
			g = (0x0000ff00 & pix[i]) >> 8;
			b = (0x000000ff & pix[i]);

			// gray
			if (r == g && g == b) {
				if (palet == 4) {
					// Palette 4 darkens gray by a fifth: a level of 200 becomes 160.
					pix[i] = tintPixel(palet, pix[i], r - r / 5);
				} else if (palet == 10) {
					pix[i] = tintPixel(alt, pix[i], r);
				} else {
					pix[i] = tintPixel(palet, pix[i], r);
				}
			}

			// pure blue
			if (b > 0 && g == 0 && r == 0) {
				if (palet == 10) {
					// For pure blue, palette 10 keeps three quarters of the blue as the factor and
					// the other palettes half: blue 200 gives 150 or 100.
					pix[i] = tintPixel(alt2, pix[i], b - b / 4);
				} else {
					pix[i] = tintPixel(palet, pix[i], b / 2);
				}
			}

			// bluish gray
			if (b > 0 && g == r && g < b && g > 0) {
				if (palet != 4 && palet != 6) {
					if (palet == 10) {
						pix[i] = tintPixel(alt, pix[i], r);
					} else {
						pix[i] = tintPixel(palet, pix[i], r);
					}
				} else {
					// Palettes 4 and 6 darken bluish gray by a quarter of its red level: 120
					// becomes 90.
					pix[i] = tintPixel(palet, pix[i], r - r / 4);
				}
			}

			// green: keep only the green channel
			if (g > r && g > b && r == b) {
				// Red and blue go to 0 and alpha is kept, so (30, 180, 30) becomes (0, 180, 0).
				pix[i] = (a << 24) + 0 + (g << 8) + 0;
			}
		}

		bmp.setPixels(pix, 0, w, 0, 0, w, h);
	}

	// Draw All Effects
	private void drawEffects(Canvas canvas) {
		// Effects are drawn after the sprites so the digits sit on top; a finished effect is
		// removed in the same pass.
		if (!effects.isEmpty()) {
			for (int index = 0; index < effects.size(); index++) {
				DigitDisplay effect = (DigitDisplay) effects.get(index);
				if (effect != null && !effect.isFinished()) {
					effect.draw(canvas);
				}
				if (effect.isFinished()) {
					// The next effect moves into this index, so it is visited next.
					effects.remove(index--);
				}
			}
		}
	}

	private void loadBackground(int level) {
		// Each band of five levels has its own image; levels above 50 draw one of eleven at
		// random, only once until hasRandomBg is cleared, and a level of 0 or below leaves the
		// background unchanged. Each load decodes the resource and scales it to the full screen.
		if (level > 0 && level <= 5) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondone);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 5 && level <= 10) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondtwo);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 10 && level <= 15) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondthree);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 15 && level <= 20) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondfour);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 20 && level <= 25) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondfive);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 25 && level <= 30) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondsix);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 30 && level <= 35) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondseven);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 35 && level <= 40) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondeight);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 40 && level <= 45) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondnine);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 45 && level <= 50) {
			background = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fondten);
			background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
		}
		if (level > 50 && hasRandomBg == false) {
			switch (randomInt(1, 11)) {
			case 1:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondone);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 2:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondtwo);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 3:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondthree);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 4:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondfour);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 5:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondfive);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 6:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondsix);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 7:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondseven);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 8:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondeight);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 9:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondnine);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 10:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondten);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			case 11:
				background = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.fondeleven);
				background = Bitmap.createScaledBitmap(background, xScreen, yScreen, true);
				break;
			default:
				break;
			}

			hasRandomBg = true;
		}
	}

	/**
	 * Builds a new pair of sprites from the sprite at the given index,
	 * with a new cape and sparkle.
	 */
	private void splitSprite(int index) {
		// New positions first, since the new pair is placed at spawnX1/spawnY1 and
		// spawnX2/spawnY2.
		pickSpriteCoordinates();

		spriteA = (ZombieSprite) sprites.get(index);
		ZombieSprite source = spriteA;

		double xpos1 = spawnX1;
		double ypos1 = spawnY1;
		double xpos2 = spawnX2;
		double ypos2 = spawnY2;
		// The type picks which body to decode, and the new body gets the source's palette; a type
		// outside 1 to 4 leaves monstre null.
		int splitMonsterType = spriteA.type;
		Bitmap[] sliceImg = new Bitmap[9];
		Bitmap monstre = null;
		int bodyX = 0;
		int bodyY = 0;

		switch (splitMonsterType) {
		case 1: {
			Bitmap source1 = loadNormalZombies();
			bodyX = normalX * xScreen / 480;
			bodyY = normalY * yScreen / 800;
			tintBitmap(source1, source.color);
			monstre = Bitmap.createScaledBitmap(source1, (int) (xScreen * normalScaleW), (int) (yScreen * normalScaleH), true);
			break;
		}
		case 2: {
			Bitmap source1 = loadGrandZombies();
			bodyX = grandX * xScreen / 480;
			bodyY = grandY * yScreen / 800;
			tintBitmap(source1, source.color);
			monstre = Bitmap.createScaledBitmap(source1, (int) (xScreen * grandScaleW), (int) (yScreen * grandScaleH), true);
			break;
		}
		case 3: {
			Bitmap source1 = loadGrosZombies();
			bodyX = grosX * xScreen / 480;
			bodyY = grosY * yScreen / 800;
			tintBitmap(source1, source.color);
			monstre = Bitmap.createScaledBitmap(source1, (int) (xScreen * grosScaleW), (int) (yScreen * grosScaleH), true);
			break;
		}
		case 4: {
			Bitmap source1 = loadMuscleZombies();
			bodyX = muscleX * xScreen / 480;
			bodyY = muscleY * yScreen / 800;
			tintBitmap(source1, source.color);
			monstre = Bitmap.createScaledBitmap(source1, (int) (xScreen * muscleScaleW), (int) (yScreen * muscleScaleH), true);
			break;
		}
		default:
			break;
		}

		int variant = source.variant;
		// The source's mainBitmap becomes the head bitmap of the new pair.
		Bitmap theFace = source.mainBitmap;
		int xHead = 0;
		int yHead = 0;
		int xLeg = 0;
		int yLeg = 0;
		int xTorso = 0;
		int yTorso = 0;
		int xHelmet = 0;
		int yHelmet = 0;
		int xCape = 0;
		int yCape = 0;
		int xArm = 0;
		int yArm = 0;
		int xSparkle = 0;

		// The new pair shows exactly the parts the source shows.
		Boolean buHead = source.hasHead;
		Boolean buLeg = source.hasLeg;
		Boolean buTorso = source.hasTorso;
		Boolean buHelmet = source.hasHelmet;
		Boolean buSparkle = source.hasSparkle;
		Boolean buArm = source.hasArm;
		Boolean buCape = source.hasCape;

		if (buHead) {
			// Head, leg, torso, helmet, arm and blood reuse the source's bitmap objects and
			// offsets as stored in it, instead of cutting new cells.
			sliceImg[0] = source.frames[0];
			xHead = source.headOffsetX;
			yHead = source.headOffsetY;
			if (System.currentTimeMillis() % 2L == 0L) {
				tintBitmap(sliceImg[0], source.color);
			} else {
				tintBitmap(sliceImg[0], 7);
			}
		}

		if (buLeg) {
			sliceImg[1] = source.frames[1];
			recolorBitmap(sliceImg[1], variant);
			xLeg = source.legOffsetX;
			yLeg = source.legOffsetY;
		}

		if (buTorso) {
			sliceImg[2] = source.frames[2];
			recolorBitmap(sliceImg[2], variant);
			xTorso = source.torsoOffsetX;
			yTorso = source.torsoOffsetY;
		}

		if (buHelmet) {
			sliceImg[3] = source.frames[3];
			recolorBitmap(sliceImg[3], variant);
			xHelmet = source.helmetOffsetX;
			yHelmet = source.helmetOffsetY;
		}

		// New cape, different from the source one
		int randomPart = 0;
		// Draws until a column other than source.capeOrSparkleColumn comes up. With eight cape columns, each
		// draw succeeds 7 times in 8. The table values are read raw and scaled after the switch.
		if (buCape) {
			// A fresh column is drawn on each pass until one differs from the source's.
			Boolean searching = true;
			while (searching) {
				randomPart = randomInt(0, normalPart4X.length - 1);
				if (randomPart != source.capeOrSparkleColumn) {
					sliceImg[4] = Bitmap.createBitmap(60, 25, Bitmap.Config.ARGB_8888);
					sliceImg[4] = Bitmap.createBitmap(gridBitmap, randomPart * 60, 221, 60, 25);

					switch (splitMonsterType) {
					case 1:
						xCape = normalPart4X[randomPart];
						yCape = normalPart4Y[randomPart];
						break;
					case 2:
						xCape = grandPart4X[randomPart];
						yCape = grandPart4Y[randomPart];
						break;
					case 3:
						xCape = grosPart4X[randomPart];
						yCape = grosPart4Y[randomPart];
						break;
					case 4:
						xCape = musclePart4X[randomPart];
						yCape = musclePart4Y[randomPart];
						break;
					default:
						break;
					}

					sliceImg[4] = Bitmap.createScaledBitmap(sliceImg[4], (int) (xScreen * 0.125F), (int) (yScreen * 0.03125F), true);
					xCape = xScreen * xCape / 480;
					yCape = yScreen * yCape / 800;
					searching = false;
				}
			}
		}

		if (buArm) {
			sliceImg[5] = source.frames[5];
			xArm = source.armOffsetX;
			yArm = source.armOffsetY;
		}

		// Blood is taken from the source whatever its other parts.
		sliceImg[7] = source.frames[7];
		int xBlood = source.bloodOffsetX;
		int yBlood = source.bloodOffsetY;

		// New sparkle, different from the source one
		int ySparkle;
		if (buSparkle) {
			Boolean searching = true;
			ySparkle = 0;
			xSparkle = 0;
			while (searching) {
				randomPart = randomInt(0, normalPart6X.length - 1);
				// Draws until the column differs from source.capeOrSparkleColumn (10 chances in 11 per
				// draw). Both sparkle layers take the same column.
				if (randomPart != source.capeOrSparkleColumn) {
					sliceImg[6] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
					sliceImg[6] = Bitmap.createBitmap(gridBitmap, randomPart * 50, 266, 50, 30);
					sliceImg[8] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
					sliceImg[8] = Bitmap.createBitmap(gridBitmap, randomPart * 50, 316, 50, 30);

					switch (splitMonsterType) {
					case 1:
						xSparkle = normalPart6X[randomPart];
						ySparkle = normalPart6Y[randomPart];
						break;
					case 2:
						xSparkle = grandPart6X[randomPart];
						ySparkle = grandPart6Y[randomPart];
						break;
					case 3:
						xSparkle = grosPart6X[randomPart];
						ySparkle = grosPart6Y[randomPart];
						break;
					case 4:
						xSparkle = musclePart6X[randomPart];
						ySparkle = musclePart6Y[randomPart];
						break;
					default:
						break;
					}

					sliceImg[6] = Bitmap.createScaledBitmap(sliceImg[6], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
					xSparkle = xScreen * xSparkle / 480;
					ySparkle = yScreen * ySparkle / 800;
					sliceImg[8] = Bitmap.createScaledBitmap(sliceImg[8], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
					searching = false;
				}
			}
		} else {
			// Without sparkle, xSparkle keeps its starting 0 as well.
			ySparkle = 0;
		}

		// The new pair gets a new pair number; its cape-or-sparkle column is the last one drawn (0
		// when neither part shows) and its torso column 0.
		spriteCount++;
		spriteB = new ZombieSprite(xScreen, yScreen, splitMonsterType,
				source.color, source.variant, monstre, theFace, sliceImg,
				xpos1, ypos1, bodyX, bodyY, xHead, yHead,
				xLeg, yLeg, xTorso, yTorso, xHelmet, yHelmet,
				xCape, yCape, xArm, yArm, xSparkle, ySparkle, xBlood, yBlood, spriteCount, null,
				randomPart, 0);

		spriteC = new ZombieSprite(xScreen, yScreen, splitMonsterType,
				source.color, source.variant, monstre, theFace, sliceImg,
				xpos2, ypos2, bodyX, bodyY, xHead, yHead,
				xLeg, yLeg, xTorso, yTorso, xHelmet, yHelmet,
				xCape, yCape, xArm, yArm, xSparkle, ySparkle, xBlood, yBlood, spriteCount, null,
				randomPart, 0);

		spriteB.setNext(spriteC);
		spriteC.setNext(spriteB);

		spriteB.hasHelmet = spriteC.hasHelmet = buHelmet;
		spriteB.hasHead = spriteC.hasHead = buHead;
		spriteB.hasSparkle = spriteC.hasSparkle = buSparkle;
		spriteB.hasCape = spriteC.hasCape = buCape;
		spriteB.hasArm = spriteC.hasArm = buArm;
		spriteB.hasLeg = spriteC.hasLeg = buLeg;
		spriteB.hasTorso = spriteC.hasTorso = buTorso;

		sprites.add(spriteB);
		sprites.add(spriteC);

		// Cleared so the static references do not keep the new pair.
		spriteB = null;
		spriteC = null;
	}

	private void playSound(int soundId) {
		if (soundsOn) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// The cast applies to the first operand, so the division is in float: volume 6 of 15
			// plays at 0.4 on both sides.
			float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Priority 1, no loop, normal rate; soundId must be a key loaded on the first frame (1
			// to 19, 30 or 60), since a missing key gives a null that cannot be unboxed.
			soundPool.play(soundPoolMap.get(soundId), streamVolume, streamVolume, 1, 0, 1.0F);
		}
	}

	/**
	 * Builds the given level and spawns its sprites.
	 */
	private void setupLevel(int levelNumber) {

		// Training
		if (levelNumber > 0 && levelNumber < 3) {
			levelName = "Training";
			// Arguments are pair count, seconds, types, colors, variants, then the allowed parts
			// helmet, head, sparkle, cape, arm, leg and torso; levels 1 and 2 get one pair of type
			// 2 in 5 seconds, with helmet, sparkle and arm allowed.
			levelGenerator(1, 5, new int[] { 2 }, new int[] { 2, 3 }, new int[] { 7 }, true, false, true, false, true, false, false);
			loadBackground(levelNumber);
		}

		if (levelNumber >= 3 && levelNumber < 5) {
			levelName = "Training";
			levelGenerator(2, 3, new int[] { 2 }, new int[] { 2, 3 }, new int[] { 7 }, true, false, true, false, true, false, false);
		}

		if (levelNumber == 5) {
			levelName = "Training";
			levelGenerator(3, 3, new int[] { 2, 1 }, new int[] { 2, 3 }, new int[] { 7 }, true, false, true, false, true, false, false);
		}

		// Tricolor
		if (levelNumber >= 6 && levelNumber < 8) {
			levelName = "Tricolor";
			levelGenerator(3, 3, new int[] { 2, 1, 3 }, new int[] { 2, 3, 8 }, new int[] { 7, 5 }, true, true, true, false, true, false, false);
		}

		if (levelNumber >= 8 && levelNumber < 10) {
			levelName = "Tricolor";
			levelGenerator(5, 5, new int[] { 2, 1, 3 }, new int[] { 2, 3, 8 }, new int[] { 7, 5 }, true, true, true, false, true, false, false);
		}

		if (levelNumber == 10) {
			levelName = "Tricolor";
			levelGenerator(5, 3, new int[] { 2, 1, 3 }, new int[] { 2, 3, 8 }, new int[] { 7, 5 }, true, true, true, false, true, false, false);
		}

		// Barbouz'
		if (levelNumber >= 11 && levelNumber < 13) {
			levelName = "Barbouz'";
			levelGenerator(4, 3, new int[] { 2, 1, 3, 4 }, new int[] { 8, 7 }, new int[] { 7, 5, 8 }, true, true, true, false, false, false, true);
		}

		if (levelNumber >= 13 && levelNumber < 15) {
			levelName = "Barbouz'";
			levelGenerator(6, 4, new int[] { 2, 1, 3, 4 }, new int[] { 8, 7 }, new int[] { 7, 8 }, true, true, true, false, false, false, true);
		}

		if (levelNumber == 15) {
			levelName = "Barbouz'";
			levelGenerator(7, 5, new int[] { 2, 1, 3, 4 }, new int[] { 8, 7 }, new int[] { 7, 8 }, true, true, true, false, false, false, true);
		}

		// Rainbowarrior
		if (levelNumber >= 16 && levelNumber < 18) {
			levelName = "Rainbowarrior";
			levelGenerator(8, 8, new int[] { 2, 1, 3, 4 }, new int[] { 10 }, new int[] { 10 }, false, true, true, true, true, true, true);
		}

		if (levelNumber >= 18 && levelNumber < 20) {
			// Spawn flags are set before levelGenerator and read only after every band has been
			// checked.
			quarterSpawnMode = true;
			levelName = "Rainbowarrior";
			levelGenerator(10, 8, new int[] { 2, 1, 3, 4 }, new int[] { 10 }, new int[] { 10 }, false, true, true, true, true, true, true);
		}

		if (levelNumber == 20) {
			halfSpawnMode = true;
			levelName = "Rainbowarrior";
			levelGenerator(12, 10, new int[] { 2, 1, 3, 4 }, new int[] { 10 }, new int[] { 10 }, false, true, true, true, true, true, true);
		}

		// The Elvis
		if (levelNumber >= 21 && levelNumber < 23) {
			levelName = "The Elvis'";
			levelGenerator(8, 7, new int[] { 3 }, new int[] { 1, 2, 3, 5, 7, 8, 9 }, new int[] { 7 }, true, false, false, true, true, false, false);
		}

		if (levelNumber >= 23 && levelNumber < 25) {
			quarterSpawnMode = true;
			levelName = "The Elvis'";
			levelGenerator(12, 12, new int[] { 3 }, new int[] { 7, 1, 2, 3, 5, 8, 9, 11 }, new int[] { 7 }, true, false, false, true, true, false, false);
		}

		if (levelNumber == 25) {
			quarterSpawnMode = true;
			levelName = "The Elvis'";
			levelGenerator(17, 20, new int[] { 3 }, new int[] { 7, 2, 8, 3, 1, 5 }, new int[] { 7 }, true, false, false, true, true, false, false);
		}

		// Zomb' in Black
		if (levelNumber >= 26 && levelNumber < 28) {
			levelName = "Zomb' in Black";
			levelGenerator(6, 4, new int[] { 2, 1, 3, 4 }, new int[] { 7 }, new int[] { 7, 8 }, true, false, true, false, false, true, false);
		}

		if (levelNumber >= 28 && levelNumber < 30) {
			levelName = "Zomb' in Black";
			levelGenerator(8, 7, new int[] { 2, 1, 3, 4 }, new int[] { 7 }, new int[] { 7, 8 }, false, true, true, false, false, true, false);
		}

		if (levelNumber == 30) {
			levelName = "Zomb' in Black";
			quarterSpawnMode = true;
			levelGenerator(11, 10, new int[] { 2, 1, 3, 4 }, new int[] { 7 }, new int[] { 7, 8 }, true, false, true, false, false, true, false);
		}

		// Velocity
		if (levelNumber >= 31 && levelNumber < 33) {
			levelName = "Velocity";
			levelGenerator(3, 2, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		if (levelNumber >= 33 && levelNumber < 35) {
			levelName = "Velocity";
			levelGenerator(5, 2, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		if (levelNumber == 35) {
			levelName = "Velocity";
			levelGenerator(7, 4, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		// Irish Zomb'
		if (levelNumber >= 36 && levelNumber <= 40) {
			levelName = "Irish Zomb'";
			// Levels 36 to 40 share these tables and differ only in count, time and spawn mode.
			int[] a = { 1, 2, 3, 4 };
			int[] b = { 4 };
			int[] c = { 9 };

			if (levelNumber == 36) {
				levelGenerator(3, 2, a, b, c, true, true, true, true, true, true, false);
			}
			if (levelNumber == 37) {
				levelGenerator(5, 3, a, b, c, true, true, true, true, true, true, false);
			}
			if (levelNumber == 38) {
				quarterSpawnMode = true;
				levelGenerator(8, 6, a, b, c, true, true, true, true, true, true, false);
			}
			if (levelNumber == 39) {
				quarterSpawnMode = true;
				levelGenerator(8, 6, a, b, c, true, true, true, true, true, true, false);
			}
			if (levelNumber == 40) {
				halfSpawnMode = true;
				levelGenerator(10, 10, a, b, c, true, true, true, true, true, true, false);
			}
		}

		// Velocity Plus
		if (levelNumber >= 41 && levelNumber < 43) {
			levelName = "Velocity Plus";
			levelGenerator(5, 2, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		if (levelNumber >= 43 && levelNumber < 45) {
			levelName = "Velocity Plus";
			levelGenerator(6, 3, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		if (levelNumber == 45) {
			levelName = "Velocity Plus";
			levelGenerator(8, 4, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		// The Crowd
		if (levelNumber == 46) {
			levelName = "The Crowd";
			levelGenerator(15, 18, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		if (levelNumber == 47) {
			levelName = "The Crowd";
			levelGenerator(15, 16, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		if (levelNumber >= 48 && levelNumber < 50) {
			levelName = "The Crowd";
			levelGenerator(20, 30, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11 }, true, true, true, true, true, true, true);
		}

		if (levelNumber == 50) {
			quarterSpawnMode = true;
			levelName = "The Crowd";
			levelGenerator(25, 40, new int[] { 3, 2, 4, 1 }, new int[] { 1, 2, 3, 5, 7, 8, 9, 4, 10 }, new int[] { 7, 8, 5, 11, 10 }, true, true, true, true, true, true, true);
		}

		// INFINITY CYCLE
		if (levelNumber > 50) {

			// One of eight random recipes; infinityLevel keeps the number drawn as text.
			int infinityMode = randomInt(1, 8);
			infinityLevel = "" + infinityMode;
			switch (infinityMode) {
			case 1: {
				// A one-in-five chance of quarter spawning; the later cases test 5 instead of 4,
				// which gives the same chance.
				if (randomInt(1, 5) == 4) {
					quarterSpawnMode = true;
				}
				levelName = "Infinity";
				int randomMonster = randomInt(1, 4);
				int[] p1 = null;
				switch (randomMonster) {
				case 1: p1 = new int[] { 3 }; break;
				case 2: p1 = new int[] { 1 }; break;
				case 3: p1 = new int[] { 2 }; break;
				case 4: p1 = new int[] { 4 }; break;
				default: break;
				}

				int randomColor = randomInt(1, 9);
				int[] p2 = null;
				switch (randomColor) {
				case 1: p2 = new int[] { 1 }; break;
				case 2: p2 = new int[] { 2 }; break;
				case 3: p2 = new int[] { 3 }; break;
				case 4: p2 = new int[] { 4 }; break;
				case 5: p2 = new int[] { 5 }; break;
				case 6: p2 = new int[] { 6 }; break;
				case 7: p2 = new int[] { 7 }; break;
				case 8: p2 = new int[] { 8 }; break;
				case 9: p2 = new int[] { 9 }; break;
				default: break;
				}
				int[] p3 = { 7, 8, 5, 11, 10 };

				// pairCount is the number of pairs, and the time follows from it. For example, 4
				// gives 2 s, 8 gives (int)(8 * 0.75) = 6 s, and 13 gives (int)(13 * 1.25) = 16 s.
				int pairCount = randomInt(3, 15);
				int minSeconds = 0;
				if (pairCount < 5) {
					minSeconds = pairCount / 2;
				}
				int levelSeconds = minSeconds;

				if (pairCount >= 12) {
					levelSeconds = (int) (pairCount * 1.25);
				}
				if (pairCount >= 5 && pairCount < 12) {
					levelSeconds = (int) (pairCount * 0.75);
				}
				levelGenerator(pairCount, levelSeconds, p1, p2, p3, true, true, true, true, true, true, true);
			}
				break;
			case 2: {
				if (randomInt(1, 5) == 4) {
					quarterSpawnMode = true;
				}
				levelName = "Infinity";
				int randomMonster = randomInt(1, 4);
				int[] p1 = null;
				switch (randomMonster) {
				case 1: p1 = new int[] { 3 }; break;
				case 2: p1 = new int[] { 1 }; break;
				case 3: p1 = new int[] { 2 }; break;
				case 4: p1 = new int[] { 4 }; break;
				default: break;
				}

				int[] p2 = { 10 };
				int[] p3 = { 7, 8, 5, 11, 10 };

				// Below 5 pairs the time is half the pairs, 5 to 9 pairs get three quarters and 10
				// or more one second per pair: 3 pairs get 1 second, 8 get 6 and 12 get 12.
				int pairCount = randomInt(3, 15);
				int minSeconds = 0;
				if (pairCount < 5) {
					minSeconds = pairCount / 2;
				}
				int levelSeconds = minSeconds;

				if (pairCount >= 10) {
					levelSeconds = pairCount;
				}

				if (pairCount >= 5 && pairCount < 10) {
					levelSeconds = (int) (pairCount * 0.75);
				}

				levelGenerator(pairCount, levelSeconds, p1, p2, p3, true, true, true, true, true, true, true);
			}
				break;
			case 3: {
				halfSpawnMode = true;
				levelName = "Infinity";
				int randomMonster = randomInt(1, 4);
				int[] p1 = null;
				switch (randomMonster) {
				case 1: p1 = new int[] { 3 }; break;
				case 2: p1 = new int[] { 1 }; break;
				case 3: p1 = new int[] { 2 }; break;
				case 4: p1 = new int[] { 4 }; break;
				default: break;
				}

				int randomcolor = randomInt(1, 9);
				int[] p2 = null;
				switch (randomcolor) {
				case 1: p2 = new int[] { 1 }; break;
				case 2: p2 = new int[] { 2 }; break;
				case 3: p2 = new int[] { 3 }; break;
				case 4: p2 = new int[] { 4 }; break;
				case 5: p2 = new int[] { 5 }; break;
				case 6: p2 = new int[] { 6 }; break;
				case 7: p2 = new int[] { 7 }; break;
				case 8: p2 = new int[] { 8 }; break;
				case 9: p2 = new int[] { 9 }; break;
				default: break;
				}

				int[] p3 = { 7, 8, 5, 11, 10 };

				// Half spawning splits every pair through splitSprite; 7 pairs get (int)(7 * 1.25)
				// = 8 seconds.
				int pairCount = randomInt(5, 10);
				int levelSeconds = (int) (pairCount * 1.25);
				levelGenerator(pairCount, levelSeconds, p1, p2, p3, true, true, true, true, true, true, true);
			}
				break;

			case 4: {
				levelName = "Infinity";

				int[] p1 = { 3, 2, 4, 1 };
				int[] p2 = { 1, 2, 3, 5, 7, 8, 9, 4 };
				int[] p3 = { 7, 8, 5, 11 };

				// 3 to 6 pairs at half a second each, rounded down: 5 pairs get 2 seconds.
				int pairCount = randomInt(3, 6);
				int levelSeconds = pairCount / 2;
				levelGenerator(pairCount, levelSeconds, p1, p2, p3, true, true, true, true, true, true, true);
			}
				break;

			case 5: {
				if (randomInt(1, 5) == 5) {
					quarterSpawnMode = true;
				}
				levelName = "Infinity";
				int[] p1 = { 3, 2, 4, 1 };
				int[] p2 = { 1, 2, 3, 5, 7, 8, 9, 4 };
				int[] p3 = { 7, 8, 5, 11 };

				int pairCount = randomInt(15, 20);
				// 17 pairs get (int)(17 * 1.35) = 22 seconds.
				int levelSeconds = (int) (pairCount * 1.35);
				levelGenerator(pairCount, levelSeconds, p1, p2, p3, true, true, true, true, true, true, true);
			}
				break;
			case 6: {
				if (randomInt(1, 5) == 5) {
					quarterSpawnMode = true;
				}

				levelName = "Infinity";

				int[] p1 = { 3, 2, 4, 1 };
				int[] p2 = { 10 };
				// Palette 10 for both colors and variants, so each recolored bitmap draws its own
				// random palettes in recolorBitmap.
				int[] p3 = { 10 };

				int pairCount = randomInt(15, 20);
				int levelSeconds = (int) (pairCount * 1.35);
				levelGenerator(pairCount, levelSeconds, p1, p2, p3, true, true, true, true, true, true, true);
			}
				break;

			case 7: {
				if (randomInt(1, 5) == 5) {
					quarterSpawnMode = true;
				}
				// One of four fixed part combinations
				boolean legendHelmet = false;
				boolean legendHead = false;
				boolean legendSparkle = false;
				boolean legendCape = false;
				boolean legendArm = false;
				boolean legendLeg = false;
				boolean legendTorso = false;
				// Set 1 allows head, cape and torso; set 2 helmet, sparkle, arm and leg; set 3
				// helmet, sparkle and torso; set 4 only cape and torso.
				int partSet = randomInt(1, 4);
				if (partSet == 1) {
					legendHead = true;
					legendCape = true;
					legendTorso = true;
				}
				if (partSet == 2) {
					legendHelmet = true;
					legendSparkle = true;
					legendArm = true;
					legendLeg = true;
				}
				if (partSet == 3) {
					legendHelmet = true;
					legendSparkle = true;
					legendTorso = true;
				}
				if (partSet == 4) {
					legendCape = true;
					legendTorso = true;
				}

				levelName = "Infinity";
				int[] p1 = { 3, 2, 4, 1 };
				int[] p2 = { 1, 2, 3, 5, 7, 8, 9, 4 };
				int[] p3 = { 7, 8, 5, 11 };

				int pairCount = randomInt(10, 20);
				int levelSeconds = (int) (pairCount * 1.35);
				levelGenerator(pairCount, levelSeconds, p1, p2, p3, legendHelmet, legendHead, legendSparkle, legendCape, legendArm, legendLeg, legendTorso);
			}
				break;

			case 8: {
				if (randomInt(1, 5) == 5) {
					quarterSpawnMode = true;
				}
				levelName = "Infinity";
				int[] p1 = { 3, 2, 4, 1 };
				int[] p2 = { 1, 2, 3, 5, 7, 8, 9, 4 };
				int[] p3 = { 7, 8, 5, 11 };

				int pairCount = randomInt(7, 15);
				// 9 pairs get (int)(9 * 0.8) = 7 seconds.
				int levelSeconds = (int) (pairCount * 0.8);
				levelGenerator(pairCount, levelSeconds, p1, p2, p3, true, true, true, true, true, true, true);
			}
				break;
			default:
				break;
			}
		}

		// Loaded for every level; for levels 1 and 2 this loads the same image a second time.
		loadBackground(levelNumber);

		// Frees the previous level's sprites and effects and restarts pair numbers before
		// spawning.
		clearSprites();

		// In normal mode each call adds one pair, so zombieCount pairs in all.
		if (halfSpawnMode == false && quarterSpawnMode == false) {
			for (int i = 0; i < zombieCount; i++) {
				spawnRandomSprite();
			}
		}

		if (halfSpawnMode) {
			// Each round adds a pair and splits it, four sprites; the list grows by four per round
			// from empty, so i * 4 is the first sprite of the pair just added. With 7, three
			// rounds give 12 sprites and the odd step adds one more pair: 7 pairs.
			for (int i = 0; i < zombieCount / 2; i++) {
				spawnRandomSprite();
				splitSprite(i * 4);
			}

			// Odd number
			if (zombieCount % 2 != 0) {
				spawnRandomSprite();
			}
		}

		if (quarterSpawnMode) {
			// A quarter of the count is split and half is added as plain pairs: 10 gives 2 rounds
			// (8 sprites) plus 5 pairs (10 sprites), 9 pairs in all; 17 gives 16 + 16 + 2 sprites,
			// 17 pairs.
			for (int i = 0; i < zombieCount / 4; i++) {
				spawnRandomSprite();
				splitSprite(i * 4);
			}

			for (int i = 0; i < zombieCount / 2; i++) {
				spawnRandomSprite();
			}

			// Odd number
			if (zombieCount % 2 != 0) {
				spawnRandomSprite();
			}
		}

		// The countdown of this attempt; resetCounters below also sorts the new sprites by bottom
		// edge and sends the counter text.
		timeLimit = levelTime;

		resetCounters();

		// Cleared so the next call starts in normal mode unless its band sets a flag again.
		quarterSpawnMode = false;
		halfSpawnMode = false;
	}

	private Bitmap loadNormalZombies() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_8888 keeps all four channels that recolorBitmap reads.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = true;

		zombieNormalSrc = BitmapFactory.decodeStream(context.getResources().openRawResource(
				R.drawable.zombienormal), null, options);

		zombieNormal = Bitmap.createBitmap(zombieNormalSrc.getWidth(),
				zombieNormalSrc.getHeight(),
				Bitmap.Config.ARGB_8888);
		// copy with mutable true gives a body whose pixels recolorBitmap can write;
		// zombieNormalSrc keeps the decoded original.
		zombieNormal = zombieNormalSrc.copy(Bitmap.Config.ARGB_8888, true);

		zombieNormalHead = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.zombietetenormal), null, options);

		// The head is decoded and scaled on each call; the spawn methods read zombieNormalHead
		// right after.
		zombieNormalHead = Bitmap.createScaledBitmap(
				zombieNormalHead, (int) (xScreen * normalHeadScaleW), (int) (yScreen * normalHeadScaleH), true);

		// Returned unscaled: the caller tints it first and then scales it.
		return zombieNormal;
	}

	private Bitmap loadGrandZombies() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = true;

		// Same steps as loadNormalZombies with the grand images and scale factors.
		zombieGrandSrc = BitmapFactory.decodeStream(context.getResources().openRawResource(
				R.drawable.zombiegrand), null, options);

		zombieGrand = Bitmap.createBitmap(zombieGrandSrc.getWidth(),
				zombieGrandSrc.getHeight(),
				Bitmap.Config.ARGB_8888);
		zombieGrand = zombieGrandSrc.copy(Bitmap.Config.ARGB_8888, true);

		zombieGrandHead = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.zombietetegrand), null, options);

		zombieGrandHead = Bitmap.createScaledBitmap(zombieGrandHead, (int) (xScreen * grandHeadScaleW), (int) (yScreen * grandHeadScaleH), true);

		return zombieGrand;
	}

	private Bitmap loadGrosZombies() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = true;

		zombieGrosSrc = BitmapFactory.decodeStream(context.getResources().openRawResource(
				R.drawable.zombiegros), null, options);

		zombieGros = Bitmap.createBitmap(zombieGrosSrc.getWidth(),
				zombieGrosSrc.getHeight(),
				Bitmap.Config.ARGB_8888);
		zombieGros = zombieGrosSrc.copy(Bitmap.Config.ARGB_8888, true);

		zombieGrosHead = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.zombietetegros), null, options);

		zombieGrosHead = Bitmap.createScaledBitmap(zombieGrosHead, (int) (xScreen * grosHeadScaleW), (int) (yScreen * grosHeadScaleH), true);

		return zombieGros;
	}

	private Bitmap loadMuscleZombies() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = true;

		zombieMuscleSrc = BitmapFactory.decodeStream(context.getResources().openRawResource(
				R.drawable.zombiemuscle), null, options);

		zombieMuscle = Bitmap.createBitmap(zombieMuscleSrc.getWidth(),
				zombieMuscleSrc.getHeight(),
				Bitmap.Config.ARGB_8888);
		zombieMuscle = zombieMuscleSrc.copy(Bitmap.Config.ARGB_8888, true);

		zombieMuscleHead = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.zombietetemuscle), null, options);

		zombieMuscleHead = Bitmap.createScaledBitmap(zombieMuscleHead, (int) (xScreen * muscleHeadScaleW), (int) (yScreen * muscleHeadScaleH), true);

		return zombieMuscle;
	}

	/** RANDOM POSITIONS of a pair of lines and spawning coordinates */
	private void pickSpriteCoordinates() {
		// Spacing for every type is based on the zombieGros bitmap, so run's first frame must have
		// loaded it before any level is built.
		rowA = randomInt(0, 4);
		// x runs from -w/8 to xScreen - w/2, with w the zombieGros width.
		spawnX1 = randomInt(0 - zombieGros.getWidth() / 8, xScreen - zombieGros.getWidth() / 2);
		int spread = yScreen / 50;
		// A random y within spread of the row's line: with yScreen 800 the spread is 16, and row 2
		// at 600 gives a y in [584, 616).
		spawnY1 = randomFloat(row[rowA] - spread, row[rowA] + spread);
		// On the same row the two sprites must be far enough apart
		do {
			// The partner is drawn again until it lands on another row, or on the same row more
			// than half a zombieGros width away.
			rowB = randomInt(0, 4);
			spawnX2 = randomInt(0 - zombieGros.getWidth() / 8, xScreen - zombieGros.getWidth() / 2);
			spawnY2 = randomFloat(row[rowB] - spread, row[rowB] + spread);
			if (rowB != rowA) {
				break;
			}
		} while (!(Math.abs(spawnX2 - spawnX1) > zombieGros.getWidth() / 2));
	}

	/**
	 * PICK UP THE RIGHT COLOR TO THE SPRITE TO SPAWN
	 */
	private int pickSpriteColor() {
		int rand;
		Boolean notCurrent = false;
		// With more than one palette, draws until the value differs from spriteColor, so the
		// entries must not all equal that value or the loop never ends. With one palette it
		// returns index 0, and with no array it returns 0 without recording a color.
		if (levelZombieColor != null) {
			if (levelZombieColor.length > 1) {
				rand = 0;
				while (notCurrent == false) {
					rand = randomInt(0, levelZombieColor.length - 1);
					if (levelZombieColor[rand] != spriteColor) {
						notCurrent = true;
					}
				}
			} else {
				rand = 0;
			}
			// Lock the current sprite color
			spriteColor = levelZombieColor[rand];
		} else {
			rand = 0;
		}
		return rand;
	}

	private void spawnRandomSprite() {
		pickSpriteCoordinates();

		// Force another type of sprite if there are several in the level
		int typeIndex = 0;
		Boolean notCurrent = false;
		// Same repeat rule as pickSpriteColor, for types: a level with types {2, 1} alternates
		// between them on every pair.
		if (levelZombieTypes.length > 1) {
			while (notCurrent == false) {
				typeIndex = randomInt(0, levelZombieTypes.length - 1);
				if (levelZombieTypes[typeIndex] != spriteType) {
					notCurrent = true;
				}
			}
		} else {
			// randomInt(0, 0) always gives 0.
			typeIndex = randomInt(0, levelZombieTypes.length - 1);
		}

		spriteType = levelZombieTypes[typeIndex];

		// Cases 1 to 3 repeat spawnMusclePair's steps for their own type, and type 4 calls
		// spawnMusclePair itself.
		switch (levelZombieTypes[typeIndex]) {
		case 1: {
			// NORMAL //
			double x1 = spawnX1;
			double y1 = spawnY1;
			double x2 = spawnX2;
			double y2 = spawnY2;
			// loadNormalZombies also refreshes zombieNormalHead, read a few lines below.
			Bitmap monstre = loadNormalZombies();
			int colorIndex = pickSpriteColor();
			tintBitmap(monstre, levelZombieColor[colorIndex]);
			Bitmap monsterBitmap = Bitmap.createScaledBitmap(monstre, (int) (xScreen * normalScaleW), (int) (yScreen * normalScaleH), true);
			int tirageVariant = randomInt(0, levelZombieVariants.length - 1);
			Bitmap head = zombieNormalHead;
			Bitmap[] parts = new Bitmap[9];

			int xBody = normalX * xScreen / 480;
			int yBody = normalY * yScreen / 800;
			int xHead = 0;
			int yHead = 0;
			int xLeg = 0;
			int yLeg = 0;
			int xTorso = 0;
			int yTorso = 0;
			int xHelmet = 0;
			int yHelmet = 0;
			int xCape = 0;
			int yCape = 0;
			int xArm = 0;
			int yArm = 0;
			int xSparkle = 0;
			int ySparkle = 0;

			Boolean buHead = levelHead;
			Boolean buLeg = levelLeg;
			Boolean buTorso = levelTorso;
			Boolean buHelmet = levelHelmet;
			Boolean buSparkle = levelSparkle;
			Boolean buArm = levelArm;
			Boolean buCape = levelCape;

			// ============= Set Part Selections ================
			if (levelHelmet && levelHead) {
				if (randomInt(1, 2) == 1) {
					buHelmet = true;
					buHead = false;
				} else {
					buHelmet = false;
					buHead = true;
				}
			}
			if (levelCape && levelSparkle) {
				if (randomInt(1, 2) == 1) {
					buCape = true;
					buSparkle = false;
				} else {
					buCape = false;
					buSparkle = true;
				}
			}
			if (levelLeg && levelTorso && !levelArm) {
				if (randomInt(1, 2) == 1) {
					buLeg = true;
					buTorso = false;
				} else {
					buLeg = false;
					buTorso = true;
				}
			}
			if (levelLeg && !levelTorso && levelArm) {
				if (randomInt(1, 2) == 1) {
					buLeg = true;
					buArm = false;
				} else {
					buLeg = false;
					buArm = true;
				}
			}
			if (!levelLeg && levelTorso && levelArm) {
				if (randomInt(1, 2) == 1) {
					buTorso = true;
					buArm = false;
				} else {
					buTorso = false;
					buArm = true;
				}
			}
			if (levelLeg && levelTorso && levelArm) {
				int choice = randomInt(1, 3);
				if (choice == 1) {
					buLeg = true;
					buTorso = false;
					buArm = false;
				} else if (choice == 2) {
					buLeg = false;
					buTorso = true;
					buArm = false;
				} else {
					buLeg = false;
					buTorso = false;
					buArm = true;
				}
			}

			if (buHead) {
				int headPart = randomInt(0, normalPart0X.length - 1);
				parts[0] = Bitmap.createBitmap(65, 55, Bitmap.Config.ARGB_8888);
				parts[0] = Bitmap.createBitmap(gridBitmap, headPart * 65, 0, 65, 55);
				if (System.currentTimeMillis() % 2L == 0L) {
					tintBitmap(parts[0], levelZombieColor[colorIndex]);
				} else {
					tintBitmap(parts[0], 7);
				}
				parts[0] = Bitmap.createScaledBitmap(parts[0], (int) (xScreen * 0.13541667F), (int) (yScreen * 0.06875F), true);
				xHead = xScreen * normalPart0X[headPart] / 480;
				yHead = yScreen * normalPart0Y[headPart] / 800;
			}

			int legPart = 0;
			if (buLeg) {
				legPart = randomInt(0, normalPart1X.length - 1);
				parts[1] = Bitmap.createBitmap(55, 26, Bitmap.Config.ARGB_8888);
				parts[1] = Bitmap.createBitmap(gridBitmap, legPart * 55, 55, 55, 26);
				recolorBitmap(parts[1], levelZombieVariants[tirageVariant]);
				parts[1] = Bitmap.createScaledBitmap(parts[1], (int) (xScreen * 0.114583336F), (int) (yScreen * 0.0325F), true);
				xLeg = normalPart1X[legPart] * xScreen / 480;
				yLeg = yScreen * normalPart1Y[legPart] / 800;
			}

			int torsoPart = 0;
			if (buTorso) {
				torsoPart = randomInt(0, normalPart2X.length - 1);
				// For the normal type a draw of column 3 becomes column 0, so column 3 never shows
				// and column 0 comes up two times in five.
				if (torsoPart == 3) {
					torsoPart = 0;
				}
				parts[2] = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
				parts[2] = Bitmap.createBitmap(gridBitmap, torsoPart * 60, 81, 60, 50);
				recolorBitmap(parts[2], levelZombieVariants[tirageVariant]);
				parts[2] = Bitmap.createScaledBitmap(parts[2], (int) (xScreen * 0.125F), (int) (yScreen * 0.0625F), true);
				xTorso = normalPart2X[torsoPart] * xScreen / 480;
				yTorso = yScreen * normalPart2Y[torsoPart] / 800;
			}

			if (buHelmet) {
				int helmetPart = randomInt(0, normalPart3X.length - 1);
				if (level > 20 && level <= 25) {
					helmetPart = 5;
				}
				parts[3] = Bitmap.createBitmap(70, 90, Bitmap.Config.ARGB_8888);
				parts[3] = Bitmap.createBitmap(gridBitmap, helmetPart * 70, 131, 70, 90);
				recolorBitmap(parts[3], levelZombieVariants[tirageVariant]);
				parts[3] = Bitmap.createScaledBitmap(parts[3], (int) (xScreen * 0.14583333F), (int) (yScreen * 0.1125F), true);
				xHelmet = normalPart3X[helmetPart] * xScreen / 480;
				yHelmet = normalPart3Y[helmetPart] * yScreen / 800;
			}

			int capePart = 0;
			if (buCape) {
				capePart = randomInt(0, normalPart4X.length - 1);
				parts[4] = Bitmap.createBitmap(60, 25, Bitmap.Config.ARGB_8888);
				parts[4] = Bitmap.createBitmap(gridBitmap, capePart * 60, 221, 60, 25);
				parts[4] = Bitmap.createScaledBitmap(parts[4], (int) (xScreen * 0.125F), (int) (yScreen * 0.03125F), true);
				xCape = normalPart4X[capePart] * xScreen / 480;
				yCape = yScreen * normalPart4Y[capePart] / 800;
			}

			int armPart = 0;
			if (buArm) {
				armPart = randomInt(0, normalPart5X.length - 1);
				parts[5] = Bitmap.createBitmap(45, 20, Bitmap.Config.ARGB_8888);
				parts[5] = Bitmap.createBitmap(gridBitmap, armPart * 45, 246, 45, 20);
				parts[5] = Bitmap.createScaledBitmap(parts[5], (int) (xScreen * 0.09375F), (int) (yScreen * 0.025F), true);
				xArm = normalPart5X[armPart] * xScreen / 480;
				yArm = yScreen * normalPart5Y[armPart] / 800;
			}

			int sparklePart = 0;
			if (buSparkle) {
				sparklePart = randomInt(0, normalPart6X.length - 1);
				parts[6] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
				parts[6] = Bitmap.createBitmap(gridBitmap, sparklePart * 50, 266, 50, 30);
				parts[6] = Bitmap.createScaledBitmap(parts[6], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
				xSparkle = normalPart6X[sparklePart] * xScreen / 480;
				ySparkle = yScreen * normalPart6Y[sparklePart] / 800;
			}

			// BLOOD
			int bloodPart = randomInt(0, normalPart7X.length - 1);
			parts[7] = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
			parts[7] = Bitmap.createBitmap(gridBitmap, bloodPart * 50, 296, 50, 20);
			parts[7] = Bitmap.createScaledBitmap(parts[7], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.025F), true);
			int xBlood = normalPart7X[bloodPart] * xScreen / 480;
			int yBlood = normalPart7Y[bloodPart] * yScreen / 800;

			if (buSparkle) {
				parts[8] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
				parts[8] = Bitmap.createBitmap(gridBitmap, sparklePart * 50, 316, 50, 30);
				parts[8] = Bitmap.createScaledBitmap(parts[8], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
			}

			if (!buSparkle) {
				sparklePart = capePart;
			}

			if (!buTorso) {
				if (!buLeg) {
					torsoPart = armPart;
				} else {
					torsoPart = legPart;
				}
			}

			spriteCount++;

			// Type 1 is passed to both sprites; splitSprite later reads it back to pick the body.
			spriteA = new ZombieSprite(xScreen, yScreen, 1, levelZombieColor[colorIndex], levelZombieVariants[tirageVariant], monsterBitmap, head, parts,
					x1, y1, xBody, yBody, xHead, yHead, xLeg, yLeg,
					xTorso, yTorso, xHelmet, yHelmet, xCape, yCape, xArm, yArm,
					xSparkle, ySparkle, xBlood, yBlood, spriteCount, null, sparklePart, torsoPart);

			spriteB = new ZombieSprite(xScreen, yScreen, 1, levelZombieColor[colorIndex], levelZombieVariants[tirageVariant], monsterBitmap, head, parts,
					x2, y2, xBody, yBody, xHead, yHead, xLeg, yLeg,
					xTorso, yTorso, xHelmet, yHelmet, xCape, yCape, xArm, yArm,
					xSparkle, ySparkle, xBlood, yBlood, spriteCount, null, sparklePart, torsoPart);

			spriteA.setNext(spriteB);
			spriteB.setNext(spriteA);

			spriteA.hasHelmet = spriteB.hasHelmet = buHelmet;
			spriteA.hasHead = spriteB.hasHead = buHead;
			spriteA.hasSparkle = spriteB.hasSparkle = buSparkle;
			spriteA.hasCape = spriteB.hasCape = buCape;
			spriteA.hasArm = spriteB.hasArm = buArm;
			spriteA.hasLeg = spriteB.hasLeg = buLeg;
			spriteA.hasTorso = spriteB.hasTorso = buTorso;

			// Zombie Sprite added to Array List
			sprites.add(spriteA);
			sprites.add(spriteB);
		}
			break;
		case 2: {
			// GRAND //
			double x1 = spawnX1;
			double y1 = spawnY1;
			double x2 = spawnX2;
			double y2 = spawnY2;
			// Same steps as the normal case with the grand tables, body and head, passed as type
			// 2.
			Bitmap monstre = loadGrandZombies();
			int colorIndex = pickSpriteColor();
			tintBitmap(monstre, levelZombieColor[colorIndex]);
			Bitmap monsterBitmap = Bitmap.createScaledBitmap(monstre, (int) (xScreen * grandScaleW), (int) (yScreen * grandScaleH), true);
			int tirageVariant = randomInt(0, levelZombieVariants.length - 1);
			Bitmap head = zombieGrandHead;
			Bitmap[] parts = new Bitmap[9];

			int xBody = grandX * xScreen / 480;
			int yBody = grandY * yScreen / 800;
			int xHead = 0;
			int yHead = 0;
			int xLeg = 0;
			int yLeg = 0;
			int xTorso = 0;
			int yTorso = 0;
			int xHelmet = 0;
			int yHelmet = 0;
			int xCape = 0;
			int yCape = 0;
			int xArm = 0;
			int yArm = 0;
			int xSparkle = 0;
			int ySparkle = 0;

			Boolean buHead = levelHead;
			Boolean buLeg = levelLeg;
			Boolean buTorso = levelTorso;
			Boolean buHelmet = levelHelmet;
			Boolean buSparkle = levelSparkle;
			Boolean buArm = levelArm;
			Boolean buCape = levelCape;

			// ============= Set Part Selections ================
			if (levelHelmet && levelHead) {
				if (randomInt(1, 2) == 1) {
					buHelmet = true;
					buHead = false;
				} else {
					buHelmet = false;
					buHead = true;
				}
			}
			if (levelCape && levelSparkle) {
				if (randomInt(1, 2) == 1) {
					buCape = true;
					buSparkle = false;
				} else {
					buCape = false;
					buSparkle = true;
				}
			}
			if (levelLeg && levelTorso && !levelArm) {
				if (randomInt(1, 2) == 1) {
					buLeg = true;
					buTorso = false;
				} else {
					buLeg = false;
					buTorso = true;
				}
			}
			if (levelLeg && !levelTorso && levelArm) {
				if (randomInt(1, 2) == 1) {
					buLeg = true;
					buArm = false;
				} else {
					buLeg = false;
					buArm = true;
				}
			}
			if (!levelLeg && levelTorso && levelArm) {
				if (randomInt(1, 2) == 1) {
					buTorso = true;
					buArm = false;
				} else {
					buTorso = false;
					buArm = true;
				}
			}
			if (levelLeg && levelTorso && levelArm) {
				int choice = randomInt(1, 3);
				if (choice == 1) {
					buLeg = true;
					buTorso = false;
					buArm = false;
				} else if (choice == 2) {
					buLeg = false;
					buTorso = true;
					buArm = false;
				} else {
					buLeg = false;
					buTorso = false;
					buArm = true;
				}
			}

			if (buHead) {
				int headPart = randomInt(0, grandPart0X.length - 1);
				parts[0] = Bitmap.createBitmap(65, 55, Bitmap.Config.ARGB_8888);
				parts[0] = Bitmap.createBitmap(gridBitmap, headPart * 65, 0, 65, 55);
				if (System.currentTimeMillis() % 2L == 0L) {
					tintBitmap(parts[0], levelZombieColor[colorIndex]);
				} else {
					tintBitmap(parts[0], 7);
				}
				parts[0] = Bitmap.createScaledBitmap(parts[0], (int) (xScreen * 0.13541667F), (int) (yScreen * 0.06875F), true);
				xHead = xScreen * grandPart0X[headPart] / 480;
				yHead = yScreen * grandPart0Y[headPart] / 800;
			}

			int legPart = 0;
			if (buLeg) {
				legPart = randomInt(0, grandPart1X.length - 1);
				parts[1] = Bitmap.createBitmap(55, 26, Bitmap.Config.ARGB_8888);
				parts[1] = Bitmap.createBitmap(gridBitmap, legPart * 55, 55, 55, 26);
				recolorBitmap(parts[1], levelZombieVariants[tirageVariant]);
				parts[1] = Bitmap.createScaledBitmap(parts[1], (int) (xScreen * 0.114583336F), (int) (yScreen * 0.0325F), true);
				xLeg = grandPart1X[legPart] * xScreen / 480;
				yLeg = yScreen * grandPart1Y[legPart] / 800;
			}

			int torsoPart = 0;
			if (buTorso) {
				torsoPart = randomInt(0, grandPart2X.length - 1);
				parts[2] = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
				parts[2] = Bitmap.createBitmap(gridBitmap, torsoPart * 60, 81, 60, 50);
				recolorBitmap(parts[2], levelZombieVariants[tirageVariant]);
				parts[2] = Bitmap.createScaledBitmap(parts[2], (int) (xScreen * 0.125F), (int) (yScreen * 0.0625F), true);
				xTorso = grandPart2X[torsoPart] * xScreen / 480;
				yTorso = yScreen * grandPart2Y[torsoPart] / 800;
			}

			if (buHelmet) {
				int helmetPart = randomInt(0, grandPart3X.length - 1);
				if (level > 20 && level <= 25) {
					helmetPart = 5;
				}
				parts[3] = Bitmap.createBitmap(70, 90, Bitmap.Config.ARGB_8888);
				parts[3] = Bitmap.createBitmap(gridBitmap, helmetPart * 70, 131, 70, 90);
				recolorBitmap(parts[3], levelZombieVariants[tirageVariant]);
				parts[3] = Bitmap.createScaledBitmap(parts[3], (int) (xScreen * 0.14583333F), (int) (yScreen * 0.1125F), true);
				xHelmet = grandPart3X[helmetPart] * xScreen / 480;
				yHelmet = grandPart3Y[helmetPart] * yScreen / 800;
			}

			int capePart = 0;
			if (buCape) {
				capePart = randomInt(0, grandPart4X.length - 1);
				parts[4] = Bitmap.createBitmap(60, 25, Bitmap.Config.ARGB_8888);
				parts[4] = Bitmap.createBitmap(gridBitmap, capePart * 60, 221, 60, 25);
				parts[4] = Bitmap.createScaledBitmap(parts[4], (int) (xScreen * 0.125F), (int) (yScreen * 0.03125F), true);
				xCape = grandPart4X[capePart] * xScreen / 480;
				yCape = yScreen * grandPart4Y[capePart] / 800;
			}

			int armPart = 0;
			if (buArm) {
				armPart = randomInt(0, grandPart5X.length - 1);
				parts[5] = Bitmap.createBitmap(45, 20, Bitmap.Config.ARGB_8888);
				parts[5] = Bitmap.createBitmap(gridBitmap, armPart * 45, 246, 45, 20);
				parts[5] = Bitmap.createScaledBitmap(parts[5], (int) (xScreen * 0.09375F), (int) (yScreen * 0.025F), true);
				xArm = grandPart5X[armPart] * xScreen / 480;
				yArm = yScreen * grandPart5Y[armPart] / 800;
			}

			int sparklePart = 0;
			if (buSparkle) {
				sparklePart = randomInt(0, grandPart6X.length - 1);
				parts[6] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
				parts[6] = Bitmap.createBitmap(gridBitmap, sparklePart * 50, 266, 50, 30);
				parts[6] = Bitmap.createScaledBitmap(parts[6], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
				xSparkle = grandPart6X[sparklePart] * xScreen / 480;
				ySparkle = yScreen * grandPart6Y[sparklePart] / 800;
			}

			// BLOOD
			int bloodPart = randomInt(0, grandPart7X.length - 1);
			parts[7] = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
			parts[7] = Bitmap.createBitmap(gridBitmap, bloodPart * 50, 296, 50, 20);
			parts[7] = Bitmap.createScaledBitmap(parts[7], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.025F), true);
			int xBlood = grandPart7X[bloodPart] * xScreen / 480;
			int yBlood = grandPart7Y[bloodPart] * yScreen / 800;

			if (buSparkle) {
				parts[8] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
				parts[8] = Bitmap.createBitmap(gridBitmap, sparklePart * 50, 316, 50, 30);
				parts[8] = Bitmap.createScaledBitmap(parts[8], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
			}

			if (!buSparkle) {
				sparklePart = capePart;
			}

			if (!buTorso) {
				if (!buLeg) {
					torsoPart = armPart;
				} else {
					torsoPart = legPart;
				}
			}

			spriteCount++;

			spriteA = new ZombieSprite(xScreen, yScreen, 2, levelZombieColor[colorIndex], levelZombieVariants[tirageVariant], monsterBitmap, head, parts,
					x1, y1, xBody, yBody, xHead, yHead, xLeg, yLeg,
					xTorso, yTorso, xHelmet, yHelmet, xCape, yCape, xArm, yArm,
					xSparkle, ySparkle, xBlood, yBlood, spriteCount, null, sparklePart, torsoPart);

			spriteB = new ZombieSprite(xScreen, yScreen, 2, levelZombieColor[colorIndex], levelZombieVariants[tirageVariant], monsterBitmap, head, parts,
					x2, y2, xBody, yBody, xHead, yHead, xLeg, yLeg,
					xTorso, yTorso, xHelmet, yHelmet, xCape, yCape, xArm, yArm,
					xSparkle, ySparkle, xBlood, yBlood, spriteCount, null, sparklePart, torsoPart);

			spriteA.setNext(spriteB);
			spriteB.setNext(spriteA);

			spriteA.hasHelmet = spriteB.hasHelmet = buHelmet;
			spriteA.hasHead = spriteB.hasHead = buHead;
			spriteA.hasSparkle = spriteB.hasSparkle = buSparkle;
			spriteA.hasCape = spriteB.hasCape = buCape;
			spriteA.hasArm = spriteB.hasArm = buArm;
			spriteA.hasLeg = spriteB.hasLeg = buLeg;
			spriteA.hasTorso = spriteB.hasTorso = buTorso;

			sprites.add(spriteA);
			sprites.add(spriteB);
		}
			break;
		case 3: {
			// GROS //
			double x1 = spawnX1;
			double y1 = spawnY1;
			double x2 = spawnX2;
			double y2 = spawnY2;
			// Same steps with the gros tables, body and head, passed as type 3.
			Bitmap monstre = loadGrosZombies();
			int colorIndex = pickSpriteColor();
			tintBitmap(monstre, levelZombieColor[colorIndex]);
			Bitmap monsterBitmap = Bitmap.createScaledBitmap(monstre, (int) (xScreen * grosScaleW), (int) (yScreen * grosScaleH), true);
			int tirageVariant = randomInt(0, levelZombieVariants.length - 1);
			Bitmap head = zombieGrosHead;
			Bitmap[] parts = new Bitmap[9];

			int xBody = grosX * xScreen / 480;
			int yBody = grosY * yScreen / 800;
			int xHead = 0;
			int yHead = 0;
			int xLeg = 0;
			int yLeg = 0;
			int xTorso = 0;
			int yTorso = 0;
			int xHelmet = 0;
			int yHelmet = 0;
			int xCape = 0;
			int yCape = 0;
			int xArm = 0;
			int yArm = 0;
			int xSparkle = 0;
			int ySparkle = 0;

			Boolean buHead = levelHead;
			Boolean buLeg = levelLeg;
			Boolean buTorso = levelTorso;
			Boolean buHelmet = levelHelmet;
			Boolean buSparkle = levelSparkle;
			Boolean buArm = levelArm;
			Boolean buCape = levelCape;

			// ============= Set Part Selections ================
			if (levelHelmet && levelHead) {
				if (randomInt(1, 2) == 1) {
					buHelmet = true;
					buHead = false;
				} else {
					buHelmet = false;
					buHead = true;
				}
			}
			if (levelCape && levelSparkle) {
				if (randomInt(1, 2) == 1) {
					buCape = true;
					buSparkle = false;
				} else {
					buCape = false;
					buSparkle = true;
				}
			}
			if (levelLeg && levelTorso && !levelArm) {
				if (randomInt(1, 2) == 1) {
					buLeg = true;
					buTorso = false;
				} else {
					buLeg = false;
					buTorso = true;
				}
			}
			if (levelLeg && !levelTorso && levelArm) {
				if (randomInt(1, 2) == 1) {
					buLeg = true;
					buArm = false;
				} else {
					buLeg = false;
					buArm = true;
				}
			}
			if (!levelLeg && levelTorso && levelArm) {
				if (randomInt(1, 2) == 1) {
					buTorso = true;
					buArm = false;
				} else {
					buTorso = false;
					buArm = true;
				}
			}
			if (levelLeg && levelTorso && levelArm) {
				int choice = randomInt(1, 3);
				if (choice == 1) {
					buLeg = true;
					buTorso = false;
					buArm = false;
				} else if (choice == 2) {
					buLeg = false;
					buTorso = true;
					buArm = false;
				} else {
					buLeg = false;
					buTorso = false;
					buArm = true;
				}
			}

			if (buHead) {
				int headPart = randomInt(0, grosPart0X.length - 1);
				parts[0] = Bitmap.createBitmap(65, 55, Bitmap.Config.ARGB_8888);
				parts[0] = Bitmap.createBitmap(gridBitmap, headPart * 65, 0, 65, 55);
				if (System.currentTimeMillis() % 2L == 0L) {
					tintBitmap(parts[0], levelZombieColor[colorIndex]);
				} else {
					tintBitmap(parts[0], 7);
				}
				parts[0] = Bitmap.createScaledBitmap(parts[0], (int) (xScreen * 0.13541667F), (int) (yScreen * 0.06875F), true);
				xHead = xScreen * grosPart0X[headPart] / 480;
				yHead = yScreen * grosPart0Y[headPart] / 800;
			}

			int legPart = 0;
			if (buLeg) {
				legPart = randomInt(0, grosPart1X.length - 1);
				parts[1] = Bitmap.createBitmap(55, 26, Bitmap.Config.ARGB_8888);
				parts[1] = Bitmap.createBitmap(gridBitmap, legPart * 55, 55, 55, 26);
				recolorBitmap(parts[1], levelZombieVariants[tirageVariant]);
				parts[1] = Bitmap.createScaledBitmap(parts[1], (int) (xScreen * 0.114583336F), (int) (yScreen * 0.0325F), true);
				xLeg = grosPart1X[legPart] * xScreen / 480;
				yLeg = yScreen * grosPart1Y[legPart] / 800;
			}

			int torsoPart = 0;
			if (buTorso) {
				torsoPart = randomInt(0, grosPart2X.length - 1);
				parts[2] = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
				parts[2] = Bitmap.createBitmap(gridBitmap, torsoPart * 60, 81, 60, 50);
				recolorBitmap(parts[2], levelZombieVariants[tirageVariant]);
				parts[2] = Bitmap.createScaledBitmap(parts[2], (int) (xScreen * 0.125F), (int) (yScreen * 0.0625F), true);
				xTorso = grosPart2X[torsoPart] * xScreen / 480;
				yTorso = yScreen * grosPart2Y[torsoPart] / 800;
			}

			if (buHelmet) {
				int helmetPart = randomInt(0, grosPart3X.length - 1);
				if (level > 20 && level <= 25) {
					helmetPart = 5;
				}
				parts[3] = Bitmap.createBitmap(70, 90, Bitmap.Config.ARGB_8888);
				parts[3] = Bitmap.createBitmap(gridBitmap, helmetPart * 70, 131, 70, 90);
				recolorBitmap(parts[3], levelZombieVariants[tirageVariant]);
				parts[3] = Bitmap.createScaledBitmap(parts[3], (int) (xScreen * 0.14583333F), (int) (yScreen * 0.1125F), true);
				xHelmet = grosPart3X[helmetPart] * xScreen / 480;
				yHelmet = grosPart3Y[helmetPart] * yScreen / 800;
			}

			int capePart = 0;
			if (buCape) {
				capePart = randomInt(0, grosPart4X.length - 1);
				parts[4] = Bitmap.createBitmap(60, 25, Bitmap.Config.ARGB_8888);
				parts[4] = Bitmap.createBitmap(gridBitmap, capePart * 60, 221, 60, 25);
				parts[4] = Bitmap.createScaledBitmap(parts[4], (int) (xScreen * 0.125F), (int) (yScreen * 0.03125F), true);
				xCape = grosPart4X[capePart] * xScreen / 480;
				yCape = yScreen * grosPart4Y[capePart] / 800;
			}

			int armPart = 0;
			if (buArm) {
				armPart = randomInt(0, grosPart5X.length - 1);
				parts[5] = Bitmap.createBitmap(45, 20, Bitmap.Config.ARGB_8888);
				parts[5] = Bitmap.createBitmap(gridBitmap, armPart * 45, 246, 45, 20);
				parts[5] = Bitmap.createScaledBitmap(parts[5], (int) (xScreen * 0.09375F), (int) (yScreen * 0.025F), true);
				xArm = grosPart5X[armPart] * xScreen / 480;
				yArm = yScreen * grosPart5Y[armPart] / 800;
			}

			int sparklePart = 0;
			if (buSparkle) {
				sparklePart = randomInt(0, grosPart6X.length - 1);
				parts[6] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
				parts[6] = Bitmap.createBitmap(gridBitmap, sparklePart * 50, 266, 50, 30);
				parts[6] = Bitmap.createScaledBitmap(parts[6], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
				xSparkle = grosPart6X[sparklePart] * xScreen / 480;
				ySparkle = yScreen * grosPart6Y[sparklePart] / 800;
			}

			// BLOOD
			int bloodPart = randomInt(0, grosPart7X.length - 1);
			parts[7] = Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888);
			parts[7] = Bitmap.createBitmap(gridBitmap, bloodPart * 50, 296, 50, 20);
			parts[7] = Bitmap.createScaledBitmap(parts[7], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.025F), true);
			int xBlood = grosPart7X[bloodPart] * xScreen / 480;
			int yBlood = grosPart7Y[bloodPart] * yScreen / 800;

			if (buSparkle) {
				parts[8] = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
				parts[8] = Bitmap.createBitmap(gridBitmap, sparklePart * 50, 316, 50, 30);
				parts[8] = Bitmap.createScaledBitmap(parts[8], (int) (xScreen * 0.104166664F), (int) (yScreen * 0.0375F), true);
			}

			if (!buSparkle) {
				sparklePart = capePart;
			}

			if (!buTorso) {
				if (!buLeg) {
					torsoPart = armPart;
				} else {
					torsoPart = legPart;
				}
			}

			spriteCount++;

			spriteA = new ZombieSprite(xScreen, yScreen, 3, levelZombieColor[colorIndex], levelZombieVariants[tirageVariant], monsterBitmap, head, parts,
					x1, y1, xBody, yBody, xHead, yHead, xLeg, yLeg,
					xTorso, yTorso, xHelmet, yHelmet, xCape, yCape, xArm, yArm,
					xSparkle, ySparkle, xBlood, yBlood, spriteCount, null, sparklePart, torsoPart);

			spriteB = new ZombieSprite(xScreen, yScreen, 3, levelZombieColor[colorIndex], levelZombieVariants[tirageVariant], monsterBitmap, head, parts,
					x2, y2, xBody, yBody, xHead, yHead, xLeg, yLeg,
					xTorso, yTorso, xHelmet, yHelmet, xCape, yCape, xArm, yArm,
					xSparkle, ySparkle, xBlood, yBlood, spriteCount, null, sparklePart, torsoPart);

			spriteA.setNext(spriteB);
			spriteB.setNext(spriteA);

			spriteA.hasHelmet = spriteB.hasHelmet = buHelmet;
			spriteA.hasHead = spriteB.hasHead = buHead;
			spriteA.hasSparkle = spriteB.hasSparkle = buSparkle;
			spriteA.hasCape = spriteB.hasCape = buCape;
			spriteA.hasArm = spriteB.hasArm = buArm;
			spriteA.hasLeg = spriteB.hasLeg = buLeg;
			spriteA.hasTorso = spriteB.hasTorso = buTorso;

			sprites.add(spriteA);
			sprites.add(spriteB);
		}
			break;

		case 4:
			// MUSCLE //
			spawnMusclePair(spawnX1, spawnY1, spawnX2, spawnY2);
			break;
		default:
			break;
		}
	}

	private void clearSprites() {
		// Recycles body and main bitmaps to free their pixel memory before the list is dropped.
		for (int index = 0; index < sprites.size() - 1; index++) {
			if (sprites.get(index) != null) {
				spriteA = (ZombieSprite) sprites.get(index);
				spriteA.bodyBitmap.recycle();
				spriteA.mainBitmap.recycle();
			}
		}
		sprites.clear();
		// Effects of the old level are dropped with the sprites.
		effects.clear();
		System.gc();
		// Pair numbers start again from 1 for the next build.
		spriteCount = 0;
	}

	/**
	 * Exchange sort, ascending by bottom edge (getY plus getHeight): bottoms 700, 620, 650 end as
	 * 620, 650, 700. Drawing then paints lower sprites last, and handleTouch walks from the end,
	 * so a touch reaches the front sprite first.
	 */
	private void sortSprites() {
		if (!sprites.isEmpty()) {
			for (int i = 0; i < sprites.size() - 1; i++) {
				if (sprites.size() > 30) {
					spriteA.recalcSpeed();
				}
				for (int j = i + 1; j < sprites.size(); j++) {
					if (sprites.get(i) != null) {
						spriteA = (ZombieSprite) sprites.get(i);
					}
					if (sprites.get(j) != null) {
						spriteB = (ZombieSprite) sprites.get(j);
					}
					if (spriteA.getY() + spriteA.getHeight() > spriteB.getY()
							+ spriteB.getHeight()) {
						spriteC = (ZombieSprite) sprites.get(i);
						sprites.set(i, spriteB);
						sprites.set(j, spriteC);
					}
				}
			}
		}
	}

	// Starts the level music
	private void startMusic() {
		if (musicOn && playerMusic != null) {
			// Starts only when idle, so calling it on every gaming frame does not restart the
			// track.
			if (!playerMusic.isPlaying()) {
				playerMusic.start();
				playerMusic.setLooping(true);
			}
		}
	}

	// Stops the level music
	private void stopMusic() {
		if (musicOn && playerMusic != null) {
			if (playerMusic.isPlaying()) {
				// A stopped MediaPlayer needs preparing again before it can start; when music is
				// on, the levelling state creates a new player instead.
				playerMusic.stop();
			}
		}
	}

	private void pauseGame() {

		// Pause rather than stop, so startMusic can carry on the track where it was.
		if (musicOn == true && playerMusic != null) {
			if (playerMusic.isPlaying()) {
				playerMusic.pause();
			}
		}

		// pauseStartTime only matters once the countdown runs; resumeGame adds the gap to
		// timeOnPause. A pause while already paused (9) keeps the first pause's start.
		if (timerStarted && gameState != 9) {
			pauseStartTime = System.currentTimeMillis();
		}

		// Saved even when already paused (9); resumeGame then stays paused.
		previousState = gameState;

		// Only a pause from gaming tells the UI; pausing from another state changes gameState
		// without a message.
		if (gameState == 5) {
			sendMessage(STATE, STATE_PAUSED);
		}

		gameState = 9;
	}

	private void updateLevelState() {

		// soundsPlayed counts the loss sounds played further down.
		int soundsPlayed = 0;
		int checkCount = 0;

		for (int index = 0; index < sprites.size(); index++) {
			spriteA = (ZombieSprite) sprites.get(index);
			// visible serves as a counted mark: a finished sprite is counted once and flagged, so
			// later frames skip it; layoutSprites clears the mark.
			if (spriteA.isFinished() && !spriteA.visible) {
				checkCount++;
				spriteA.visible = true;
			}

			// Both sprites of a pair hit: kill them
			if (spriteA.isWobbling() && (spriteB = spriteA.getNext()).isWobbling()) {
				playSound(randomInt(1, 19));

				if (vibrationOn) {
					vibrator.vibrate(100L);
				}

				// Both leave wobbling at once, so when the loop reaches the partner it no longer
				// matches and the pair scores only once.
				spriteA.falling = true;
				spriteA.wobbling = false;
				spriteB.falling = true;
				spriteB.wobbling = false;

				// levelPoints gains 200 per pair killed; the time bonus is added on
				// victory.
				levelPoints = levelPoints + 200;

				// One score effect at each sprite's position.
				digiDisp = new DigitDisplay(scoreBitmap, (int) spriteA.getX(), (int) spriteA.getY());
				effects.add(digiDisp);

				digiDisp = new DigitDisplay(scoreBitmap, (int) spriteB.getX(), (int) spriteB.getY());
				effects.add(digiDisp);
			}
		}

		if (checkCount > 0) {
			deadCount = deadCount + checkCount;
			// For example "4/10" after four of ten sprites finish.
			counterText = deadCount + "/" + sprites.size();
			sendMessage(COUNTER_TEXT, counterText);
		}

		// An empty list never counts as won. The win test comes first, so a level finished in the
		// same frame as the countdown runs out is won.
		if (!sprites.isEmpty() && deadCount >= sprites.size()) {

			gameState = 6;
			sendMessage(STATE, STATE_WINNING);

			String victoryText = "";
			victoryText = victoryText + "VICTORY";
			victoryText = victoryText + "\nKilled = " + levelPoints;

			// The limit in milliseconds minus the time from the first touch to the last hit,
			// pauses excluded: with 5 s and a last hit 3200 ms in, the bonus is 1800. A negative
			// result is halved and made positive, so -600 becomes 300; three pairs then total 600
			// + 1800 = 2400.
			long timeBonus = timeLimit * 1000 - (lastHitTime - pressStart - timeOnPause);
			if (timeBonus < 0L) {
				timeBonus = -(timeBonus / 2L);
			}
			victoryText = victoryText + "\nTime = " + (int) timeBonus + "ms";
			levelPoints = (int) (timeBonus + levelPoints);
			victoryText = victoryText + "\nTotal = " + levelPoints;
			realScore = realScore + levelPoints;
			sendMessage(END_LEVEL_TEXT, victoryText + "\nScore = " + realScore);

		} else if (diffTimeSeconds < 0L) {

			// The attempt is lost once the countdown goes below zero.
			gameState = 7;
			sendMessage(STATE, STATE_LOOSING);

			if (level < 10) {
				// Levels below 10 get a leading zero: "LEVEL 07".
				sendMessage(END_LEVEL_TEXT, "LEVEL 0" + level + "\n FAILED");
			} else {
				sendMessage(END_LEVEL_TEXT, "LEVEL " + level + "\n FAILED");
			}

			if (!sprites.isEmpty()) {
				int fallingCount = 0;
				for (int index = 0; index < sprites.size(); index++) {
					spriteA = (ZombieSprite) sprites.get(index);
					// Every unfinished sprite starts falling at once.
					if (spriteA != null && !spriteA.finished) {
						spriteA.falling = true;
						fallingCount++;
					}
				}
				// At most five loss sounds; with fewer falling sprites, one sound each.
				if (fallingCount > 5) {
					for (; soundsPlayed < 5; soundsPlayed++) {
						playSound(randomInt(1, 19));
					}
					return;
				}
				for (; soundsPlayed < fallingCount; soundsPlayed++) {
					playSound(randomInt(1, 19));
				}
			}
		}
	}

	private void layoutSprites() {
		int i = 0;
		if (!sprites.isEmpty()) {
			// Replays the same sprites. It clears hidden, falling and visible on every sprite,
			// then sorts by pairNumber so the two sprites of each pair sit side by side.
			for (int index = 0; index < sprites.size() - 1; index++) {
				if (sprites.size() > 30) {
					spriteA.recalcSpeed();
				}

				for (int otherIndex = index + 1; otherIndex < sprites.size(); otherIndex++) {
					if (sprites.get(index) != null) {
						spriteA = (ZombieSprite) sprites.get(index);
					}
					if (sprites.get(otherIndex) != null) {
						spriteB = (ZombieSprite) sprites.get(otherIndex);
					}
					spriteA.finished = false;
					spriteA.falling = false;
					spriteB.finished = false;
					spriteB.falling = false;
					spriteA.visible = false;
					spriteB.visible = false;

					if (spriteA.pairNumber > spriteB.pairNumber) {
						spriteC = (ZombieSprite) sprites.get(index);
						sprites.set(index, spriteB);
						sprites.set(otherIndex, spriteC);
					}
				}
			}
		}

		// Each pair gets a new pair of positions; after the sort by pairNumber, i and i + 1 are
		// partners, which needs an even count, as every build adds sprites two at a time.
		for (; i < sprites.size(); i += 2) {
			pickSpriteCoordinates();
			spriteA = (ZombieSprite) sprites.get(i);
			spriteB = (ZombieSprite) sprites.get(i + 1);
			spriteA.respawn((int) spawnX1, (int) spawnY1);
			spriteB.respawn((int) spawnX2, (int) spawnY2);
		}
		// resetCounters then restarts the countdown and sorts by bottom edge again.
		resetCounters();
	}

	// Reset counters
	private void resetCounters() {
		// Clears the countdown; the next first touch starts it again.
		timerStarted = false;
		diffTimeSeconds = 0L;
		timeOnPause = 0L;
		pauseStartTime = 0L;
		resumeTime = 0L;
		pressStart = 0L;

		deadCount = 0;
		levelNeedsSetup = false;
		levelPoints = 0;
		// Lets a level above 50 draw a new background next time.
		hasRandomBg = false;
		counterText = deadCount + "/" + sprites.size();
		sendMessage(COUNTER_TEXT, counterText);
		// timeText is never reassigned in this class, so this sends an empty clock text.
		sendMessage(TIME_TEXT, timeText);

		// Values matching no type or palette, so the first draws of the next build are accepted.
		spriteColor = 100;
		spriteType = 100;

		// Sorted so drawing and touch tests see the sprites back to front.
		sortSprites();
	}

	// ================================================
	// SETTERS AND GETTERS
	// ================================================

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		// No range check: levels above 50 all use the Infinity cycle.
		this.level = level;
	}

	public final void setGameView(GameView mSurfaceView) {
		this.mSurfaceView = mSurfaceView;
	}

	public final void setActivity(MainActivity parentActivity) {
		this.parentActivity = parentActivity;
	}

	public final void applySettings(boolean[] settings) {
		// Expects at least three entries: sounds, music and vibration, in that order.
		if (settings[0] == true) {
			soundsOn = true;
		} else {
			soundsOn = false;
		}

		if (settings[1] == true) {
			musicOn = true;
		} else {
			musicOn = false;
		}

		if (settings[2] == true) {
			vibrationOn = true;
		} else {
			vibrationOn = false;
		}
	}

	public final boolean handleTouch(MotionEvent event) {

		// Locks on the event object only; the run loop's frame lock is surfaceHolder.
		synchronized (event) {
			switch (gameState) {
			case 5:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// The first touch of an attempt starts the countdown, even when it misses
					// every sprite.
					if (!timerStarted) {
						timerStarted = true;
						pressStart = System.currentTimeMillis();
					}

					touchX = event.getX();
					touchY = event.getY();

					// Topmost sprite under the finger
					for (int index = sprites.size() - 1; index >= 0; index--) {
						spriteA = (ZombieSprite) sprites.get(index);

						// Finished and falling sprites cannot be hit.
						if (!spriteA.isFinished() && !spriteA.falling) {
							int left = (int) spriteA.getX();
							int top = (int) spriteA.getY();
							int right = (int) spriteA.getWidth() + left;
							int bottom = (int) spriteA.getHeight() + top;
							boolean hit;
							hitRect = new Rect(left, top, right, bottom);
							// Rect.contains counts the left and top edges but not the right and
							// bottom ones.
							if (hitRect.contains((int) event.getX(), (int) event.getY())) {
								hit = true;
							} else {
								hitRect = null;
								hit = false;
							}
							if (hit) {
								// Only one sprite per touch; the pair dies in updateLevelState
								// once both partners wobble.
								spriteA.startWobble();
								lastHitTime = System.currentTimeMillis();
								playSound(30);
								break;
							}
						}
					}
				}
				break;

			case 6:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A touch on the win screen moves on at once, with the same steps run takes
					// after 10 seconds in state 6.
					gameState = 8;
					sendMessage(STATE, STATE_LEVELLING);
					level++;
					levelNeedsSetup = true;
					if (level < 10) {
						sendMessage(CURRENT_LEVEL_TEXT, "LEVEL 0" + level);
					} else {
						sendMessage(CURRENT_LEVEL_TEXT, "LEVEL " + level);
					}
					sendMessage(END_LEVEL_TEXT, "");
					stateTimer = 0L;
				}
				break;
			default:
				break;
			}
			// Returns true in every state, so the event always counts as handled.
			return true;
		}
	}

	public final int getScore() {
		return realScore;
	}

	public final void setScore(int realScore) {
		this.realScore = realScore;
	}

	public final void startLevel() {

		// Holds surfaceHolder, so the change lands between two frames of run.
		synchronized (surfaceHolder) {

			// levelNeedsSetup makes the first pass through state 8 build the level with
			// setupLevel. frameStartNanos is set just behind now, so the first gaming frame gets
			// timed. setupLevel later sets levelName again.
			levelNeedsSetup = true;
			frameStartNanos = System.nanoTime() - 2000L;
			gameState = 8;

			// Levels 31 to 35 match no band here and keep whatever name was set before.
			if (level > 0 && level <= 5) {
				levelName = "Training";
			}

			if (level > 5 && level <= 10) {
				levelName = "TriColor";
			}

			if (level > 10 && level <= 15) {
				levelName = "BiColor";
			}

			if (level > 15 && level <= 20) {
				levelName = "Rainbowarrior";
			}

			if (level > 20 && level <= 25) {
				levelName = "The Elvis";
			}

			if (level > 25 && level <= 30) {
				levelName = "Zomb' in Black";
			}

			if (level > 35 && level <= 40) {
				levelName = "Velocity";
			}

			if (level > 40 && level <= 45) {
				levelName = "Irish Zomb'";
			}

			if (level > 45 && level <= 50) {
				levelName = "The Crowd";
			}

			if (level > 50) {
				levelName = "Infinity";
			}

			sendMessage(STATE, STATE_LEVELLING);
			// Levels below 10 get a leading zero: "LEVEL 03".
			if (level < 10) {
				sendMessage(CURRENT_LEVEL_TEXT, "LEVEL 0" + level);
			} else {
				sendMessage(CURRENT_LEVEL_TEXT, "LEVEL " + level);
			}
		}
	}

	public final void shutdown() {

		// Progress is saved before anything is stopped.
		parentActivity.saveProgress();
		boolean retry = true;
		while (retry) {
			try {
				if (playerMusic != null) {
					playerMusic.stop();
					playerMusic.release();
					playerMusic = null;
				}

				// join waits for run to leave its loop after the current frame, and an interrupt
				// repeats the whole step. It must not be called from the loop thread, which would
				// wait on itself, and a loop suspended by suspendThread only ends after
				// resumeThread wakes it.
				running = false;
				join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		// The pool is made on the loop's first frame, so a loop that ended before it has none.
		if (soundPool != null) {
			soundPool.release();
		}

		// The activity is closed only after the loop has ended and the sounds are released.
		parentActivity.finish();
	}

	public final void resumeGame() {

		// Adds this pause to timeOnPause so the countdown skips it; a pause from 10000 to 13500 ms
		// adds 3500.
		// Coming back into a pause (previousState 9) adds nothing yet; that pause's own resume
		// adds it whole.
		if (timerStarted && previousState != 9) {
			resumeTime = System.currentTimeMillis();
			timeOnPause = timeOnPause + (resumeTime - pauseStartTime);
		}

		// Back to gaming restarts the paused track and tells the UI.
		if (previousState == 5) {
			startMusic();
			gameState = 5;
			sendMessage(STATE, STATE_GAMING);
		} else {
			// A pause taken on the win screen returns to it, with its timer still counting.
			if (previousState == 6) {
				gameState = 6;
				sendMessage(STATE, STATE_WINNING);
			} else {
				gameState = previousState;
				// The pause was taken from gaming, so its Resume returns there.
				if (previousState == 9) {
					previousState = 5;
				}
			}
		}
	}

	public final boolean togglePause() {

		boolean result = true;

		if (gameState == 5) {
			pauseGame();
		} else if (gameState == 9) {
			resumeGame();
		} else {
			// In states other than 5 and 9, such as levelling, nothing changes and false is
			// returned.
			result = false;
		}

		return result;
	}

	/**
	 * Suspends the thread.
	 */
	public final void suspendThread() {
		synchronized (lock) {
			// pauseGame first, so the countdown stops counting; the loop then blocks at lock after
			// finishing its current frame.
			pauseGame();
			waiting = true;
		}
	}

	/**
	 * Resumes the thread.
	 */
	public final void resumeThread() {
		synchronized (lock) {
			// waiting is cleared before notifyAll, so the woken loop leaves its wait loop.
			waiting = false;
			lock.notifyAll();
			resumeGame();
		}
	}

	/** Lets the drawing loop run. */
	public final void enableRunning() {
		// Must be called before start, or run finds running false and returns at once.
		running = true;
	}

	/**
	 * The main run method of the class.
	 */
	@Override
	public final void run() {
		// One pass per frame until shutdown clears running.
		while (running) {
			Canvas c = null;
			try {
				// Every lockCanvas is paired with unlockCanvasAndPost in the finally below.
				c = this.surfaceHolder.lockCanvas(null);
				// Shared with startLevel, so a level start never lands in the middle of a frame.
				synchronized (surfaceHolder) {

					if (needsInitialize == true) {

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						options.inDither = true;

						// Everything the level builders read is created here, on the loop thread,
						// before any state runs.
						loadBackground(level);

						gridBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.zombiegrid), null, options);

						scoreBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.scoregreen), null, options);

						// All four types are loaded so zombieGros exists before
						// pickSpriteCoordinates runs.
						loadNormalZombies();
						loadGrandZombies();
						loadGrosZombies();
						loadMuscleZombies();

						sprites = new ArrayList();
						effects = new ArrayList();

						// Five spawn lines from the bottom up: with yScreen 800 they are 800, 700,
						// 600, 534 and 400.
						row[0] = yScreen;
						row[1] = yScreen - yScreen / 8;
						row[2] = yScreen - yScreen / 4;
						row[3] = yScreen - yScreen / 3;
						row[4] = yScreen - yScreen / 2;

						playerMusic = new MediaPlayer();

						// Up to 30 sounds at once on the music stream.
						soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 100);

						soundPoolMap = new HashMap<Integer, Integer>();
						// The last argument of load is a priority; playSound looks sounds up by
						// the map key.
						soundPoolMap.put(30, soundPool.load(context, R.raw.clic, 30));
						soundPoolMap.put(60, soundPool.load(context, R.raw.counter, 60));
						soundPoolMap.put(1, soundPool.load(context, R.raw.one, 1));
						soundPoolMap.put(2, soundPool.load(context, R.raw.two, 2));
						soundPoolMap.put(3, soundPool.load(context, R.raw.three, 3));
						soundPoolMap.put(4, soundPool.load(context, R.raw.four, 4));
						soundPoolMap.put(5, soundPool.load(context, R.raw.five, 5));
						soundPoolMap.put(6, soundPool.load(context, R.raw.six, 6));
						soundPoolMap.put(7, soundPool.load(context, R.raw.seven, 7));
						soundPoolMap.put(8, soundPool.load(context, R.raw.eight, 8));
						soundPoolMap.put(9, soundPool.load(context, R.raw.nine, 9));
						soundPoolMap.put(10, soundPool.load(context, R.raw.ten, 10));
						soundPoolMap.put(11, soundPool.load(context, R.raw.eleven, 11));
						soundPoolMap.put(12, soundPool.load(context, R.raw.twelve, 12));
						soundPoolMap.put(13, soundPool.load(context, R.raw.thirteen, 13));
						soundPoolMap.put(14, soundPool.load(context, R.raw.fourteen, 14));
						soundPoolMap.put(15, soundPool.load(context, R.raw.fifteen, 15));
						soundPoolMap.put(16, soundPool.load(context, R.raw.sixteen, 16));
						soundPoolMap.put(17, soundPool.load(context, R.raw.seventeen, 17));
						soundPoolMap.put(18, soundPool.load(context, R.raw.eighteen, 18));
						soundPoolMap.put(19, soundPool.load(context, R.raw.nineteen, 19));

						needsInitialize = false;
					}

					if (gameState == 5) {
						startMusic();
						// Elapsed time since the last frame, to get the same sprite speed on every device
						try {
							// Paces frames to frameSpeed ms: a gap of 9 ms sleeps 6 ms, and a gap
							// of 15 ms or more only yields.
							nowNanos = System.nanoTime();
							if (!(frameStartNanos > nowNanos)) {
								elapsedMs = nowNanos - frameStartNanos;
								// Nanoseconds to milliseconds.
								elapsedMs = elapsedMs / Math.pow(10, 6);
								if (elapsedMs < frameSpeed) {
									synchronized (this) {
										Thread.sleep((long) (frameSpeed - elapsedMs));
									}
								} else {
									Thread.yield();
								}

								switch (gameState) {
								case 5: {
									// updateLevelState can switch to 6 or 7; the clock below is
									// still updated this frame.
									updateLevelState();
									if (timerStarted) {
										if (timeOnPause > 0L) {
											// Whole seconds left: a limit of 5 with 3700 ms since
											// the first touch and no pause gives 5 - 3 = 2.
											diffTimeSeconds = timeLimit - (System.currentTimeMillis() - pressStart - timeOnPause) / 1000L;
										} else {
											diffTimeSeconds = timeLimit - (System.currentTimeMillis() - pressStart) / 1000L;
										}

										int timeSeconds = (int) (diffTimeSeconds % 60L);

										// Sent only when the seconds value changes, so once per
										// second.
										if (lastTimeSeconds != timeSeconds) {
											int timeMinutes = (int) (diffTimeSeconds / 60L);

											if (timeMinutes < 10) {
												clockText = "0" + timeMinutes;
											} else {
												clockText = "" + timeMinutes;
											}
											clockText = clockText + ".";
											if (timeSeconds < 10 && timeSeconds >= 0) {
												clockText = clockText + "0" + timeSeconds;
											}
											if (timeSeconds >= 10) {
												clockText = clockText + timeSeconds;
											}
											// A negative second prints "00", so -1 shows as
											// "00.00".
											if (timeSeconds < 0) {
												clockText = clockText + "00";
											}
											sendMessage(TIME_TEXT, clockText);
											lastTimeSeconds = timeSeconds;

											// Countdown sound in the last fifth of the time
											if (timeLimit * 1000 - (System.currentTimeMillis() - pressStart - timeOnPause) < timeLimit * 1000 / 5) {
												// Beeps once per second in the last fifth: with a 10
												// s limit, once under 2000 ms remain.
												playSound(60);
											}
										}
									} else {
										// Before the first touch the clock shows the full limit on
										// every frame.
										diffTimeSeconds = timeLimit;
										int timeSeconds = (int) (diffTimeSeconds % 60L);
										int timeMinutes = (int) (diffTimeSeconds / 60L);

										if (timeMinutes < 10) {
											clockText = "0" + timeMinutes;
										} else {
											clockText = "" + timeMinutes;
										}
										clockText = clockText + ".";
										if (timeSeconds < 10) {
											clockText = clockText + "0" + timeSeconds;
										} else {
											clockText = clockText + timeSeconds;
										}
										sendMessage(TIME_TEXT, clockText);
									}
									break;
								}
								default:
									break;
								}

								// The next frame measures its gap from this one's reading.
								frameStartNanos = nowNanos;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (gameState == 8) {

						// Every levelling frame repeats the collection, the save and stopMusic.
						System.gc();
						parentActivity.saveProgress();
						stopMusic();
						// The track is drawn once, on the state's first frame, and replaces the
						// last one.
						if (musicOn && stateTimer == 0L) {
							if (playerMusic != null) {
								playerMusic.release();
							}
							// Thirteen choices with the tracks of cases 8 and 7 repeated in 11 and
							// 12, so each of those two comes up 2 times in 13.
							switch (randomInt(1, 13)) {
							case 1:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.onezik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 2:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.twozik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 3:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.threezik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 4:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.fourzik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 5:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.fivezik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 6:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.sixzik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 7:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.sevenzik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 8:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.eightzik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 9:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.ninezik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 10:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.tenzik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 11:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.eightzik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 12:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.sevenzik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 13:
								try {
									playerMusic = MediaPlayer.create(this.context, R.raw.twelvezik);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							} // END OF SWITCH RANDOM MUSIC

							// MediaPlayer.create returns null when the track fails to load.
							if (playerMusic != null) {
								playerMusic.setVolume(0.99F, 0.99F);
							}
						}

						if (stateTimer == 0L) {
							stateTimer = System.currentTimeMillis();
						}

						// After more than 5 s the level texts are cleared by sending null values.
						if ((stateTimer > 0L)
								&& (System.currentTimeMillis() - stateTimer > 5000L)) {
							sendMessage(CURRENT_LEVEL_TEXT, null);
							sendMessage(END_LEVEL_TEXT, null);
							// After a win, levelNeedsSetup is true and a new level is built. After
							// a loss it is false, and the same sprites are laid out again.
							if (levelNeedsSetup == true
									|| level == 1) {
								// Level 1 is always built anew, even after a loss.
								setupLevel(level);
							} else {
								layoutSprites();
							}

							gameState = 5;
							sendMessage(STATE, STATE_GAMING);

							stateTimer = 0L;
						}
					}

					// Win screen: after more than 10 s the level goes up and a new one is built;
					// handleTouch can do this sooner.
					if (gameState == 6) {

						stopMusic();
						if (stateTimer == 0L) {
							stateTimer = System.currentTimeMillis();
						}
						if ((stateTimer > 0L)
								&& (System.currentTimeMillis() - stateTimer > 10000L)) {
							gameState = 8;
							sendMessage(STATE, STATE_LEVELLING);
							level++;
							levelNeedsSetup = true;
							if (level < 10) {
								sendMessage(CURRENT_LEVEL_TEXT, "LEVEL 0" + level);
							} else {
								sendMessage(CURRENT_LEVEL_TEXT, "LEVEL " + level);
							}
							sendMessage(END_LEVEL_TEXT, "");
							stateTimer = 0L;
						}
					}
					// Loss screen: after 2 s, levelling replays the same sprites, since
					// levelNeedsSetup is false.
					if (gameState == 7) {
						stopMusic();
						if (stateTimer == 0L) {
							stateTimer = System.currentTimeMillis();
						}
						if ((stateTimer > 0L)
								&& (System.currentTimeMillis() - stateTimer > 2000L)) {
							gameState = 8;
							sendMessage(STATE, STATE_LEVELLING);
							levelNeedsSetup = false;
							if (level < 10) {
								sendMessage(CURRENT_LEVEL_TEXT, "LEVEL 0" + level);
							} else {
								sendMessage(CURRENT_LEVEL_TEXT, "LEVEL " + level);
							}
							sendMessage(END_LEVEL_TEXT, "");
							stateTimer = 0L;
						}
					}

					// The background covers the last frame; sprites and effects are drawn only in
					// states 5 to 7, so levelling and pause show the background alone.
					c.drawBitmap(background, 0.0F, 0.0F, null);
					if (gameState == 5 || gameState == 7 || gameState == 6) {
						c.save();
						drawSprites(c);
						drawEffects(c);
						// Restores only what save() stored: a software canvas throws on a restore
						// without a save.
						c.restore();
					}
				}
			} finally {
				// Never leave the Surface locked
				if (c != null) {
					this.surfaceHolder.unlockCanvasAndPost(c);
				}
			}

			// When Thread is suspended
			synchronized (lock) {
				// The while rechecks waiting after each wake, so only resumeThread ends the wait;
				// an interrupt is printed and the wait goes on.
				while (waiting) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						System.out.println("Exception");
					}
				}
			}
		}
	}
}
