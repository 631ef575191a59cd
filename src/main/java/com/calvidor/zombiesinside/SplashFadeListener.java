package com.calvidor.zombiesinside;

import android.view.animation.Animation;

/**
 * Attached to the splash fade. When the fade ends, it shows the menu.
 */
final class SplashFadeListener
  implements Animation.AnimationListener
{
  private MainActivity owner;

  SplashFadeListener(MainActivity activity)
  {
    this.owner = activity;
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }

  public final void onAnimationEnd(Animation animation)
  {
    this.owner.showMenu();
  }
}
