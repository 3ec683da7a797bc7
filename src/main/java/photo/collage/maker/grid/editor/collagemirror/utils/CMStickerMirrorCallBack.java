package photo.collage.maker.grid.editor.collagemirror.utils;

/**
 * Told when the copy slot, showing the mirror icon, is pressed.
 */
public interface CMStickerMirrorCallBack extends CMStickerStateCallback {
    void onStickerMirror();
}
