/*
 * Embosses through the inherited 3x3 convolution: the intensity scales each off-center weight, the
 * center stays 1.0, and onInit re-sends the stored intensity after the parent's setup.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {
    // Strength of the emboss, 1.0 by default
    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    private GPUImageEmbossFilter(float intensity) {
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        setIntensity(mIntensity);
    }

    public void setIntensity(final float intensity) {
        mIntensity = intensity;
        // Weights sum to 1 at any intensity, so flat areas keep their value; intensity 1 gives
        // rows -2,-1,0, then -1,1,1, then 0,1,2.
        setConvolutionKernel(new float[]{
                -mIntensity * 2.0f, -mIntensity, 0.0f,
                -mIntensity, 1.0f, mIntensity,
                0.0f, mIntensity, intensity * 2.0f
        });
    }

    public float getIntensity() {
        return mIntensity;
    }
}
