/*
 * Keeps one ad loader per string key for the whole process; the instance is created lazily under a
 * class lock. Registering a loader under a key that is already present destroys the previous
 * loader first.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class CMADPool {
    private static CMADPool adPool;

    public static CMADPool getInstance() {
        synchronized (CMADPool.class) {
            if (adPool == null) {
                adPool = new CMADPool();
            }
        }

        return adPool;
    }

    private final HashMap<String, CMADLoader> adLoaderHashMap = new HashMap<>();

    private CMADPool() {
    }

    public void addToPool(@NonNull String key, @NonNull CMADLoader value) {
        if (adLoaderHashMap.containsKey(key)) {
            CMADLoader old = adLoaderHashMap.get(key);
            if (old != null) {
                // Destroying releases the old loader's cached ad before the new loader replaces
                // it.
                old.destroy();
            }

        }

        adLoaderHashMap.put(key, value);
    }

    public CMADLoader getADLoader(@NonNull String key) {
        return adLoaderHashMap.get(key);
    }
}
