package com.calvidor.zombiesinside;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The game's surface. It owns the GameLoop that draws on it, hands it the touches, and starts,
 * suspends and wakes it as the surface comes and goes. MainActivity fills in the views of the
 * game layout that GameMessageHandler updates.
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback {
    final GameLoop game;
    MainActivity activity;
    Button exitButton, soundButton, musicButton, vibrateButton, resumeButton;
    TextView timeText, counterText, scoreText, levelText, failedText;
    ImageView televisionImage, counterImage, clockImage, borderImage;
    int screenWidth;
    Animation levelAnimation;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        game = new GameLoop(getHolder(), context, new GameMessageHandler(this));
        setFocusable(true);
    }

    public final GameLoop getGameLoop() {
        return game;
    }

    final void hidePauseMenu() {
        borderImage.setVisibility(View.INVISIBLE);
        resumeButton.setVisibility(View.INVISIBLE);
        soundButton.setVisibility(View.INVISIBLE);
        musicButton.setVisibility(View.INVISIBLE);
        vibrateButton.setVisibility(View.INVISIBLE);
        exitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Called by the Resume button after GameLoop.resumeGame, which already left the pause out of
     * the countdown, so this only takes the pause menu away.
     */
    final void resume() {
        hidePauseMenu();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return game.handleTouch(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The loop starts with the first surface; a later surface wakes the suspended loop.
        if (game.getState() == Thread.State.NEW) {
            game.enableRunning();
            game.start();
            game.startLevel();
        } else {
            game.resumeThread();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        game.suspendThread();
    }
}
