package photo.collage.maker.grid.editor.collagemirror.utils;

import photo.collage.maker.grid.editor.collagemirror.model.CMSticker;

/**
 * Sticker events of a sticker canvas. Optional extras are the sub-interfaces; the renderer
 * tests for them with instanceof.
 */
public interface CMStickerStateCallback {
    void stickerSelected(CMSticker sticker);

    /** The delete button; the renderer passes null, the panel's sticker is meant. */
    void editButtonClicked(CMSticker sticker);

    /** A down in diy-editor mode, with the diy sticker under it or null. */
    void onChoosesel(CMSticker sticker);

    void mirror();

    void noStickerSelected();

    void onDoubleClicked(CMSticker sticker);

    void onImageDown(CMSticker sticker);

    void onlongtouch();
}
