/*
 * Feeds two shader passes to the filter group and gives each its sampling step: the first pass
 * steps horizontally, the second vertically. Both onInit and onOutputSizeChanged call
 * initTexelOffsets after the superclass, so the steps follow the current output size. Subclasses
 * widen or narrow the step by overriding the two ratio getters.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father;

import android.opengl.GLES20;

/**
 * Two passes that sample neighbouring texels: the first pass gets a horizontal texel step
 * ("texelWidthOffset"), the second a vertical one ("texelHeightOffset"), as in GPUImage.
 */
public class GPUImageTwoPassTextureSamplingFilter extends GPUImageFilterGroup {

    public GPUImageTwoPassTextureSamplingFilter(String firstVertexShader, String firstFragmentShader,
                                                String secondVertexShader, String secondFragmentShader) {
        // Order matters: initTexelOffsets casts filters 0 and 1 and gives index 0 the horizontal
        // step and index 1 the vertical one.
        addFilter(new Pass(firstVertexShader, firstFragmentShader));
        addFilter(new Pass(secondVertexShader, secondFragmentShader));
    }

    @Override
    public void onInit() {
        super.onInit();
        initTexelOffsets();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The steps are fractions of the output size, so they must be redone on every size change;
        // width 1080 gives a horizontal step of 1/1080, about 0.000926.
        initTexelOffsets();
    }

    /**
     * Dividing by the size in pixels turns the ratio into texture-coordinate units; each pass gets
     * 0 on its other axis, so it samples along one direction only.
     */
    protected void initTexelOffsets() {
        ((Pass) getFilters().get(0)).setTexelOffsets(getHorizontalTexelOffsetRatio() / getOutputWidth(), 0);
        ((Pass) getFilters().get(1)).setTexelOffsets(0, getVerticalTexelOffsetRatio() / getOutputHeight());
    }

    /**
     * The default of 1 means a one-texel step; returning 2 would double the sampling distance.
     */
    public float getVerticalTexelOffsetRatio() {
        return 1f;
    }

    public float getHorizontalTexelOffsetRatio() {
        return 1f;
    }

    private static class Pass extends GPUImageFilter {
        Pass(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
        }

        /**
         * The locations are looked up on every call; a name missing from a pass's shader gives
         * location -1.
         */
        void setTexelOffsets(float width, float height) {
            setFloat(GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset"), width);
            setFloat(GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset"), height);
        }
    }
}
