package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Per-channel tone curve from a 256x1 map: pixel x holds the outputs for input level x, red in
 * its red channel, green in green, blue in blue (out.r = map[in.r].r, ...). The cmfilter tone
 * maps and GPUImageFilterCreator.curveMap use this layout.
 */
public class GPUImageToneCurveMapFilter extends GPUImageTwoInputFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float mixturePercent;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            // level v sits at the centre of texel v: (v * 255 + 0.5) / 256
            "    vec3 x = color.rgb * (255.0 / 256.0) + 0.5 / 256.0;\n" +
            "    vec3 mapped = vec3(texture2D(inputImageTexture2, vec2(x.r, 0.5)).r,\n" +
            "                       texture2D(inputImageTexture2, vec2(x.g, 0.5)).g,\n" +
            "                       texture2D(inputImageTexture2, vec2(x.b, 0.5)).b);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, mapped, mixturePercent), color.a);\n" +
            "}";

    public GPUImageToneCurveMapFilter() {
        super(FRAGMENT_SHADER);
    }
}
