/*
 * Holds fixed app-name strings, and getAppName returns the CollageMirror value in every case, so
 * callers always get "Collage Mirror".
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

public class CMAppNames {

    public static final String CollageMirror = "Collage Mirror";
    public static final String QuickSquare = "InSquare";
    public static final String FotoCollage = "FotoCollage";
    public static final String PhotoEditor = "PhotoEditor";

    public static String getAppName() {
        return CollageMirror;
    }
}
