/*
 * Four orientation values, named for quarter-turn steps from NORMAL to ROTATION_270.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.util;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;
}
