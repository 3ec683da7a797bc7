/*
 * Converts planar YUV 4:2:0 frames to RGB with fixed coefficients written into the fragment
 * shader, not a matrix uniform. buildTextures queues a task that uploads Y at full size and the
 * two chroma planes at half width and height, recreating the three textures only on first use or a
 * size change. onInit looks up the three sampler uniforms, and onDrawArraysPre binds the textures
 * to units 3, 4 and 5 before each draw.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

import android.opengl.GLES20;

import java.nio.Buffer;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageYUVFilter extends GPUImageFilter {
    private static final String VertexShader = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Y is used without the 16/255 offset. The variable u reads s_texture_v and v reads
     * s_texture_u, so the plane passed to buildTextures as v drives blue through 2.03211 and the
     * one passed as u drives red through 1.13983. Example: y = 0.5 with both chroma samples at 0.5
     * gives r = g = b = 0.5, mid gray; y = 1.0 gives white.
     */
    private static final String FragmentShader="" +
            "varying highp vec2 textureCoordinate;  \n"+
            "uniform sampler2D s_texture_y;  \n"+
            "uniform sampler2D s_texture_u;  \n"+
            "uniform sampler2D s_texture_v;\n" +
            "\n" +
            "void main()  \n"+
            "{  \n"+
            "  highp float y = texture2D(s_texture_y, textureCoordinate).r;  \n"+
            "  highp float u = texture2D(s_texture_v, textureCoordinate).r - 0.5;  \n"+
            "  highp float v = texture2D(s_texture_u, textureCoordinate).r - 0.5;  \n"+
            "highp float r = y + 1.13983 * v;\n" +
            "    highp float g = y - 0.39465 * u - 0.58060 * v;\n" +
            "    highp float b = y + 2.03211 * u;\n"+
            "  gl_FragColor = vec4(r,g,b,1.0);  \n"+
            "}  ";

    /**
     * Sampler locations from onInit; -1 if the shader lacks the name.
     */
    private int _yhandle,_uhandle,_vhandle;
    /**
     * Size of the last upload, starting at 0 so any first non-empty frame counts as a change.
     */
    private int _video_width,_video_height;

    private Buffer yBuffer,uBuffer,vBuffer;
    /**
     * Texture ids per plane; -1 until the queued task first creates them.
     */
    private int _utid = -1,_vtid = -1,_ytid = -1;


    public GPUImageYUVFilter(){
        super(VertexShader, FragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();

        // Needs the linked program, hence after super.onInit.
        _yhandle = GLES20.glGetUniformLocation(getProgram(), "s_texture_y");
        _uhandle = GLES20.glGetUniformLocation(getProgram(), "s_texture_u");
        _vhandle = GLES20.glGetUniformLocation(getProgram(), "s_texture_v");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * GL work runs inside the runOnDraw task, which uploads the buffers passed to that call.
     * Textures are regenerated only on a size change or first use, and U and V are uploaded at
     * half width and height.
     */
    public void buildTextures(final Buffer y, final Buffer u,final Buffer v,final int _width,final int _height){
        this.yBuffer = y;
        this.uBuffer = u;
        this.vBuffer = v;
        runOnDraw(() -> {
            // Example: a first call at 640x480 sees 0x0 stored and creates all three textures; a
            // later call at the same size only re-uploads into the existing ids.
            boolean videoSizeChanged = (_width != _video_width || _height != _video_height);
            if (videoSizeChanged) {
                _video_width = _width;
                _video_height = _height;
            }
            if(videoSizeChanged || _ytid < 0){
                // Deletes the old id before generating a new one so a size change leaves no
                // orphaned texture.
                if(_ytid >= 0) {
                    GLES20.glDeleteTextures(1, new int[]{
                            _ytid
                    }, 0);
                }
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                _ytid = textures[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _ytid);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, _width, _height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, y);
            // GL_LINEAR here, unlike NEAREST in the other YUV filter, blends neighbouring texels
            // when the plane is minified.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);


            if (videoSizeChanged || _utid < 0) {
                if(_utid >= 0) {
                    GLES20.glDeleteTextures(1, new int[]{
                            _utid
                    }, 0);
                }
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                _utid = textures[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _utid);
            // Integer division: 640x480 gives 320x240 chroma planes, and an odd width such as 641
            // gives 320.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, _width/2, _height/2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, u);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);



            if(videoSizeChanged || _vtid < 0)
            {
                if(_vtid >= 0) {
                    GLES20.glDeleteTextures(1, new int[]{
                            _vtid
                    }, 0);
                }
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                _vtid = textures[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _vtid);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, _width/2, _height/2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, v);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        });
    }

    @Override
    protected void onDrawArraysPre() {
        // Each unit enum and its glUniform1i index name the same unit, GL_TEXTURE3 with 3 and so
        // on; the y, u and v textures go to units 3, 4 and 5.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _ytid);
        GLES20.glUniform1i(_yhandle, 3);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _utid);
        GLES20.glUniform1i(_uhandle, 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _vtid);
        GLES20.glUniform1i(_vhandle, 5);
    }
}
