package photo.collage.maker.grid.editor.collagemirror.other.unused;

/**
 * Declares one no-argument method, doYes(), with no return value or parameters.
 */
public interface CMYES {
    public void doYes();
}
