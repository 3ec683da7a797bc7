package photo.collage.maker.grid.editor.collagemirror.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Gallery thumbnail cache, sized at an eighth of the heap and emptied when the gallery stops.
 */
public class CMIconBitmapPool {

    private static CMIconBitmapPool singleton;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized CMIconBitmapPool getSingleton() {
        if (singleton == null) {
            singleton = new CMIconBitmapPool();
        }
        return singleton;
    }

    public void clear() {
        cache.evictAll();
    }
}
