/*
 * Runs the app from a fading splash screen to the menu, the settings screen and the game screen,
 * swapping layouts with setContentView. Every button and promo tap goes through the single
 * onClick, which dispatches on the view id. The sound, music and vibration flags live in the
 * settings array, which loadSettings refills from the GameSettings preferences after each write.
 * One MediaPlayer plays the logo track and then the menu track, released and recreated on each
 * change, while a SoundPool plays the click. gameController stays null until Play is pressed, and
 * the back, menu-key and leave handlers branch on that.
 */
package com.calvidor.zombiesinside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import java.util.HashMap;

/**
 * Acts as the click listener for every button that styleButton or showMenu wires up, so onClick
 * must handle each of their ids.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Null until Play is pressed; the back, menu-key, settings-toggle and leave handlers all test
     * it to tell the menu from a running game.
     */
    private GameLoop gameController;
    private static Typeface typeface;
    /**
     * Stays 0 until showMenu sets it to 3; onRestart resumes menu music only in state 3.
     */
    private int state = 0;
    private GameView gameView;
    private TextView timeText, counterText, levelText, scoreText, failedText;
    private ImageView televisionImage, counterImage, clockImage, borderImage;
    private Button playButton, settingsButton, exitButton, resumeButton,
            soundButton, musicButton, vibrateButton, backButton;
    private ImageView leftButtonImage, rightButtonImage;
    private ImageView promoImage;
    /**
     * Kept in 1..5 by the arrow handlers in onClick; the same value picks the promo image in
     * showPromo and the link opened when that image is tapped.
     */
    private int promoIndex = 1;
    private int screenHeight;
    private int screenWidth;
    /**
     * Index 0 is sound, 1 music and 2 vibration; loadSettings overwrites all three from
     * preferences, so changes are written to preferences first.
     */
    private boolean[] settings = new boolean[3];
    /**
     * Set to null after stop and release, so every use checks for null first.
     */
    private MediaPlayer musicPlayer;
    /**
     * Key 1 maps to the SoundPool id of the finger click played in onClick.
     */
    private HashMap soundIds;
    private SoundPool soundPool;
    private Animation fadeAnimation;
    private AdView adView;

    /**
     * A mode outside 1..5 keeps the current image but still runs the animation.
     */
    private void showPromo(int mode, Animation animation) {
        switch (mode) {
            case 1:
                promoImage.setImageResource(R.drawable.promobubblefrenzy);
                break;
            case 2:
                promoImage.setImageResource(R.drawable.promobubble);
                break;
            case 3:
                promoImage.setImageResource(R.drawable.promodivination);
                break;
            case 4:
                promoImage.setImageResource(R.drawable.promoxmastree);
                break;
            case 5:
                promoImage.setImageResource(R.drawable.promobabymusic);
                break;
        }
        promoImage.startAnimation(animation);
    }

    /**
     * Text size and height shrink only on screens at most 320 px tall: at 320 the button is 32 px
     * high with text size 14, since 320 / 22 truncates. Every button is half the screen wide, uses
     * the shared typeface, changes color on press through ButtonTouchListener and sends its clicks
     * to onClick.
     */
    private void styleButton(Button button) {
        button.setTextColor(0xFFFFE4E1);
        if (screenHeight <= 320) {
            button.setHeight(screenHeight / 10);
            button.setTextSize(screenHeight / 22);
        }
        button.setWidth(screenWidth / 2);
        button.setTypeface(typeface);
        button.setOnTouchListener(new ButtonTouchListener());
        button.setOnClickListener(this);
    }

    /**
     * Reloads the flags first so that a toggle just committed takes effect; with music off or no
     * player it plays nothing and leaves the player as it is.
     */
    private void playMusic(Boolean loop) {
        loadSettings();
        if (settings[1] && musicPlayer != null) {
            musicPlayer.setLooping(loop);
            musicPlayer.start();
        }
    }

    /**
     * Reads the three button fields, so they must already point at views in the current layout.
     */
    private void updateLabels() {
        soundButton.setText(settings[0] ? "Sound on" : "Sound off");
        musicButton.setText(settings[1] ? "Music on" : "Music off");
        vibrateButton.setText(settings[2] ? "Vibration on" : "Vibration off");
    }

    /**
     * A missing key reads as true, so on a first run sound, music and vibration are all on.
     */
    private void loadSettings() {
        SharedPreferences settingsPrefs = getSharedPreferences("GameSettings",
                MODE_PRIVATE);
        settings[0] = settingsPrefs.getBoolean("sound", true);
        settings[1] = settingsPrefs.getBoolean("music", true);
        settings[2] = settingsPrefs.getBoolean("vibrate", true);
    }

    /**
     * Overridden methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        super.onCreate(savedInstanceState);
        // Remove title and top notification bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Get the screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Log.e("ZombiesInside", "Metric: density " + displayMetrics.density);
        Log.e("ZombiesInside",
                "Metric: densityDpi " + displayMetrics.densityDpi);
        Log.e("ZombiesInside", "Metric: scaledDensity "
                + displayMetrics.scaledDensity);
        Log.e("ZombiesInside", "Metric: heightPixels "
                + displayMetrics.heightPixels);
        // Height drives button sizing in styleButton and for the back button; width drives the
        // game text sizes.
        screenHeight = displayMetrics.heightPixels;
        Log.e("ZombiesInside", "Metric: widthPixels "
                + displayMetrics.widthPixels);
        screenWidth = displayMetrics.widthPixels;
        Log.e("ZombiesInside", "Metric: density " + displayMetrics.xdpi);
        Log.e("ZombiesInside", "Metric: density " + displayMetrics.ydpi);

        // Set sound
        soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap();
        soundIds.put(1, soundPool.load(this.getBaseContext(),
                R.raw.finger, 1));
        // Load the menu by the end of the logo animation
        setContentView(R.layout.splash);
        // Static, so the game text and every styled button share the font loaded here.
        typeface = Typeface.createFromAsset(getAssets(),
                "data/fonts/zombie.ttf");
        // The logo track plays once, not looped, and only when the stored music flag is on.
        musicPlayer = MediaPlayer.create(getBaseContext(), R.raw.logo);
        playMusic(false);
        fadeAnimation = AnimationUtils.loadAnimation(
                this.getBaseContext(), R.anim.fade_long);
        // SplashFadeListener is handed this activity for whatever runs when the fade ends.
        fadeAnimation.setAnimationListener(new SplashFadeListener(this));
        View splashView = findViewById(R.id.splashlayout);
        splashView.startAnimation(fadeAnimation);
    }

    @Override
    public void onBackPressed() {
        // While a game exists, back only toggles its pause and the activity stays open; only with
        // no game does back stop the music, show a random toast, release the sound pool and
        // finish.
        if (gameController != null) {
            gameController.togglePause();
        }
        if (gameController == null) {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.release();
                musicPlayer = null;
            }
            // Math.random is below 1, so the cast yields 1..10 evenly and exactly one toast shows;
            // for example, 0.95 gives 10.5, which the cast turns into 10.
            switch ((int) (1 + Math.random() * 10)) {
                case 1:
                    Toast.makeText(this, "Enjoy Example Studio games.",
                            Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this, "Zombies are bad.",
                            Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(this, "Bubble Frenzy is addictive.",
                            Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(this,
                            "Honestly, Bubble Frenzy...is good.",
                            Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(this,
                            "Try Bubble Frenzy, it is free...",
                            Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(this, "Tip: Watch'em well before starting.",
                            Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(this, "Tip: Use two fingers on tablet.",
                            Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(this, "Tip: Beware the clones.",
                            Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    Toast.makeText(this,
                            "Tip: When crowded, start with three pairs at least.",
                            Toast.LENGTH_LONG).show();
                    break;
                case 10:
                    Toast.makeText(this, "Tip: Get the big first.",
                            Toast.LENGTH_LONG).show();
                    break;
            }
            // After release the pool can no longer play, so this runs only on a path that finishes
            // the activity.
            soundPool.release();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // An editor is made on every click, but only the three toggle cases put values into it.
        SharedPreferences settingsPrefs;
        settingsPrefs = getSharedPreferences("GameSettings", MODE_PRIVATE);
        SharedPreferences.Editor settingsPrefsEditor = settingsPrefs.edit();
        // When sound is on, the click plays for every handled view at a third of the current music
        // volume ratio: 9 of 15 gives 9 / 15 / 3 = 0.2 per channel.
        if (settings[0]) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            float actualVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = actualVolume / maxVolume / 3;
            soundPool.play((Integer) soundIds.get(1), volume, volume, 1, 0,
                    1f);
        }

        switch (view.getId()) {
            case R.id.buttonplay:
                // Play swaps in the game layout, so every view reference below is looked up again
                // from it.
                setContentView(R.layout.main);

                typeface = Typeface.createFromAsset(getAssets(),
                        "data/fonts/zombie.ttf");

                // Menu music is stopped and dropped here, so musicPlayer stays null during the
                // game.
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                }

                // These display sizes go to GameLoop.setScreenSize, separately from the metrics
                // read in onCreate.
                WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
                int width = w.getDefaultDisplay().getWidth();
                int height = w.getDefaultDisplay().getHeight();

                // The pause-menu buttons start hidden and carry the current labels; they are
                // handed to gameView below.
                resumeButton = (Button) findViewById(R.id.buttonresume);
                resumeButton.setText("Resume");
                styleButton(resumeButton);
                resumeButton.setVisibility(View.INVISIBLE);

                soundButton = (Button) findViewById(R.id.buttonsound);
                soundButton.setText(settings[0] ? "Sound on" : "Sound off");
                styleButton(soundButton);
                soundButton.setVisibility(View.INVISIBLE);

                musicButton = (Button) findViewById(R.id.buttonmusic);
                musicButton.setText(settings[1] ? "Music on" : "Music off");
                styleButton(musicButton);
                musicButton.setVisibility(View.INVISIBLE);

                vibrateButton = (Button) findViewById(R.id.buttonvibrate);
                vibrateButton.setText(settings[2] ? "Vibration on"
                        : "Vibration off");
                styleButton(vibrateButton);
                vibrateButton.setVisibility(View.INVISIBLE);

                exitButton = (Button) findViewById(R.id.buttonexit);
                exitButton.setText("Exit");
                styleButton(exitButton);
                exitButton.setVisibility(View.INVISIBLE);

                gameView = (GameView) findViewById(R.id.game);
                adView = (AdView) findViewById(R.id.adView);

                timeText = (TextView) findViewById(R.id.texttime);
                timeText.setTypeface(typeface);
                // Text sizes scale with screen width: 480 px gives 34 for the time and counter,
                // and 60 for the level, score and failed messages.
                timeText.setTextSize(screenWidth / 14);
                timeText.setVisibility(View.VISIBLE);

                counterText = (TextView) findViewById(R.id.textcounter);
                counterText.setTypeface(typeface);
                counterText.setTextSize(screenWidth / 14);
                counterText.setVisibility(View.VISIBLE);

                scoreText = (TextView) findViewById(R.id.textmessagescore);
                scoreText.setTypeface(typeface);
                scoreText.setTextSize(screenWidth / 8);
                scoreText.setVisibility(View.INVISIBLE);

                failedText = (TextView) findViewById(R.id.textmessagefailed);
                failedText.setTypeface(typeface);
                failedText.setTextSize(screenWidth / 8);
                failedText.setVisibility(View.INVISIBLE);

                levelText = (TextView) findViewById(R.id.textmessagelevel);
                levelText.setTypeface(typeface);
                levelText.setTextSize(screenWidth / 8);
                levelText.setVisibility(View.INVISIBLE);

                // The frame images start hidden and are handed to gameView as well.
                televisionImage = (ImageView) findViewById(R.id.television);
                televisionImage.setVisibility(View.INVISIBLE);

                counterImage = (ImageView) findViewById(R.id.counterimage);
                counterImage.setVisibility(View.INVISIBLE);

                clockImage = (ImageView) findViewById(R.id.clockimage);
                clockImage.setVisibility(View.INVISIBLE);

                borderImage = (ImageView) findViewById(R.id.borderimage);
                borderImage.setVisibility(View.INVISIBLE);

                // Reads the progress that saveProgress writes; missing keys read as 0, which the
                // check below treats as no save.
                SharedPreferences savedGameState = getSharedPreferences(
                        "MyPrefsFile", MODE_PRIVATE);
                int level = savedGameState.getInt("level", 0);
                int score = savedGameState.getInt("score", 0);

                // No saved level: start a new game
                if (level == 0) {
                    level = 1;
                    score = 0;
                }

                // The loop comes from the view; the settings are reloaded just before
                // applySettings so that the game starts with the stored flags.
                gameController = gameView.getGameLoop();
                gameController.setActivity(this);
                gameController.setGameView(gameView);

                loadSettings();
                gameController.setLevel(level);
                gameController.setScore(score);
                gameController.applySettings(settings);

                GameLoop.setScreenSize(width, height);

                // These fields are set directly on gameView, which is how it reaches the activity,
                // the pause buttons and the labels.
                gameView.activity = this;
                gameView.exitButton = exitButton;
                gameView.soundButton = soundButton;
                gameView.musicButton = musicButton;
                gameView.vibrateButton = vibrateButton;
                gameView.resumeButton = resumeButton;
                gameView.timeText = timeText;
                gameView.counterText = counterText;
                gameView.scoreText = scoreText;
                gameView.levelText = levelText;
                gameView.failedText = failedText;
                gameView.televisionImage = televisionImage;
                gameView.counterImage = counterImage;
                gameView.clockImage = clockImage;
                gameView.borderImage = borderImage;
                gameView.screenWidth = screenWidth;

                break;
            case R.id.buttonsettings:
                // One animation object is started on all four buttons so they slide in together.
                setContentView(R.layout.settings);

                Animation a = AnimationUtils.loadAnimation(this.getBaseContext(),
                        R.anim.enter_left);
                soundButton = (Button) findViewById(R.id.buttonsound);
                styleButton(soundButton);
                soundButton.startAnimation(a);

                musicButton = (Button) findViewById(R.id.buttonmusic);
                styleButton(musicButton);
                musicButton.startAnimation(a);

                vibrateButton = (Button) findViewById(R.id.buttonvibrate);
                styleButton(vibrateButton);
                vibrateButton.startAnimation(a);

                backButton = (Button) findViewById(R.id.buttonback);
                // The back button is styled by hand: its text size is screenHeight / 28 on every
                // screen, 17 at 480 px, and its width and height are left to the layout.
                backButton.setTextSize(screenHeight / 28);
                backButton.setTextColor(0xFFFFE4E1);
                backButton.setTypeface(typeface);
                backButton.setOnTouchListener(new ButtonTouchListener());
                backButton.setOnClickListener(this);
                backButton.startAnimation(a);

                // Reloads before relabeling so the labels show the stored values.
                loadSettings();
                updateLabels();
                break;
            case R.id.buttonsound:
                // Each toggle writes the inverse of the in-memory flag, commits synchronously and
                // then reloads, so the array and the preferences agree; a running game gets the
                // new flag both as its field and through applySettings.
                settingsPrefsEditor.putBoolean("sound", !settings[0]);
                settingsPrefsEditor.commit();
                loadSettings();
                updateLabels();
                if (gameController != null) {
                    if (settings[0]) {
                        gameController.soundsOn = true;
                    } else {
                        gameController.soundsOn = false;
                    }
                    gameController.applySettings(settings);
                }
                break;
            case R.id.buttonmusic:
                settingsPrefsEditor.putBoolean("music", !settings[1]);
                settingsPrefsEditor.commit();
                loadSettings();
                updateLabels();
                // Turning music off only stops the player and keeps it. Turning it on releases
                // that player and creates a fresh looping menu track, because a stopped
                // MediaPlayer needs preparing before it can start again. With musicPlayer null, as
                // during a game, neither branch runs.
                if (!settings[1] && musicPlayer != null) {
                    musicPlayer.stop();
                }
                if (settings[1] && musicPlayer != null) {
                    musicPlayer.release();
                    musicPlayer = MediaPlayer.create(getBaseContext(), R.raw.menu);
                    playMusic(true);
                }
                if (gameController != null) {
                    if (settings[1]) {
                        gameController.musicOn = true;
                    } else {
                        gameController.musicOn = false;
                    }
                    gameController.applySettings(settings);
                }
                break;
            case R.id.buttonvibrate:
                settingsPrefsEditor.putBoolean("vibrate", !settings[2]);
                settingsPrefsEditor.commit();
                loadSettings();
                updateLabels();
                if (gameController != null) {
                    if (settings[2]) {
                        gameController.vibrationOn = true;
                    } else {
                        gameController.vibrationOn = false;
                    }
                    gameController.applySettings(settings);
                }
                break;
            case R.id.buttonback:
                // Returning from settings goes through showMenu, which sets the menu layout,
                // rebinds its buttons and starts menu music if none is playing.
                setContentView(R.layout.menu);
                showMenu();
                settingsPrefsEditor.commit();
                loadSettings();
                updateLabels();
                break;
            case R.id.buttonexit:
                // Exit releases the menu music, shuts down the game loop if one exists and
                // releases the sound pool before finishing.
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                }
                if (gameController != null) {
                    gameController.shutdown();
                }
                soundPool.release();
                finish();
                break;
            case R.id.buttonresume:
                // Resume restarts the loop if one exists, then resumes the view and requests a new
                // layout pass.
                if (gameController != null) {
                    gameController.resumeGame();
                }
                gameView.resume();
                gameView.requestLayout();
                break;
            case R.id.imageviewmandragone:
                // The tapped promo opens a browsable view intent whose link is chosen by
                // promoIndex, matching the image showPromo shows for that index.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                switch (promoIndex) {
                    case 1:
                        intent.setData(Uri
                                .parse("https://play.google.com/store/apps/details?id=com.calvidor.bubblefrenzy"));
                        break;
                    case 2:
                        intent.setData(Uri
                                .parse("https://play.google.com/store/apps/details?id=com.calvidor.bubblecircus"));
                        break;
                    case 3:
                        intent.setData(Uri
                                .parse("https://play.google.com/store/apps/details?id=com.calvidor.divination"));
                        break;
                    case 4:
                        intent.setData(Uri
                                .parse("https://play.google.com/store/apps/details?id=com.calvidor.christmastree"));
                        break;
                    case 5:
                        intent.setData(Uri
                                .parse("https://play.google.com/store/apps/details?id=com.calvidor.babymusic"));
                        break;

                }
                startActivity(intent);
                break;
            case R.id.buttonleft:
                // Stepping left from 1 gives 0, which wraps to 5; the new image enters with
                // enter_right.
                promoIndex--;
                if (promoIndex <= 0) {
                    promoIndex = 5;
                }
                a = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.enter_right);
                showPromo(promoIndex, a);
                break;
            case R.id.buttonright:
                // Stepping right from 5 gives 6, which wraps to 1; the new image enters with
                // enter_left.
                promoIndex++;
                if (promoIndex > 5) {
                    promoIndex = 1;
                }
                a = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.enter_left);
                showPromo(promoIndex, a);
                break;
        }
    }

    /**
     * A player that is not playing, such as the logo player after its single run, is released and
     * replaced by the looping menu track; with musicPlayer null no menu music starts.
     */
    final void showMenu() {
        // state 3 lets onRestart resume the menu music that leaving the app paused.
        state = 3;
        if (musicPlayer != null && !musicPlayer.isPlaying()) {
            musicPlayer.release();
            musicPlayer = MediaPlayer.create(getBaseContext(), R.raw.menu);
            playMusic(true);
        }

        // The menu buttons and promo arrows are bound again on each call because setContentView
        // builds new views.
        setContentView(R.layout.menu);
        Animation a = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.enter_left);
        playButton = (Button) findViewById(R.id.buttonplay);
        styleButton(playButton);
        playButton.startAnimation(a);
        settingsButton = (Button) findViewById(R.id.buttonsettings);
        styleButton(settingsButton);
        settingsButton.startAnimation(a);
        exitButton = (Button) findViewById(R.id.buttonexit);
        styleButton(exitButton);
        exitButton.startAnimation(a);
        leftButtonImage = (ImageView) findViewById(R.id.buttonleft);
        leftButtonImage.setOnClickListener(this);
        rightButtonImage = (ImageView) findViewById(R.id.buttonright);
        rightButtonImage.setOnClickListener(this);
        promoImage = (ImageView) findViewById(R.id.imageviewmandragone);
        promoImage.setOnClickListener(this);
    }

    /**
     * Stores the loop's level and score where Play reads them back, committing synchronously; it
     * needs gameController, which exists only after Play.
     */
    public final void saveProgress() {
        SharedPreferences savedGameState = getSharedPreferences(
                "MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = savedGameState.edit();
        editor.putInt("level", gameController.getLevel());
        editor.putInt("score", gameController.getScore());
        editor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The menu key toggles pause during a game and is consumed with true even when no game
        // exists; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (gameController != null) {
                gameController.togglePause();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onRestart() {
        // Runs only on the menu screen with a player present; playMusic still checks the music
        // flag.
        if (state == 3 && musicPlayer != null) {
            playMusic(true);
        }
        super.onRestart();
    }

    @Override
    protected void onUserLeaveHint() {
        // With no game the default hint runs; with a game, its music is paused instead. Menu music
        // is paused in both cases when a player exists.
        if (gameController == null) {
            super.onUserLeaveHint();
        } else if (gameController.playerMusic != null) {
            gameController.playerMusic.pause();
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }
}
