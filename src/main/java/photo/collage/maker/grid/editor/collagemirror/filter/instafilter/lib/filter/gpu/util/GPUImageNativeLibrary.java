/*
 * Loads gpuimage-library when the class initializes and exposes native conversions from a YUV byte
 * array of the given width and height into int pixels written to out.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.util;

public class GPUImageNativeLibrary {
  static {
    try {
      System.loadLibrary("gpuimage-library");
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public native static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

  public native static void YUVtoARBG(byte[] yuv, int width, int height, int[] out);
}
