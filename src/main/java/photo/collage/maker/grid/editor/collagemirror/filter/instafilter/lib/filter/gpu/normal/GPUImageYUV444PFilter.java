/*
 * Converts YUV frames to RGB where each plane texture holds a sample split over two channels, the
 * low byte in red and the high byte in alpha. Only the fragment shader differs; texture upload,
 * binding and the conversion matrix come from the parent.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

class GPUImageYUV444PFilter extends GPUImageYUV420PFilter {
    /**
     * Rebuilds each sample as (low*255 + high*255*256)/1023, so low 255 and high 3 give (255 +
     * 768)/1023 = 1.0, the top of a 0..1023 range, before the usual offsets are removed.
     */
    private static final String YUVP_FRAGMENT_SHADER="" +
            "uniform lowp sampler2D tex_y;\n" +
            "uniform lowp sampler2D tex_u;\n" +
            "uniform lowp sampler2D tex_v;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp mat3 um3_ColorConversion;" +

            "varying highp vec2 textureCoordinate;\n" +

            "void main() {\n" +
            "mediump vec3 yuv_l;\n" +
            "mediump vec3 yuv_h;\n" +
            "mediump vec3 yuv;" +
            "lowp    vec3 rgb;" +

            "yuv_l.x = texture2D(tex_y, textureCoordinate).r;" +
            "yuv_h.x = texture2D(tex_y, textureCoordinate).a;" +
            "yuv_l.y = texture2D(tex_u, textureCoordinate).r;" +
            "yuv_h.y = texture2D(tex_u, textureCoordinate).a;" +
            "yuv_l.z = texture2D(tex_v, textureCoordinate).r;" +
            "yuv_h.z = texture2D(tex_v, textureCoordinate).a;" +
            "yuv = (yuv_l * 255.0 + yuv_h * 255.0 * 256.0) / (1023.0) - vec3(16.0 / 255.0, 0.5, 0.5);" +
            "rgb = um3_ColorConversion * yuv;" +

            "gl_FragColor = vec4(rgb, 1);" +

            "}\n";


    public GPUImageYUV444PFilter(int textureI, int textureII, int textureIII) {
        super(YUVP_FRAGMENT_SHADER,textureI,textureII,textureIII);
    }
}
