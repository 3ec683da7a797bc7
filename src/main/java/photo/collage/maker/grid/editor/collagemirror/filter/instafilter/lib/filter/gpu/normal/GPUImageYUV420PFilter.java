/*
 * Converts a planar YUV 4:2:0 frame to RGB on the GPU. buildTextures queues a task that uploads
 * the Y plane at full size and the U and V planes at half width and height into three textures,
 * reusing texture ids until the frame size changes. onInit finds the sampler and matrix uniforms,
 * onInitialized loads the conversion matrix, and before each draw onDrawArraysPre binds the three
 * textures to their units. The fragment shader removes the video offsets from Y, U and V and
 * multiplies by the matrix. setRotation and setUseMTextureBuffer can replace the texture
 * coordinates onDraw passes on.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.util.Rotation;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.util.TextureRotationUtil;

public class GPUImageYUV420PFilter extends GPUImageFilter {
    private static final String YUV_VERTEX_SHADER = "" +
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
     * Example: a Y byte of 16 with U and V bytes of 128 gives yuv near zero and draws black; a Y
     * byte of 235 gives (235-16)/255 ≈ 0.859, times 1.164 ≈ 1.0, full white.
     */
    private static final String YUV_FRAGMENT_SHADER="" +
            "uniform lowp sampler2D tex_y;\n" +
            "uniform highp sampler2D tex_u;\n" +
            "uniform highp sampler2D tex_v;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp mat3 um3_ColorConversion;" +
            "uniform highp int show_yuv;" +
            "varying highp vec2 textureCoordinate;\n" +

            "void main() {\n" +
            "highp vec3 yuv;" +
            "highp vec3 rgb;" +

            "yuv.x = (texture2D(tex_y, textureCoordinate).r - (16.0 / 255.0));" +
            "yuv.y = (texture2D(tex_u, textureCoordinate).r - 0.5);" +
            "yuv.z = (texture2D(tex_v, textureCoordinate).r - 0.5);" +
            "rgb = um3_ColorConversion * yuv;" +

            "gl_FragColor = vec4(rgb, 1);" +

            "}\n";

    /**
     * Uniform locations found in onInit; they belong to the program the parent linked.
     */
    private int _yhandle,_uhandle,_vhandle;
    private int _mathandle,_showYUVHandle;
    /**
     * Sampler indices passed to glUniform1i; each must equal its unit's offset from GL_TEXTURE0,
     * e.g. 5 for GL_TEXTURE5. Only the six-argument constructor changes them.
     */
    private int _tIIIindex = 7,_tIIindex = 6,_tIindex = 5;
    private int _textureI = GLES20.GL_TEXTURE5,_textureII = GLES20.GL_TEXTURE6,_textureIII = GLES20.GL_TEXTURE7;
    /**
     * Size of the last upload, starting at 0, so the first non-empty frame counts as a size
     * change.
     */
    private int _video_width,_video_height;
    private Buffer yBuffer,uBuffer,vBuffer;
    /**
     * GL texture ids for the Y, U and V planes; -1 means not yet created.
     */
    private int _utid = -1,_vtid = -1,_ytid = -1;
    /** How the U plane is uploaded; the semi-planar subclass sends U and V pairs. */
    int uFormat = GLES20.GL_LUMINANCE;

    // BT.709 YUV to RGB conversion matrix, column-major
    private final float g_bt709[]={
        1.164f,  1.164f, 1.164f,
        0.0f, -0.213f, 2.112f,
        1.793f, -0.533f,   0.0f,
    };

    private int showYUV = 0;
    /**
     * When true, onDraw ignores the caller's texture coordinates and uses the buffer built by
     * setRotation.
     */
    private boolean useMTextureBuffer;

    private FloatBuffer mTextureCoordinatesBuffer;


    /**
     * Keeps the default sampler indices 5, 6 and 7, which match only the units GL_TEXTURE5 to
     * GL_TEXTURE7.
     */
    public GPUImageYUV420PFilter(int textureI,int textureII,int textureIII){
        super(YUV_VERTEX_SHADER,YUV_FRAGMENT_SHADER);
        _textureI = textureI;
        _textureII = textureII;
        _textureIII = textureIII;
    }
    public GPUImageYUV420PFilter(int textureI,int textureII,int textureIII,int tIindex,int tIIindex,int tIIIindex){
        super(YUV_VERTEX_SHADER,YUV_FRAGMENT_SHADER);
        _textureI = textureI;
        _textureII = textureII;
        _textureIII = textureIII;
        _tIindex = tIindex;
        _tIIindex = tIIindex;
        _tIIIindex = tIIIindex;
    }

    /**
     * Lets subclasses supply their own fragment shader; it needs tex_y, tex_u, tex_v and
     * um3_ColorConversion for the lookups in onInit to find them.
     */
    GPUImageYUV420PFilter(String fragmentShader,int textureI,int textureII,int textureIII) {
        super(YUV_VERTEX_SHADER, fragmentShader);
        _textureI = textureI;
        _textureII = textureII;
        _textureIII = textureIII;
    }



    @Override
    public void onInit() {
        super.onInit();

        // Runs after super.onInit so getProgram returns the linked program; a name the shader
        // lacks yields -1.
        _yhandle = GLES20.glGetUniformLocation(getProgram(), "tex_y");
        _uhandle = GLES20.glGetUniformLocation(getProgram(), "tex_u");
        _vhandle = GLES20.glGetUniformLocation(getProgram(), "tex_v");
        _mathandle = GLES20.glGetUniformLocation(getProgram(), "um3_ColorConversion");
        _showYUVHandle = GLES20.glGetUniformLocation(getProgram(), "show_yuv");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Each column multiplies one of Y, U and V: R = 1.164Y + 1.793V, G = 1.164Y - 0.213U -
        // 0.533V, B = 1.164Y + 2.112U.
        setUniformMatrix3f(_mathandle, g_bt709);
        setShowYUV(showYUV);
    }


    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // mTextureCoordinatesBuffer starts null, so setRotation must have run before
        // useMTextureBuffer is enabled.
        super.onDraw(
                textureId,
                cubeBuffer,
                useMTextureBuffer ? mTextureCoordinatesBuffer : textureBuffer);
    }

    private void setShowYUV(int showYUV) {
        this.showYUV = showYUV;
        setInteger(_showYUVHandle, this.showYUV);
    }


    /**
     * Stores the buffers now, but all GL work happens inside the runOnDraw task, which uploads the
     * buffers passed to that call.
     */
    public void buildTextures(final Buffer y, final Buffer u,final Buffer v,final int _width,final int _height){
        this.yBuffer = y;
        this.uBuffer = u;
        this.vBuffer = v;
        runOnDraw(() -> {
            // Compared with the size the last queued task saw; e.g. going from 1280x720 to
            // 1920x1080 deletes and regenerates all three textures.
            boolean videoSizeChanged = (_width != _video_width || _height != _video_height);
            if (videoSizeChanged) {
                _video_width = _width;
                _video_height = _height;
            }
            if(videoSizeChanged || _ytid < 0){
                // Deletes the old id before generating a new one so a resize leaves no orphaned
                // texture.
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
            // One byte per texel at full size; with GL_LUMINANCE the sampled .r is that byte
            // divided by 255.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, _width, _height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, y);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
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
            // Half size by integer division: 1280x720 gives 640x360, and an odd width of 641 gives
            // 320. With the semi-planar subclass's GL_LUMINANCE_ALPHA each texel takes two bytes,
            // so 640 texels cover a 1280-byte interleaved row.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, uFormat, _width/2, _height/2, 0, uFormat, GLES20.GL_UNSIGNED_BYTE, u);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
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
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        });
    }

    @Override
    protected void onDrawArraysPre() {
        // glActiveTexture takes the unit enum while glUniform1i takes its index, so each pair must
        // name the same unit.
        GLES20.glActiveTexture(_textureI);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _ytid);
        GLES20.glUniform1i(_yhandle, _tIindex);

        GLES20.glActiveTexture(_textureII);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _utid);
        GLES20.glUniform1i(_uhandle, _tIIindex);

        GLES20.glActiveTexture(_textureIII);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _vtid);
        GLES20.glUniform1i(_vhandle, _tIIIindex);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] buffer = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes give room for 8 four-byte floats; native order lets GL read the direct buffer
        // as floats, and flip moves the position back to 0 with the limit at the end of the data.
        ByteBuffer bBuffer = ByteBuffer.allocateDirect(32);
        bBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer fBuffer = bBuffer.asFloatBuffer();
        fBuffer.put(buffer);
        ((Buffer) fBuffer).flip();
        mTextureCoordinatesBuffer = fBuffer;
    }

    /**
     * Read on every onDraw, so switching takes effect with the next frame.
     */
    public void setUseMTextureBuffer(boolean useMTextureBuffer) {
        this.useMTextureBuffer = useMTextureBuffer;
    }
}
