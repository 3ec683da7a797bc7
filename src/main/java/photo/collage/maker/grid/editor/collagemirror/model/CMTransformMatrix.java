package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Matrix;

/**
 * A sticker's transform: last* = accumulated from finished gestures, new* = the gesture in
 * progress.
 */
public class CMTransformMatrix {
    public Matrix newScaleTransform = new Matrix();
    public Matrix lastScaleTransform = new Matrix();
    public Matrix newPanTransform = new Matrix();
    public Matrix lastPanTransform = new Matrix();
    public Matrix newRotateTransform = new Matrix();
    public Matrix lastRotateTransform = new Matrix();
}
