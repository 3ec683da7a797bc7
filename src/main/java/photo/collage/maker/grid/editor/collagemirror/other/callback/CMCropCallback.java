package photo.collage.maker.grid.editor.collagemirror.other.callback;

import android.graphics.Bitmap;

/**
 * Callback that reports success with a Bitmap result, or an error.
 */
public interface CMCropCallback extends CMCallback {
	void onSuccess(Bitmap bitmap);

	@Override
	void onError();
}
