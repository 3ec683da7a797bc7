package photo.collage.maker.grid.editor.collagemirror.other.callback;

import android.net.Uri;

/**
 * Callback that reports success with a Uri, or an error.
 */
public interface CMSaveCallback extends CMCallback {
	void onSuccess(Uri uri);

	@Override
	void onError();
}
