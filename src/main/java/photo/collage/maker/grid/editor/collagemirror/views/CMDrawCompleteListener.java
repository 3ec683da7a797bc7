/*
 * Pair of callbacks that signal when a drawing pass starts and when it completes.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

interface CMDrawCompleteListener {
    void drawStart();

    void drawComplete();
}
