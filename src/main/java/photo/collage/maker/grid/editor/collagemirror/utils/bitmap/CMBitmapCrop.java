package photo.collage.maker.grid.editor.collagemirror.utils.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Decoding of picked photos at a bounded size, plus the small crops the blur backgrounds use.
 */
public class CMBitmapCrop {
    /**
     * Memory class of the device in MB, set by the Application at start.
     */
    public static int allmerroy;

    /**
     * The one decode routine behind every "uri at size" loader: file:// and content:// uris, the
     * longer side scaled down to at most size, EXIF rotation applied (callers assume upright
     * pixels). On OutOfMemoryError it retries at half the size. Returns null on failure.
     */
    public static Bitmap CropItemImage(Context context, Uri uri, int size) {
        if (context == null || uri == null || size <= 0) {
            return null;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // Largest power of two that still leaves the longer side at least size.
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longer / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min(1f, size / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            int degree = readPictureDegree(context, uri);
            if (scale < 1f || degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(degree);
                Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (result != bitmap) {
                    bitmap.recycle();
                }
                bitmap = result;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return size > 100 ? CropItemImage(context, uri, size / 2) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clockwise EXIF rotation in degrees, as CMLongPicView.readPictureDegree reads it, but from a
     * uri: a path for file://, the stream on API 24+, else the gallery's ORIENTATION column.
     */
    private static int readPictureDegree(Context context, Uri uri) {
        try {
            ExifInterface exif;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    exif = new ExifInterface(in);
                }
            } else {
                try (Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
                    return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
                }
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Centre-crops src to the w:h aspect and scales it to exactly w x h. src is left untouched
     * (callers keep using it).
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
        if (src == null || src.isRecycled() || w <= 0 || h <= 0) {
            return null;
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        float scale = Math.max(w / (float) srcW, h / (float) srcH);
        int cropW = Math.min(srcW, Math.round(w / scale));
        int cropH = Math.min(srcH, Math.round(h / scale));
        Matrix matrix = new Matrix();
        matrix.postScale(w / (float) cropW, h / (float) cropH);
        return Bitmap.createBitmap(src, (srcW - cropW) / 2, (srcH - cropH) / 2, cropW, cropH, matrix, true);
    }

    /**
     * Shrinks src so its longer side is at most size, for a blur background, after rotating it by
     * degree (0 or less: no rotation). src is a throwaway copy and is recycled when a new bitmap
     * is made.
     */
    public static Bitmap realCropFromBitmap(Bitmap src, int degree, int size) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        float scale = Math.min(1f, size / (float) Math.max(src.getWidth(), src.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (degree > 0) {
            matrix.postRotate(degree);
        }
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (result != src) {
            src.recycle();
        }
        return result;
    }
}
