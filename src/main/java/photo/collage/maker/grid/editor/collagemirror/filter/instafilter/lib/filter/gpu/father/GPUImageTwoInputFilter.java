/*
 * Extends the project filter with a second input picture. setBitmap keeps the picture and queues
 * its upload with runOnDraw, and the upload runs on the GL thread at the next draw. onInit looks
 * up the second coordinate attribute and sampler, and onDrawArraysPre binds texture unit 3 and
 * feeds the coordinates before every draw. onDestroy deletes the texture and resets its id, which
 * lets onInitialized upload the kept picture again when the filter is reused.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.util.Rotation;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.util.TextureRotationUtil;

/**
 * A filter with a second picture (lookup table, tone map) bound as "inputImageTexture2" on
 * texture unit 3, as in the GPUImage library's two-input filter.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * Passes the vertex position through unchanged and forwards both texture coordinate sets to
     * the fragment shader, which samples inputImageTexture2 with textureCoordinate2.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /**
     * These locations are filled in onInit, so they are only meaningful once the program has been
     * built.
     */
    protected int filterSecondTextureCoordinateAttribute;
    protected int filterInputTextureUniform2;
    protected ByteBuffer mTexture2CoordinatesBuffer;
    private int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    private Bitmap bitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Runs in the constructor, so the coordinate buffer exists before the first draw reads it.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // After destroy() the texture is gone; upload the kept picture again.
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
    }

    /**
     * Keeps the picture (never recycled here: the filter may be drawn again) and uploads it on
     * the GL thread before the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        runOnDraw(() -> {
            // A texture that is already uploaded is kept; a new one is only made after onDestroy
            // has reset the id to NO_TEXTURE. The recycle check is repeated because the bitmap may
            // be recycled between queueing and the draw.
            if (filterSourceTexture2 == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                // The upload happens with unit 3 active, the same unit onDrawArraysPre binds.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the texture is deleted, the id is reset, so a later setBitmap or onInitialized
        // uploads the picture again instead of binding a deleted texture.
        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        // Vertex attribute enabling is state of the whole GL context, and other programs drawn in
        // between can change it, so it is enabled again before every draw.
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        // Points the sampler at unit 3, matching glActiveTexture(GL_TEXTURE3) above; otherwise the
        // shader would read whatever is bound to unit 0.
        GLES20.glUniform1i(filterInputTextureUniform2, 3);
        // glVertexAttribPointer reads from the buffer's current position, so the position is reset
        // to 0 to make it start at the first coordinate.
        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordinatesBuffer);
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold 8 floats: an (s, t) pair for each of the 4 quad corners. A direct buffer
        // in native byte order is what GL can read from.
        ByteBuffer buffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(coords);
        mTexture2CoordinatesBuffer = buffer;
    }
}
