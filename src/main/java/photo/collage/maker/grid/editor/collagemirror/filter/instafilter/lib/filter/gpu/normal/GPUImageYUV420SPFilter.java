package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

import android.opengl.GLES20;

/**
 * Semi-planar variant: U and V arrive interleaved in one texture, uploaded as luminance-alpha
 * pairs and read from the red and alpha channels of tex_u. tex_v is declared but never sampled.
 */
class GPUImageYUV420SPFilter extends GPUImageYUV420PFilter {
    private static final String YUVSP_FRAGMENT_SHADER="" +
            "uniform lowp sampler2D tex_y;\n" +
            "uniform lowp sampler2D tex_u;\n" +
            "uniform lowp sampler2D tex_v;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp mat3 um3_ColorConversion;" +

            "varying highp vec2 textureCoordinate;\n" +

            "void main() {\n" +
            "mediump vec3 yuv;\n" +
            "lowp    vec3 rgb;\n" +

            "yuv.x = (texture2D(tex_y, textureCoordinate).r - (16.0 / 255.0));" +
            "yuv.yz = (texture2D(tex_u,  textureCoordinate).ra - vec2(0.5, 0.5));" +
            "rgb = um3_ColorConversion * yuv;" +

            "gl_FragColor = vec4(rgb, 1);" +

            "}\n";


    public GPUImageYUV420SPFilter(int textureI, int textureII, int textureIII) {
        super(YUVSP_FRAGMENT_SHADER,textureI,textureII,textureIII);
        uFormat = GLES20.GL_LUMINANCE_ALPHA;
    }
}
