package photo.collage.maker.grid.editor.collagemirror.filter.gpuimage;

/**
 * Sharpen; sharpness runs from -4 (blur) to 4, 0 leaves the picture as it is.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    public GPUImageSharpenFilter(float sharpness) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter(sharpness));
    }
}
