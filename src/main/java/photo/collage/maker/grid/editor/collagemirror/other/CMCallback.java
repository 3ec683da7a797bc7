package photo.collage.maker.grid.editor.collagemirror.other;

/**
 * Result of an online request, download or unzip. Not other.callback.CMCallback, which only has onError.
 */
public interface CMCallback {

    void success();

    void error();

    void progress(int percent);
}
