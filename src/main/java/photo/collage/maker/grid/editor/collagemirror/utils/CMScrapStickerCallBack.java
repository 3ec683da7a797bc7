package photo.collage.maker.grid.editor.collagemirror.utils;

/**
 * Told on every lift (refreshView) and while the scale button drags (showLine).
 */
public interface CMScrapStickerCallBack extends CMStickerStateCallback {
    void refreshView();

    void showLine();
}
