/*
 * Declares a pair of callbacks for stopping and starting collage image loading.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

interface CMCollageImageLoadingListener {
    void stopCollageImageLoad();

    void startCollageImageLoad();
}
