package photo.collage.maker.grid.editor.collagemirror.other.animation;

public interface CMSimpleValueAnimatorListener {

	/**
	 * Receives an animator's start, each updated float value, and its finish.
	 */
	void onAnimationStarted();

	void onAnimationUpdated(final float value);

	void onAnimationFinished();
}
