package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father;

import android.opengl.GLES20;

/**
 * Base of the project's GPU filters: the GPUImage library filter (program, draw, uniform helpers)
 * plus a strength. The strength goes to a "mixturePercent" uniform when the shader has one;
 * filters with another uniform name override setMix.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    // 1.0 = full effect; the strength bar maps 0..100 to 0..1
    private float mix = 1.0f;
    private int mixLocation = -1;

    public GPUImageFilter() {
        super();
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A mix set before the program existed is sent now.
        setMix(mix);
    }

    public void setMix(float mix) {
        this.mix = mix;
        if (mixLocation != -1) {
            setFloat(mixLocation, mix);
        }
    }
}
