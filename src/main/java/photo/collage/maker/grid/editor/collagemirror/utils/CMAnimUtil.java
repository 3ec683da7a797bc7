/*
 * Static helpers that attach an animation loaded from resources to a view and then, 300 ms later
 * on the given Handler, set the view's visibility. The show helpers set VISIBLE; the hide helpers
 * set GONE or INVISIBLE. Each animation is loaded through the application-wide context, given an
 * accelerate-decelerate interpolator, and attached after clearing the view's current animation. A
 * null view returns at once. Errors from loading or attaching are caught, and the visibility
 * change is still posted, so the handler must be non-null.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;

public class CMAnimUtil {

    public static void viewshowanim(final View view, Handler handler) {
        viewshowanim(view, handler, false);
    }

    /**
     * The flag b goes to setFillAfter; the public overload passes false, so the view does not keep
     * the animation's final transformation once it ends.
     */
    private static void viewshowanim(final View view, Handler handler, boolean b) {
        if (view == null) {
            return;
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(CMFotoCollageApplication.context, R.anim.cm_up_show_anim);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setFillAfter(b);
            // Clearing first means the new animation replaces any animation still attached, rather
            // than running after it.
            view.clearAnimation();
            view.setAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 300 ms delay is fixed and does not depend on the duration set in the animation
        // resource; the runnable runs on the thread that the handler belongs to.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    view.setVisibility(View.VISIBLE);

                }
            }
        }, 300);

    }

    /**
     * Same show sequence with a different animation resource and no fill-after setting; a missing
     * resource prints a stack trace, while any other Throwable is ignored without output.
     */
    public static void viewshowanimdown(final View view, Handler handler) {
        if (view == null) {
            return;
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(CMFotoCollageApplication.context, R.anim.cm_down_show_anim2);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            view.clearAnimation();
            view.setAnimation(animation);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {

        }


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    view.setVisibility(View.VISIBLE);

                }
            }
        }, 300);
    }

    public static void viewhideanim(final View view, Handler handler) {
        viewhideanim(view, handler, false);
    }

    /**
     * The flag b goes to setFillAfter, as in the show helper; the delayed step hides the view
     * instead of showing it.
     */
    private static void viewhideanim(final View view, Handler handler, boolean b) {
        if (view == null) {
            return;
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(CMFotoCollageApplication.context, R.anim.cm_down_show_anim);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            animation.setFillAfter(b);
            view.clearAnimation();
            view.setAnimation(animation);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    // GONE also removes the view from layout, so surrounding views can take its
                    // space, unlike the INVISIBLE used by viewhideanim2up.
                    view.setVisibility(View.GONE);
                }
            }
        }, 300);

    }

    /**
     * Hides the view as INVISIBLE after the delay, so it keeps its place in the layout.
     */
    public static void viewhideanim2up(final View view, Handler handler) {
        if (view == null) {
            return;
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(CMFotoCollageApplication.context, R.anim.cm_up_hide_anim);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            view.clearAnimation();
            view.setAnimation(animation);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }, 300);

    }

}
