// One pass of the vignette blur (used for both passes). The two-pass base sets
// texelWidthOffset / texelHeightOffset so each pass blurs along one axis.
attribute vec4 position;
attribute vec4 inputTextureCoordinate;

uniform float texelWidthOffset;
uniform float texelHeightOffset;

varying vec2 textureCoordinate;
varying vec2 blurStep;

void main()
{
    gl_Position = position;
    textureCoordinate = inputTextureCoordinate.xy;
    blurStep = vec2(texelWidthOffset, texelHeightOffset);
}
