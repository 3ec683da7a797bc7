/*
 * Draws its bitmap clipped to either a circle or a rounded rectangle, with an optional selection
 * outline on top. onDraw paints the mask shape into an offscreen layer, draws the bitmap with
 * SRC_IN so only pixels over the mask survive, then strokes the outline with no transfer mode.
 * setCircle and setChoose switch the mode and the outline and then invalidate. setColor replaces
 * the image with a flat-colour bitmap. With no drawable, the parent's normal drawing is used.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.image.CMIgnoreRecycleImageView;

@SuppressLint("AppCompatCustomView")
public class CMRoundRectImageView extends CMIgnoreRecycleImageView implements CMBACK, CMUnused {
    /**
     * Outline stroke width in pixels. Because it is static, changing it affects every instance at
     * its next draw.
     */
    public static int side = 2;
    private boolean isCircle = false;
    private boolean isChoose = false;

    public CMRoundRectImageView(Context context) {
        this(context, null);
    }

    public CMRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Turns on bitmap filtering and anti-aliasing for all drawing on this canvas, so scaled
        // bitmaps and shape edges are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The drawable must be a BitmapDrawable; any other drawable type fails this cast.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Drawing into a separate layer makes SRC_IN composite only against the mask drawn
            // below, not against what is already on screen.
            int layer_ID = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#5580ef"));
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            RectF bdr = new RectF();
            if (isCircle) {
                // Integer division: a 101-pixel-wide view gets centre 50 and radius 50. The radius
                // comes from the width only, so a non-square view is clipped to a circle sized by
                // its width.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
            } else {
                bdr.set(0, 0, getWidth(), getHeight());
                // The corner radius scales with screen width; for example, a 1080-pixel screen
                // gives 7.2.
                float r = CMScreenInfoUtil.screenWidth(getContext()) / 150f;
                canvas.drawRoundRect(bdr, r, r, paint);
            }
            // From here on the bitmap keeps only the pixels where the mask shape was painted, and
            // the mask's fixed colour is replaced.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (isCircle) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Circle mode uses the view's image matrix, so the scale type decides where
                    // the bitmap sits.
                    canvas.drawBitmap(bitmap, getImageMatrix(), paint);
                }
                if (isChoose) {
                    paint.setXfermode(null);
                    paint.setStrokeWidth(side);
                    paint.setStyle(Paint.Style.STROKE);
                    // The radius shrinks by the stroke width so the stroke stays inside: width 100
                    // and side 2 give radius 49, with the stroke covering 48 to 50.
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - side) / 2, paint);
                }
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Rectangle mode stretches the whole bitmap to the view bounds and ignores the
                    // image matrix.
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bdr, paint);
                }
                if (isChoose) {
                    paint.setXfermode(null);
                    paint.setStrokeWidth(side);
                    paint.setStyle(Paint.Style.STROKE);
                    // The outline is centred on the view edge, so only half of its width falls
                    // inside the layer.
                    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                }
            }
            paint.setXfermode(null);
            // Composites the masked layer back onto the view's canvas.
            canvas.restoreToCount(layer_ID);
        } else {
            super.onDraw(canvas);
        }
    }

    public boolean isCircle() {
        return isCircle;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
        invalidate();
    }

    public void setColor(int color) {
        // Rectangle mode stretches the image to the view, so a 20x20 bitmap is enough. It replaces
        // any previous image.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        setImageBitmap(bitmap);
    }

    @Override
    public void unUsed() {
    }
}
