/*
 * A gradient background item that draws itself into bitmaps on request instead of loading an
 * image. It holds colors, a current and an original orientation, and a gradient type.
 * getGradientDrawable combines these into a new rectangle GradientDrawable, and the bitmap methods
 * paint that drawable into a new bitmap of the requested size.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;

public class CMGradientRes extends CMImageRes {

    private int[] mColors;
    private GradientDrawable.Orientation mOrientation;
    private GradientDrawable.Orientation mOriginalOrientation;
    private int mGraType = 0;

    public CMGradientRes() {
        // A two-slot array until setColors replaces it; setColors keeps the caller's array itself,
        // so later writes to that array show up in drawings.
        mColors = new int[2];
    }

    public int getGraType() {
        return mGraType;
    }

    public void setGraType(int gType) {
        mGraType = gType;
    }

    public GradientDrawable.Orientation getOriention() {
        return mOrientation;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        mOrientation = orientation;
    }

    public GradientDrawable.Orientation getOriginalOriention() {
        return mOriginalOrientation;
    }

    public void setOriginalOrientation(GradientDrawable.Orientation orientation) {
        mOriginalOrientation = orientation;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public GradientDrawable getGradientDrawable() {
        // Builds a new drawable on each call, so setting bounds on one result never affects
        // another.
        final GradientDrawable mDrawable = new GradientDrawable(mOrientation,
                mColors);
        mDrawable.setGradientType(mGraType);

        mDrawable.setShape(GradientDrawable.RECTANGLE);
        return mDrawable;
    }

    @Override
    protected Bitmap getLocalImageBitmap(int width, int height) {

        GradientDrawable gradientDrawable = getGradientDrawable();
        gradientDrawable.setBounds(0, 0, width, height);
        gradientDrawable.setSize(width, height);

        // A drawable that is not fully opaque needs an alpha channel, so it gets ARGB_8888;
        // otherwise RGB_565 uses two bytes per pixel instead of four.
        Config config = gradientDrawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                : Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        gradientDrawable.draw(canvas);

        return bitmap;
    }

    /**
     * The collage background asks without a size and stretches the image over the collage, so one
     * square of the blur background's size does.
     */
    @Override
    public Bitmap getLocalImageBitmap() {
        return getLocalImageBitmap(200, 200);
    }

    @Override
    public Bitmap getIconBitmap() {
        // Icons are 120x120, which is 120*120*2 = 28,800 bytes when opaque.
        return getLocalImageBitmap(120, 120);
    }

}
