/*
 * Applies a 3x3 convolution with shaders taken from the GPUImage library, fed through three
 * uniforms. onInit looks up the uniform locations, onInitialized uploads the kept kernel, and
 * onOutputSizeChanged sets the one-texel steps. The kernel field keeps the last value so it can be
 * sent again once the program exists.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;

/**
 * 3x3 convolution with GPUImage's shaders ("convolutionMatrix", one-texel steps "texelWidth" /
 * "texelHeight"). The kernel starts as identity.
 */
public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    /**
     * Only the centre weight is 1, so by default each pixel comes out unchanged.
     */
    private float[] kernel = {0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f};
    /**
     * All three locations stay -1 until onInit fills them in.
     */
    private int kernelLocation = -1;
    private int texelWidthLocation = -1;
    private int texelHeightLocation = -1;

    public GPUImage3x3ConvolutionFilter() {
        super(GPUImage3x3TextureSamplingFilter.THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER,
                jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter.THREE_X_THREE_TEXTURE_SAMPLING_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        kernelLocation = GLES20.glGetUniformLocation(getProgram(), "convolutionMatrix");
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends again whatever kernel was set, including one set before the program existed.
        setConvolutionKernel(kernel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // A width of 720 gives texelWidth 1/720, about 0.00139, which is one pixel in texture
        // coordinates.
        setFloat(texelWidthLocation, 1f / width);
        setFloat(texelHeightLocation, 1f / height);
    }

    /**
     * Keeps the caller's array itself, not a copy, so later edits to that array are what
     * onInitialized sends again.
     */
    public void setConvolutionKernel(float[] kernel) {
        this.kernel = kernel;
        setUniformMatrix3f(kernelLocation, kernel);
    }
}
