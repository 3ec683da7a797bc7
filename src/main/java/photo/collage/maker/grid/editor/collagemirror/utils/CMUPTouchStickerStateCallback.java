package photo.collage.maker.grid.editor.collagemirror.utils;

/**
 * Also told when a finger is lifted over a sticker.
 */
public interface CMUPTouchStickerStateCallback extends CMStickerStateCallback {
    void onStickerUpTouch();
}
