package photo.collage.maker.grid.editor.collagemirror.filter.gpuimage;

import android.graphics.PointF;

/**
 * Darkens towards the edges: from start to end (normalised distance from the centre) the colour
 * fades to the vignette colour.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private final jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter vignette;

    public GPUImageVignetteFilter() {
        this(new jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter());
    }

    private GPUImageVignetteFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter vignette) {
        super(vignette);
        this.vignette = vignette;
    }

    public void setVignetteCenter(PointF center) {
        vignette.setVignetteCenter(center);
    }

    public void setVignetteColor(float[] rgb) {
        vignette.setVignetteColor(rgb);
    }

    public void setVignetteStart(float start) {
        vignette.setVignetteStart(start);
    }

    public void setVignetteEnd(float end) {
        vignette.setVignetteEnd(end);
    }
}
