package com.calvidor.zombiesinside;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Attached to the level title's fade-in. When the fade-in ends, it swaps the title for the level
 * goal.
 */
final class LevelFadeListener
  implements Animation.AnimationListener
{
  private GameMessageHandler owner;

  LevelFadeListener(GameMessageHandler handler)
  {
    this.owner = handler;
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }

  // once the level title has faded in, show the level goal with a repeating fade
  public final void onAnimationEnd(Animation animation)
  {
    // The goal text uses screenWidth / 12, smaller than the title's screenWidth / 8.
    this.owner.gameView.levelText.setTextSize(this.owner.gameView.screenWidth / 12);
    this.owner.gameView.levelText.setText(this.owner.gameView.game.levelName+"");
    animation.reset();
    Animation pulse = AnimationUtils.loadAnimation(this.owner.gameView.activity.getBaseContext(), android.R.anim.fade_in);
    pulse.setDuration(1500L);
    // Animation.INFINITE repeats without end, until STATE_GAMING detaches the animation.
    pulse.setRepeatCount(Animation.INFINITE);
    this.owner.gameView.levelText.setAnimation(pulse);
    this.owner.gameView.levelText.startAnimation(pulse);
  }
}
