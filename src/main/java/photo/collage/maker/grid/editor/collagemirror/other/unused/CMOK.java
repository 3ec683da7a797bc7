package photo.collage.maker.grid.editor.collagemirror.other.unused;

/**
 * Declares one no-argument method, doOk(), with no return value or parameters.
 */
public interface CMOK {
    public void doOk();
}
