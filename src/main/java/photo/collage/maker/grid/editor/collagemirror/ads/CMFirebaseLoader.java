/*
 * Wraps Firebase Remote Config. init sets up the client with defaults from an XML resource. load
 * fetches remote values and copies each registered key into CMFirebaseConfig's stored strings, and
 * getValue reads a value as a long. init must run before load; otherwise load returns without
 * fetching and getValue falls back to the stored value. Any exception during init leaves the
 * client null, which causes the same fallback.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;

public class CMFirebaseLoader {
    private static final String TAG = "FirebaseLoader";
    private static final CMFirebaseLoader firebaseLoader = new CMFirebaseLoader();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;


    public static CMFirebaseLoader getInstance() {
        return firebaseLoader;
    }

    private CMFirebaseLoader() {

    }

    public void init() {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        } catch (Exception e) {
            mFirebaseRemoteConfig = null;
        }
    }

    public void load(final Context context) {
        try {
            if (mFirebaseRemoteConfig == null) {
                return;
            }
            // Fetched values are cached for 3600 seconds, or not at all in developer mode, which
            // init turns off.
            long cacheExpiration = 3600;
            if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }
            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(task -> {
                        // Even when the fetch fails, the values already active or the defaults are
                        // still copied below.
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }

                        for (String key : CMFirebaseConfig.getInstance().getKeys()) {
                            String tempValue = mFirebaseRemoteConfig.getString(key);
                            // Empty strings are not saved, so an earlier stored value is kept.
                            if (!TextUtils.isEmpty(tempValue)) {
                                CMFirebaseConfig.getInstance().setValue(context,key,tempValue);
                            }
                            Log.e(TAG, "load: " + key + "----" + tempValue);
                        }
                    });

        } catch (Exception e) {

        }

    }

    public long getValue(String key) {
        if (mFirebaseRemoteConfig != null) {
            // Once the client exists, its value is used even if no fetch ever succeeded, so the
            // XML defaults apply.
            return mFirebaseRemoteConfig.getLong(key);
        }
        if (key != null) {
            // Reads the string saved by an earlier load, which becomes 0 when it is missing or not
            // a number.
            return CMFirebaseConfig.getInstance().getLongValue(CMFotoCollageApplication.context, key);
        }
        return 0;
    }

}
