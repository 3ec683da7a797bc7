/*
 * Draws one of two textures per fragment. The vertex shader multiplies the second texture
 * coordinate by transformMatrix2, and the fragment shader samples the second input wherever that
 * result lies inside the unit square, falling back to the first input elsewhere. The second input
 * is the first framebuffer texture of a GPUImageFilterGroup, which setGroupFilter must supply
 * before any draw. onInit looks up the extra uniforms, onInitialized pushes the stored matrix and
 * swap flag, and onDrawArraysPre binds the group texture on each draw.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

import android.opengl.GLES20;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUVideoTopFilter extends GPUImageTwoInputFilter {

    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "uniform mat4 transformMatrix2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = vec4( transformMatrix2 * inputTextureCoordinate2).xy;\n" +
            "}";

    /**
     * Suppose the matrix scales by 2. A coordinate of (0.6, 0.4) then becomes (1.2, 0.8); x
     * exceeds 1.0, so that fragment shows inputImageTexture. When swapxy is 1, an in-range
     * coordinate is sampled with x and y exchanged; any other value samples it as is.
     */
    private static final String mFragmentShader = "precision mediump float;\n" +
            "varying  vec2 textureCoordinate;\n" +
            " varying vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform float mixturePercent;\n" +
            " uniform mediump int swapxy;  \n"+
            " void main()\n" +
            " {\n" +
            "if( 0.0 <=textureCoordinate2.x&&textureCoordinate2.x<= 1.0 &&       0.0 <=textureCoordinate2.y && textureCoordinate2.y<=1.0 ){ "+
            "if(swapxy ==1){"+
            "gl_FragColor = texture2D(inputImageTexture2, vec2(textureCoordinate2.y,textureCoordinate2.x)); "+
            "} else{gl_FragColor = texture2D(inputImageTexture2,textureCoordinate2);}     }"+
            "else{      gl_FragColor = texture2D(inputImageTexture, textureCoordinate);} }";

    private int swapxyHandle;
    private int swapxy = 0;
    private int transformMatrix2Handle;
    /**
     * Identity by default, so textureCoordinate2 equals the incoming coordinate and every in-range
     * fragment shows the second texture.
     */
    private float[] transformMatrix2 = new float[]{
            1.0f,0.0f,0.0f,0.0f,
            0.0f,1.0f,0.0f,0.0f,
            0.0f,0.0f,1.0f,0.0f,
            0.0f,0.0f,0.0f,1.0f,
    };
    private GPUImageFilterGroup groupFilter;

    public GPUVideoTopFilter() {
        super(VERTEX_SHADER, mFragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Handles are read after super.onInit because they need the linked program.
        transformMatrix2Handle = GLES20.glGetUniformLocation(getProgram(), "transformMatrix2");
        swapxyHandle = GLES20.glGetUniformLocation(getProgram(), "swapxy");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTransformMatrix2(transformMatrix2);
        setSwapxy(swapxy);
    }

    @Override
    protected void onDrawArraysPre() {
        // Uses the group's first framebuffer texture as the second input; groupFilter is
        // dereferenced here, so it must be set before drawing.
        int second = groupFilter.getmFrameBufferTextures()[0];
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        // The active unit GL_TEXTURE11 and the sampler value 11 must match, or inputImageTexture2
        // reads a different unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE11);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, second);
        GLES20.glUniform1i(filterInputTextureUniform2, 11);

        // Rewinds the coordinate buffer so the attribute pointer reads from its first element on
        // every draw.
        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordinatesBuffer);
    }

    private void setTransformMatrix2(float[] transformMatrix2) {
        this.transformMatrix2 = transformMatrix2;
        setUniformMatrix4f(transformMatrix2Handle, this.transformMatrix2);
    }

    public void setGroupFilter(GPUImageFilterGroup groupFilter) {
        this.groupFilter = groupFilter;
    }

    private void setSwapxy(int swapxy) {
        this.swapxy = swapxy;
        setInteger(swapxyHandle, this.swapxy);
    }
}
