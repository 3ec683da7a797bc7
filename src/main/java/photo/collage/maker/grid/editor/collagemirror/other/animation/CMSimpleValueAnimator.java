/*
 * Declares an animator that can be started for a given duration, cancelled, asked whether it is
 * running, and given listeners.
 */
package photo.collage.maker.grid.editor.collagemirror.other.animation;

public interface CMSimpleValueAnimator {

	boolean isAnimationStarted();

	void startAnimation(long duration);

	void cancelAnimation();

	void addAnimatorListener(CMSimpleValueAnimatorListener animatorListener);
}
