package photo.collage.maker.grid.editor.collagemirror.other.unused;

/**
 * Declares one no-argument method, unUsed(), with no return value or parameters.
 */
public interface CMUnused {
    public void unUsed();
}
