/*
 * Callback that CMDiyItem invokes on touch down to report itself as chosen.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.diyview;

interface CMDiyTouch {
    void haschooseitem(CMDiyItem diyItem);

}
