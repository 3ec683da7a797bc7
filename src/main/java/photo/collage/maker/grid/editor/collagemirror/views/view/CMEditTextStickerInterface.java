/*
 * Callback that hands over a text sticker's CMTextDrawer so it can be edited.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;

public interface CMEditTextStickerInterface {
    /**
     * 编辑文字贴纸
     * @param tempdrawer 文字贴纸
     */
    void editTextSticker(CMTextDrawer tempdrawer);
}
