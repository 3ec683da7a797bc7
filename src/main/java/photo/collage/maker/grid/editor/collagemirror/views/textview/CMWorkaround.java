/*
 * Resizes the activity's first content child to the visible window height whenever the visible
 * frame changes, so content shrinks above a soft keyboard. assistActivity must run after the
 * content view is set, because the constructor reads child 0 of android.R.id.content. The
 * registered layout listener holds the instance, so the returned object need not be kept.
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMWorkaround implements CMBACK{
    public static void assistActivity(Activity activity) {
        new CMWorkaround(activity);
    }

    private final View mChildOfContent;
    private int usableHeightPrevious;
    private final FrameLayout.LayoutParams frameLayoutParams;

    private CMWorkaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
            () -> {
                possiblyResizeChildOfContent();
            }
        );
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // With a root of 1920 and usable 1100, the difference 820 exceeds 480, so the height
            // becomes 1100; with usable 1800 the difference 120 does not, so it becomes 1920.
            if (heightDifference > (rootViewHeight / 4)) {
                // The keyboard is probably visible
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // Keyboard is hidden
                frameLayoutParams.height = rootViewHeight;
            }
            // Without this request, the changed layout params would not take effect until some
            // other layout occurs.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
            Log.e("Test","usableHeightPrevious:"+usableHeightPrevious);
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // Visible display frame of the window this view is attached to
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible frame, which shrinks when the keyboard covers part of it.
        return (r.bottom - r.top);
    }

    @Override
    public void back() {

    }
}
