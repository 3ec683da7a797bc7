// Sharp centre, blurred edges: a 9-tap Gaussian along blurStep is mixed in by distance.
// vignetteCenter is an offset from the image centre (the filter's default is (0,0)).
// If the vignette uniforms were never set (all 0) the filter's defaults 0.3 / 0.75 are used.
precision mediump float;

varying vec2 textureCoordinate;
varying vec2 blurStep;

uniform sampler2D inputImageTexture;
uniform vec2 vignetteCenter;
uniform float vignetteStart;
uniform float vignetteEnd;

void main()
{
    vec4 sharp = texture2D(inputImageTexture, textureCoordinate);
    vec4 sum = sharp * 0.18;
    sum += texture2D(inputImageTexture, textureCoordinate - 4.0 * blurStep) * 0.05;
    sum += texture2D(inputImageTexture, textureCoordinate - 3.0 * blurStep) * 0.09;
    sum += texture2D(inputImageTexture, textureCoordinate - 2.0 * blurStep) * 0.12;
    sum += texture2D(inputImageTexture, textureCoordinate - 1.0 * blurStep) * 0.15;
    sum += texture2D(inputImageTexture, textureCoordinate + 1.0 * blurStep) * 0.15;
    sum += texture2D(inputImageTexture, textureCoordinate + 2.0 * blurStep) * 0.12;
    sum += texture2D(inputImageTexture, textureCoordinate + 3.0 * blurStep) * 0.09;
    sum += texture2D(inputImageTexture, textureCoordinate + 4.0 * blurStep) * 0.05;

    float start = vignetteStart;
    float end = vignetteEnd;
    if (end <= start) {
        start = 0.3;
        end = 0.75;
    }
    float d = distance(textureCoordinate, vec2(0.5) + vignetteCenter);
    gl_FragColor = mix(sharp, sum, smoothstep(start, end, d));
}
