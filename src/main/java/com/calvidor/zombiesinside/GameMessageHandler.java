/*
 * Shows the game's state changes on the views that a GameView holds, working from the Bundle
 * carried by each Message. Every call reads the "STATE" key and the optional text keys. The blocks
 * are separate if statements, so one message can switch state and also update the time or counter
 * text. The levelling block fades in levelText and televisionImage and attaches a
 * LevelFadeListener. When that fade ends, the listener swaps in the level name and starts a
 * repeating pulse, which the gaming block later removes.
 */
package com.calvidor.zombiesinside;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class GameMessageHandler extends Handler
{
  /**
   * Every block of handleMessage changes child views through this field, and LevelFadeListener
   * reaches the same GameView through it.
   */
  final GameView gameView;

  GameMessageHandler(GameView view)
  {
    this.gameView = view;
  }

  /**
   * The blocks run in this order and all of them are tested on every message. A message with none
   * of the keys changes nothing, and one with only timeText updates the clock without touching
   * visibility.
   */
  public final void handleMessage(Message message)
  {
    // Paused: the border and the five menu buttons appear. The timer, the counter, their icons and
    // every end-of-level overlay are hidden.
    if (message.getData().getString("STATE") == "STATE_PAUSED") {
      this.gameView.borderImage.setVisibility(View.VISIBLE);
      this.gameView.resumeButton.setVisibility(View.VISIBLE);
      this.gameView.soundButton.setVisibility(View.VISIBLE);
      this.gameView.musicButton.setVisibility(View.VISIBLE);
      this.gameView.vibrateButton.setVisibility(View.VISIBLE);
      this.gameView.exitButton.setVisibility(View.VISIBLE);

      this.gameView.timeText.setVisibility(View.INVISIBLE);
      this.gameView.counterText.setVisibility(View.INVISIBLE);

      this.gameView.clockImage.setVisibility(View.INVISIBLE);
      this.gameView.counterImage.setVisibility(View.INVISIBLE);

      this.gameView.scoreText.setVisibility(View.INVISIBLE);
      this.gameView.failedText.setVisibility(View.INVISIBLE);
      this.gameView.levelText.setVisibility(View.INVISIBLE);
      this.gameView.televisionImage.setVisibility(View.INVISIBLE);
      this.gameView.requestLayout();

    }

    // Gaming: the timer and counter come back, and setAnimation(null) detaches the infinitely
    // repeating level pulse that LevelFadeListener started.
    if (message.getData().getString("STATE") == "STATE_GAMING") {
      this.gameView.hidePauseMenu();

      this.gameView.timeText.setVisibility(View.VISIBLE);
      this.gameView.counterText.setVisibility(View.VISIBLE);
      this.gameView.clockImage.setVisibility(View.VISIBLE);
      this.gameView.counterImage.setVisibility(View.VISIBLE);

      this.gameView.scoreText.setVisibility(View.INVISIBLE);
      this.gameView.failedText.setVisibility(View.INVISIBLE);
      this.gameView.levelText.setVisibility(View.INVISIBLE);
      this.gameView.televisionImage.setVisibility(View.INVISIBLE);
      this.gameView.levelText.setAnimation(null);
    }

    // The time text always gets a trailing space. The level text and the end-of-level texts below
    // get one as well.
    if (message.getData().getString("timeText") != null) {
      this.gameView.timeText.setText(message.getData().getString("timeText") + " ");
      this.gameView.requestLayout();
    }

    if (message.getData().getString("counterText") != null) {
      this.gameView.counterText.setText(message.getData().getString("counterText"));
      this.gameView.requestLayout();
    }

    // Levelling needs both the state and a levelText value. One fade animation instance drives
    // both the television image and the text, and the listener attached to it later replaces the
    // title with the level name.
    if ((message.getData().getString("STATE") == "STATE_LEVELLING") && (message.getData().getString("levelText") != null)) {
      this.gameView.levelAnimation = AnimationUtils.loadAnimation(this.gameView.activity.getBaseContext(), android.R.anim.fade_in);

      this.gameView.levelAnimation.setDuration(1000L);

      // setTextSize takes scaled pixels. With integer division, a screenWidth of 800 gives 100.
      this.gameView.levelText.setTextSize(this.gameView.screenWidth / 8);

      this.gameView.levelText.setText(message.getData().getString("levelText") + " ");

      this.gameView.televisionImage.setVisibility(View.VISIBLE);
      this.gameView.levelText.setVisibility(View.VISIBLE);
      this.gameView.scoreText.setVisibility(View.INVISIBLE);
      this.gameView.failedText.setVisibility(View.INVISIBLE);

      this.gameView.televisionImage.startAnimation(this.gameView.levelAnimation);
      this.gameView.levelText.startAnimation(this.gameView.levelAnimation);

      this.gameView.levelAnimation.setAnimationListener(new LevelFadeListener(this));
      this.gameView.requestLayout();
    }

    // Win and lose texts slide in from the left at 1/14 and 1/12 of screenWidth. levelText is
    // hidden in case its pulse is still running.
    if ((message.getData().getString("STATE") == "STATE_WINNING") && (message.getData().getString("endLevelText") != null)) {
      Animation slideIn = AnimationUtils.loadAnimation(this.gameView.activity.getBaseContext(), android.R.anim.slide_in_left);

      this.gameView.scoreText.setTextSize(this.gameView.screenWidth / 14);

      this.gameView.scoreText.startAnimation(slideIn);

      this.gameView.scoreText.setText(message.getData().getString("endLevelText") + " ");
      this.gameView.scoreText.setVisibility(View.VISIBLE);
      this.gameView.levelText.setVisibility(View.INVISIBLE);
      this.gameView.requestLayout();
    }

    // Losing mirrors winning but uses failedText at a larger size. An 840-pixel width gives 70
    // here against 60 for scoreText.
    if ((message.getData().getString("STATE") == "STATE_LOOSING") && (message.getData().getString("endLevelText") != null)) {
      Animation slideIn = AnimationUtils.loadAnimation(this.gameView.activity.getBaseContext(), android.R.anim.slide_in_left);

      this.gameView.failedText.setTextSize(this.gameView.screenWidth / 12);

      this.gameView.failedText.startAnimation(slideIn);

      this.gameView.failedText.setText(message.getData().getString("endLevelText") + " ");
      this.gameView.failedText.setVisibility(View.VISIBLE);
      this.gameView.levelText.setVisibility(View.INVISIBLE);
      this.gameView.requestLayout();
    }
  }
}
