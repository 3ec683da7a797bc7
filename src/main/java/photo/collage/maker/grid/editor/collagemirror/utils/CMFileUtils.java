package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Maps a picked uri to its file, for readers that need a path (ExifInterface). */
public class CMFileUtils {

    /**
     * file:// gives its path; content:// gives the MediaStore DATA column, or the uri's own path
     * when the provider has no such column.
     */
    public static File uriToFile(Uri uri, Context context) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return new File(path != null ? path : uri.getPath());
    }
}
