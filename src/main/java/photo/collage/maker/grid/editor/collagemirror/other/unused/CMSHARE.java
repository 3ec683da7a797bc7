package photo.collage.maker.grid.editor.collagemirror.other.unused;

/**
 * Declares one no-argument method, share(), with no return value or parameters.
 */
public interface CMSHARE {
    public void share();
}
