package photo.collage.maker.grid.editor.collagemirror.filter.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImage;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterFactory;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.listener.CMOnPostFilteredListener;

/**
 * Applies a filter to a picture. Results are new bitmaps; the source is never recycled (callers
 * keep cached originals). The async calls work on one background thread, in call order, and
 * answer on the main thread.
 */
public class GPUFilter {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Bitmap filterForType(Context context, Bitmap src, GPUFilterType type) {
        return filterForFilter(src, GPUFilterFactory.createFilterForType(context, type));
    }

    /**
     * Null when the source is gone (the filter bar recycles its shared thumbnail on close).
     */
    public static Bitmap filterForFilter(Bitmap src, GPUImageFilter filter) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        return GPUImage.render(src, filter);
    }

    public static void asyncFilterForType(Context context, Bitmap src, GPUFilterType type,
                                          CMOnPostFilteredListener listener) {
        WORKER.execute(() -> post(filterForType(context, src, type), listener));
    }

    public static void asyncFilterForFilter(Bitmap src, GPUImageFilter filter, CMOnPostFilteredListener listener) {
        WORKER.execute(() -> post(filterForFilter(src, filter), listener));
    }

    private static void post(Bitmap result, CMOnPostFilteredListener listener) {
        MAIN.post(() -> listener.postFiltered(result));
    }
}
