package photo.collage.maker.grid.editor.collagemirror.other.unused;

/**
 * Declares one no-argument method, back(), which CMBitmapIoCache implements as a no-op.
 */
public interface CMBACK {
    public void back();
}
