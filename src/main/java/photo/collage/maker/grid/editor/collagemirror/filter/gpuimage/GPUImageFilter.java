package photo.collage.maker.grid.editor.collagemirror.filter.gpuimage;

/**
 * A filter of the adjust screen's sharpen/vignette pass: a handle on the GPUImage library filter
 * that does the GL work.
 */
public class GPUImageFilter {
    final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter engine;

    GPUImageFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter engine) {
        this.engine = engine;
    }
}
