package photo.collage.maker.grid.editor.collagemirror.other;

import photo.collage.maker.grid.editor.collagemirror.views.textview.CMAppNames;

/**
 * Folder name under external storage (saves, diy stickers) and name of shared files.
 */
public class CMAppPackages {

    /** The display name without spaces, so it is safe in paths and file names. */
    public static String getAppName() {
        return CMAppNames.getAppName().replace(" ", "");
    }
}
