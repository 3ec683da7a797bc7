/*
 * Sets up a 3×3 convolution that gives an emboss look. The intensity sets the kernel weights, and
 * it is applied in onInit. With the public constructor the intensity is fixed at 1.0, which gives
 * the kernel -2,-1,0 / -1,1,1 / 0,1,2.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.gpuimage;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {
    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    private GPUImageEmbossFilter(final float intensity) {
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The stored intensity becomes a kernel only when the filter is initialised, after the
        // parent's onInit has run.
        setIntensity(mIntensity);
    }

    private void setIntensity(final float intensity) {
        mIntensity = intensity;
        float f = mIntensity;
        // The weights sum to 1 at any intensity.
        setConvolutionKernel(new float[]{
                f * (-2.0f), -f, 0.0f,
                -f, 1.0f, f,
                0.0f, f, f * 2.0f,});
    }

    public float getIntensity() {
        return mIntensity;
    }

}
