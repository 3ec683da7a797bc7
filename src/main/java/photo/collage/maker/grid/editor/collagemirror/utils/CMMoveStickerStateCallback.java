package photo.collage.maker.grid.editor.collagemirror.utils;

import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;

/**
 * Also told when a down selects a sticker, and asked to raise a sticker to the top.
 */
public interface CMMoveStickerStateCallback extends CMUPTouchStickerStateCallback {
    void onMoveSticker();

    void bringToFront(CMStickerRenderable stickerRenderable);
}
