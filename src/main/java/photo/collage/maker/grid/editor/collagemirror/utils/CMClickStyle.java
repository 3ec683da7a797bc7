package photo.collage.maker.grid.editor.collagemirror.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Touch feedback for buttons. The touch listeners return false, so the views' own click listeners
 * still fire.
 */
public class CMClickStyle {

    private static final float PRESSED_ALPHA = 0.5f;
    private static final float PRESSED_SCALE = 0.9f;

    public static void setClickStyle(View view) {
        setClickStyle(view, view);
    }

    /** Dims {@code shown} while {@code touched} is pressed (an icon inside a larger touch area). */
    @SuppressLint("ClickableViewAccessibility")
    public static void setClickStyle(View touched, final View shown) {
        touched.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                shown.setAlpha(PRESSED_ALPHA);
            } else if (isRelease(event)) {
                shown.setAlpha(1f);
            }
            return false;
        });
    }

    /** Bars laid over the canvas take the touches that would otherwise reach it. */
    public static void setClickNothing(View view) {
        view.setClickable(true);
    }

    public static void setClickSpring(View view, Context context) {
        spring(view, 300);
    }

    public static void setClickSpringQuick(View view, Context context) {
        spring(view, 150);
    }

    /** Shrinks while pressed and springs back past full size on release. */
    @SuppressLint("ClickableViewAccessibility")
    private static void spring(View view, final long releaseMs) {
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.animate().cancel();
                v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(releaseMs / 3)
                        .setInterpolator(null).start();
            } else if (isRelease(event)) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(releaseMs)
                        .setInterpolator(new OvershootInterpolator(3f)).start();
            }
            return false;
        });
    }

    private static boolean isRelease(MotionEvent event) {
        int action = event.getActionMasked();
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
