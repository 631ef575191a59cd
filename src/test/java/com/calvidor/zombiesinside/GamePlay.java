package com.calvidor.zombiesinside;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A game started from the menu as a player does, with the host's surface given to it. */
final class GamePlay {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GameView view;
    final GameLoop loop;
    final HostSurface.Holder surface;

    /** Starts at the saved level and score; a level of 0 saves nothing. */
    GamePlay(int savedLevel, int savedScore) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        if (savedLevel > 0) {
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
                    .edit().putInt("level", savedLevel).putInt("score", savedScore).commit();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonplay).performClick();
        view = activity.findViewById(R.id.game);
        loop = view.getGameLoop();
        surface = HostSurface.holderOf(view);
        createSurface();
    }

    void createSurface() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        surface.create(metrics.widthPixels, metrics.heightPixels);
    }

    String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits out the level intro until the level's zombies are in play. */
    boolean awaitPlay() throws InterruptedException {
        return HostSurface.await(() -> loop.gameState == 5 && !visible(R.id.textmessagelevel)
                && shown(R.id.texttime).startsWith("00."), 9000);
    }

    List<ZombieSprite> sprites() {
        return new ArrayList<>(HostSurface.<List<ZombieSprite>>field(loop, "sprites"));
    }

    /** Presses the zombie where no other zombie lies over it, as handleTouch picks the topmost. */
    void tap(ZombieSprite zombie) {
        List<ZombieSprite> all = sprites();
        for (int x = (int) zombie.getX() + 3; x < zombie.getX() + zombie.getWidth() - 3; x += 2) {
            for (int y = (int) zombie.getY() + 3; y < zombie.getY() + zombie.getHeight() - 3; y += 2) {
                if (topmost(all, x, y) == zombie) {
                    press(x, y);
                    return;
                }
            }
        }
        throw new AssertionError("zombie fully covered");
    }

    void press(int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ZombieSprite topmost(List<ZombieSprite> all, int x, int y) {
        for (int i = all.size() - 1; i >= 0; i--) {
            ZombieSprite s = all.get(i);
            Rect bounds = new Rect((int) s.getX() - 2, (int) s.getY() - 2,
                    (int) (s.getX() + s.getWidth()) + 2, (int) (s.getY() + s.getHeight()) + 2);
            if (!s.isFinished() && !s.isFalling() && bounds.contains(x, y)) {
                return s;
            }
        }
        return null;
    }

    /** Taps a zombie and its twin, which makes both fall. */
    void kill(ZombieSprite zombie) {
        tap(zombie);
        tap(zombie.getNext());
    }

    /** Ends the game with the pause menu's Exit, waking the loop first if it waits for a surface. */
    void exit() {
        if (loop.isAlive()) {
            if (surface.bitmap == null) {
                createSurface();
            }
            activity.findViewById(R.id.buttonexit).performClick();
        }
    }
}
