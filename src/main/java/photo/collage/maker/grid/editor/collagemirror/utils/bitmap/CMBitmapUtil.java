package photo.collage.maker.grid.editor.collagemirror.utils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Small bitmap helpers shared by the views and resources. Decoders return null on failure.
 */
public class CMBitmapUtil {

    /**
     * Detaches the image so its bitmap can be freed. The bitmap itself is not recycled: it may
     * still be held elsewhere (CMCollageOperationView shows its kept bgBitmap again; resource and
     * Glide bitmaps are shared), and once nothing holds it the collector frees it.
     */
    public static void RecycleImageView(ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }

    public static void ourBitmapRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap FlipHorizontal(Bitmap src, boolean recycleSrc) {
        return transform(src, -1, 1, 0, recycleSrc);
    }

    public static Bitmap FlipVertical(Bitmap src, boolean recycleSrc) {
        return transform(src, 1, -1, 0, recycleSrc);
    }

    /**
     * Scales src to exactly w x h (x and y independently, as CMMirrorView.zoomImg does), then
     * rotates it by degree.
     */
    public static Bitmap zoomImg(Bitmap src, int w, int h, boolean recycleSrc, int degree) {
        if (src == null) {
            return null;
        }
        return transform(src, w / (float) src.getWidth(), h / (float) src.getHeight(), degree, recycleSrc);
    }

    public static Bitmap scaleBitmap(Bitmap src, float factor) {
        return transform(src, factor, factor, 0, false);
    }

    /**
     * Scales src, keeping its aspect, so its width becomes width.
     */
    public static Bitmap sampeMinZoomFromBitmap(Bitmap src, int width) {
        if (src == null || width <= 0) {
            return src;
        }
        float scale = width / (float) src.getWidth();
        return transform(src, scale, scale, 0, false);
    }

    /**
     * Returns src itself when the matrix is the identity (Bitmap.createBitmap does so too).
     */
    private static Bitmap transform(Bitmap src, float sx, float sy, int degree, boolean recycleSrc) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        matrix.postRotate(degree);
        if (matrix.isIdentity()) {
            return src;
        }
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycleSrc && result != src) {
            src.recycle();
        }
        return result;
    }

    /**
     * Bounds only (outWidth/outHeight), or null if the uri can't be read.
     */
    public static BitmapFactory.Options bitmapOptionFromUri(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
            return options;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getImageFromSDFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
        return getImageFromAssetsFile(resources, fileName, 1);
    }

    /**
     * Decodes an asset at 1/inSampleSize of its size (rounded down to a power of two).
     */
    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        try (InputStream in = resources.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap getImageFromResourceFile(Resources resources, int id) {
        try {
            return BitmapFactory.decodeResource(resources, id);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
