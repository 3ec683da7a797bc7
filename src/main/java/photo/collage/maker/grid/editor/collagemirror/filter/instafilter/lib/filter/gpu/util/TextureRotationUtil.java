package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.util;

/**
 * Texture coordinates (4 corners, 8 floats) for a rotation and flips; the GPUImage library's
 * table, addressed with the project's Rotation.
 */
public final class TextureRotationUtil {

    private TextureRotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil.getRotation(
                jp.co.cyberagent.android.gpuimage.util.Rotation.valueOf(rotation.name()), flipHorizontal, flipVertical);
    }
}
