package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

import android.opengl.GLES20;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Colour lookup from a 512x512 table of 8x8 tiles (blue picks the tile, red/green the cell),
 * with GPUImage's lookup shader. The strength is that shader's "intensity".
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
    private int intensityLocation = -1;

    public GPUImageLookupFilter() {
        super(jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter.LOOKUP_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void setMix(float mix) {
        super.setMix(mix);
        if (intensityLocation != -1) {
            setFloat(intensityLocation, mix);
        }
    }
}
