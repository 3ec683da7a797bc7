/*
 * Reads and writes string values in private SharedPreferences files, opening each file by name on
 * every call. One save writes a single key and the other writes a whole map, while get reads a
 * value back.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values in named SharedPreferences files (first-run flags, rate counter, cached config).
 */
public class CMPreferencesUtil {

    public static void save(Context context, String file, String key, String value) {
        // apply updates memory at once and writes to disk later, so an immediate get already sees
        // the value.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void save(Context context, String file, Map<String, String> values) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // A single apply covers the whole map, so all entries are committed together instead of
        // once per key.
        editor.apply();
    }

    /** Null when the key was never saved. */
    public static String get(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
