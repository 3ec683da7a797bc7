package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.cpu.normal.CMFastBlurFilter;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

/**
 * A resource that also has a full-size image (imageType + imageID or imageFileName), e.g. a
 * background, texture, sticker or mirror shape.
 */
public class CMImageRes extends CMRes {

    /**
     * How the image fills its area; the templates only use TITLE (tiled).
     */
    public enum FitType {
        TITLE
    }

    public interface OnResImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFaile();
    }

    protected LocationType imageType;
    protected String imageFileName;
    protected int imageID;
    private boolean repeat;
    private FitType scaleType;

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setScaleType(FitType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * A fresh full-size image, or null (also for FILTERED, which the users build themselves from
     * the photo).
     */
    public Bitmap getLocalImageBitmap() {
        if (imageType == null || context == null) {
            return null;
        }
        switch (imageType) {
            case RES:
                return CMBitmapUtil.getImageFromResourceFile(getResources(), imageID);
            case ASSERT:
                return CMBitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
            case CACHE:
            case ONLINE:
                return imageFileName == null ? null : BitmapFactory.decodeFile(imageFileName);
            case BLUR:
                // The collage's own blurred background: imageFileName is the photo's uri.
                Bitmap photo = imageFileName == null ? null : CMBitmapCrop.CropItemImage(context, Uri.parse(imageFileName), 200);
                return photo == null ? null : CMFastBlurFilter.blur(CMBitmapCrop.cropCenterScaleBitmap(photo, 200, 200), 13, true);
            default:
                return null;
        }
    }

    /**
     * The image at exactly width x height.
     */
    protected Bitmap getLocalImageBitmap(int width, int height) {
        Bitmap bitmap = getLocalImageBitmap();
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * getLocalImageBitmap off the UI thread; the listener runs on the main thread, with
     * onImageLoadFaile when nothing could be decoded.
     */
    public void getImageBitmap(Context context, OnResImageLoadListener listener) {
        if (this.context == null) {
            this.context = context;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap bitmap = getLocalImageBitmap();
            main.post(() -> {
                if (bitmap != null) {
                    listener.onImageLoadFinish(bitmap);
                } else {
                    listener.onImageLoadFaile();
                }
            });
        });
    }
}
