package photo.collage.maker.grid.editor.collagemirror.other.callback;

/**
 * Callback that reports success without a result value, or an error.
 */
public interface CMLoadCallback extends CMCallback {
	void onSuccess();

	@Override
	void onError();
}
