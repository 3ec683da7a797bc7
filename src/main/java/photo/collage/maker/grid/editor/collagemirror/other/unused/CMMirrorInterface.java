package photo.collage.maker.grid.editor.collagemirror.other.unused;

/**
 * Declares one no-argument method, doUnused(), with no return value or parameters.
 */
public interface CMMirrorInterface {
    public void doUnused();
}
