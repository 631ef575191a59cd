package com.calvidor.zombiesinside;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Android plays on a device and Robolectric leaves out: a surface for the
 * GameView, backed by a bitmap, that can be created and destroyed. Posting a frame waits one
 * display refresh, as a real surface does.
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    static Holder holderOf(SurfaceView view) {
        return ((HostSurface) Shadow.extract(view)).holder;
    }

    static class Holder extends FakeSurfaceHolder {
        volatile Bitmap bitmap;
        volatile int frames;

        void create(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
            }
        }

        void destroy() {
            for (Callback callback : getCallbacks()) {
                callback.surfaceDestroyed(this);
            }
            bitmap = null;
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            Bitmap surface = bitmap;
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Lets real time pass, running what reaches the main looper one task at a time, until the
     * condition holds after a task.
     */
    static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else if (System.currentTimeMillis() > end) {
                return false;
            } else {
                Thread.sleep(10);
            }
        }
        return true;
    }

    /** Reads a private field, for state the app shows only on its surface or keeps inside. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
