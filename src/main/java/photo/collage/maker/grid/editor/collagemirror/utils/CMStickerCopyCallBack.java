package photo.collage.maker.grid.editor.collagemirror.utils;

/**
 * Told when the panel's copy button is pressed.
 */
public interface CMStickerCopyCallBack extends CMStickerStateCallback {
    void copySticker();
}
