package photo.collage.maker.grid.editor.collagemirror.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * Offscreen filtering of one picture. The GPUImage library's renderer draws it into its pixel
 * buffer; render() is also the one drawing step of the instafilter stack (GPUFilter).
 * Stand-in: where no EGL display exists (Robolectric, no GPU) render() stands in for OpenGL and
 * hands back an unchanged copy, so the steps before and after it still run.
 */
public class GPUImage {
    private static Boolean eglAvailable;
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return render(image, filter == null ? new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter() : filter.engine);
    }

    /**
     * A new bitmap of the source's size with the filter applied; the source is left untouched
     * (never recycled). One picture at a time: each call makes and frees its own GL context on the
     * calling thread.
     */
    public static synchronized Bitmap render(Bitmap src, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
        if (!hasEgl()) {
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
        GPUImageRenderer renderer = new GPUImageRenderer(filter);
        renderer.setRotation(Rotation.NORMAL, false, false);
        PixelBuffer buffer = new PixelBuffer(src.getWidth(), src.getHeight());
        buffer.setRenderer(renderer);
        renderer.setImageBitmap(src, false);
        Bitmap result = buffer.getBitmap();
        filter.destroy();
        renderer.deleteImage();
        buffer.destroy();
        return result;
    }

    private static boolean hasEgl() {
        if (eglAvailable == null) {
            boolean ok;
            // EGL10 as the pixel buffer uses it (Robolectric fakes EGL14 but not this one)
            try {
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                ok = display != null && display != EGL10.EGL_NO_DISPLAY && egl.eglInitialize(display, new int[2]);
            } catch (Throwable t) {
                ok = false;
            }
            eglAvailable = ok;
        }
        return eglAvailable;
    }
}
