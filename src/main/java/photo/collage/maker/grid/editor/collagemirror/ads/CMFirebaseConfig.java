/*
 * Stores remote configuration values as strings in the preference store named FIREBASE_CONFIG and
 * reads them back as int, long or string. The singleton is built on the first getInstance call
 * together with its key list, which holds the banner show key. The loader walks that list to
 * decide which remote values to copy here.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import photo.collage.maker.grid.editor.collagemirror.utils.CMPreferencesUtil;

public class CMFirebaseConfig {
    public static final String MAIN_BANNER_AD_SHOW = "main_banner_adshow";
    private static final String FIREBASE_CONFIG = "firebase_config";

    private static CMFirebaseConfig instance;
    private CopyOnWriteArrayList<String> keys;


    public static synchronized CMFirebaseConfig getInstance() {
        if (instance == null) {
            instance = new CMFirebaseConfig();
            // The list is copy-on-write, so iterating it never throws
            // ConcurrentModificationException even if keys are added meanwhile.
            instance.keys = new CopyOnWriteArrayList<>();
            instance.init();
        }
        return instance;
    }

    private void init() {
        keys.add(MAIN_BANNER_AD_SHOW);
    }

    public CopyOnWriteArrayList<String> getKeys() {
        return keys;
    }

    public int getIntValue(Context context, String key) {
        String value = CMPreferencesUtil.get(context, FIREBASE_CONFIG, key);
        // Missing, empty or non-numeric values all read as 0; for example "abc" gives 0 and "42"
        // gives 42.
        if (value != null && value.length() > 0) {
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public long getLongValue(Context context, String key) {
        String value = CMPreferencesUtil.get(context, FIREBASE_CONFIG, key);
        if (value != null && value.length() > 0) {
            try {
                return Long.valueOf(value);
            } catch (Exception e) {
                return 0l;
            }
        }
        return 0l;
    }

    public void setValue(Context context, String key, String value) {
        // If any argument is null, nothing is saved.
        if (context != null && key != null && value != null) {
            CMPreferencesUtil.save(context, FIREBASE_CONFIG, key, value);
        }
    }

    public String getStrValue(Context context, String key) {
        String value = CMPreferencesUtil.get(context, FIREBASE_CONFIG, key);
        // An empty stored string is returned as null.
        if (value != null && value.length() > 0) {
            return value;
        }
        return null;
    }

}
