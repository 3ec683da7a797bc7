/*
 * Callback that receives the resulting Bitmap through postFiltered.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.listener;

import android.graphics.Bitmap;

public interface CMOnPostFilteredListener {
  void postFiltered(Bitmap bitmap);
}
