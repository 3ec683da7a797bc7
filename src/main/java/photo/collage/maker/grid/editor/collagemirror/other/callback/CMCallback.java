package photo.collage.maker.grid.editor.collagemirror.other.callback;

/**
 * Base callback whose single error hook the crop, load and save callbacks extend.
 */
public interface CMCallback {
	void onError();
}
