/*
 * Contract for resource managers: an item count, lookup by index or by name, and an isRes flag.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

interface CMBaseManager {

    int getCount();

    CMRes getRes(int index);

    CMRes getRes(String name);

    boolean isRes();

}
