package photo.collage.maker.grid.editor.collagemirror.other;

/** A gallery pick has been cropped and is ready. */
public interface CMCropListener {

    void onSuccess(CMMediaItem item);
}
