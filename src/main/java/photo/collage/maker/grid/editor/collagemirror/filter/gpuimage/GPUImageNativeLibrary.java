/*
 * Loads the "gpuimage-library" native library the first time the class is used and exposes its two
 * YUV-to-int-pixel conversions.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.gpuimage;

class GPUImageNativeLibrary {
    static {
        System.loadLibrary("gpuimage-library");
    }

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

}
