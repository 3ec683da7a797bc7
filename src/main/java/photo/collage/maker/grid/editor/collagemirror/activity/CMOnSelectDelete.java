/*
 * Callback interface with one no-argument method signalling a delete selection.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

public interface CMOnSelectDelete {
    void onSelectDeletePos();
}
