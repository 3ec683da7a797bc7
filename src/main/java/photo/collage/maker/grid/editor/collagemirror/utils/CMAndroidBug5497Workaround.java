/*
 * Sets the height of an activity's content view to match the visible part of the window, so the
 * view shrinks when something such as the soft keyboard covers the window's lower part.
 * assistActivity creates an instance that registers a global layout listener on the first child of
 * the content frame. On each layout pass the listener measures the visible height. When that
 * height has changed, it sets the child's layout height and requests a new layout.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class CMAndroidBug5497Workaround {

	public static void assistActivity(Activity activity) {
		new CMAndroidBug5497Workaround(activity);
	}

	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always applies a height.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	/**
	 * The activity's content must already be set; with no child, getChildAt(0) returns null and
	 * the listener registration throws.
	 */
	private CMAndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// A drop of more than a quarter of the root height counts as covered: root 2000 and
			// visible 1200 give a difference of 800, which is over 500, so the height becomes
			// 1200; visible 1900 gives 100, so the height resets to 2000.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// keyboard probably just became visible
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				// keyboard probably just became hidden
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			// This is stored only after resizing, so later layout passes at the same visible
			// height change nothing and do not request another layout.
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}
}
