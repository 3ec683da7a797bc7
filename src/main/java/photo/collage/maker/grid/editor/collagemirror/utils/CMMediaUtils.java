/*
 * Builds a gallery item's content uri by appending the _ID of the cursor's current row to the
 * external images or video collection uri.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

/** Content uris of gallery rows; the gallery compares picks by the uri's string form. */
public class CMMediaUtils {

    public static Uri getPhotoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id(cursor));
    }

    public static Uri getVideoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id(cursor));
    }

    private static long id(Cursor cursor) {
        // Throws IllegalArgumentException when the cursor has no _ID column, so any query feeding
        // these methods must select it.
        return cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
    }
}
