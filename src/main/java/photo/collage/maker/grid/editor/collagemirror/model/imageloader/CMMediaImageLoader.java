/*
 * Contract for loading an image from a Uri into an ImageView.
 */
package photo.collage.maker.grid.editor.collagemirror.model.imageloader;

import android.net.Uri;
import android.widget.ImageView;

public interface CMMediaImageLoader {
	void displayImage(Uri uri, ImageView imageview);
}
