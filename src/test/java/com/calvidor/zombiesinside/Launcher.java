package com.calvidor.zombiesinside;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric, which plays the Android host: it lets time pass, knows the
 * media, and gives the GameView a bitmap-backed surface. It writes what the screen shows to
 * target/screens: menu.png after the splash and, with -Dgame=true, game.png after Play and the
 * level intro (the surface with the window's views over it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        HostSurface.await(() -> activity.findViewById(R.id.buttonplay) != null, 5000);
        save(screenshot(activity, null), "menu.png");
        if (!Boolean.getBoolean("game")) {
            return;
        }
        activity.findViewById(R.id.buttonplay).performClick();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        HostSurface.Holder surface = HostSurface.holderOf(activity.findViewById(R.id.game));
        surface.create(metrics.widthPixels, metrics.heightPixels);
        TextView time = activity.findViewById(R.id.texttime);
        HostSurface.await(() -> time.getText().toString().startsWith("00."), 15000);
        int frame = surface.frames;
        HostSurface.await(() -> surface.frames > frame + 5, 2000);
        save(screenshot(activity, surface.bitmap.copy(Bitmap.Config.ARGB_8888, true)), "game.png");
        activity.findViewById(R.id.buttonexit).performClick();
    }

    /**
     * Draws the activity's layout, over the game surface when there is one. The layout root is
     * drawn rather than the window, which still holds the faded-out splash as a leaving view, and
     * the ended slide-ins are taken off, as the next frame on a device would.
     */
    private static Bitmap screenshot(MainActivity activity, Bitmap surface) {
        View window = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        clearEndedAnimations(window);
        Bitmap views = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(views));
        if (surface == null) {
            return views;
        }
        new Canvas(surface).drawBitmap(views, 0, 0, null);
        return surface;
    }

    private static void clearEndedAnimations(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearEndedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void save(Bitmap bitmap, String name) throws IOException {
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + new File(screens, name).getAbsolutePath());
    }
}
