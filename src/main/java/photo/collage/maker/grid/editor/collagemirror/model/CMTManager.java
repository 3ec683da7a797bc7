/*
 * Interface for a source that returns CMRes entries by index or by name, and reports a count and
 * an isRes flag.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

public interface CMTManager {

    CMRes getRes(int i);

    CMRes getRes(String strName);

    int getCount();

    boolean isRes();

}
