/*
 * Tells whether one fixed app package is installed, by asking the PackageManager for its info and
 * treating NameNotFoundException as not installed.
 */
package photo.collage.maker.grid.editor.collagemirror.utils.share;

import android.content.Context;
import android.content.pm.PackageManager;

/** Installed-app checks for the "follow us" links. */
public class CMShareOtherApp {

    public static boolean isInstagramInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
