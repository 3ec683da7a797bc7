/*
 * Renders the text of a CMTextDrawer into an off-screen bitmap and draws that bitmap as a sticker,
 * using the inherited transform matrix and alpha. updateBitmap must run before the sticker has a
 * size or shows anything: until then getWidth and getHeight return 0 and drawInCanvas draws
 * nothing. It enlarges the drawer's text size for the render by a factor chosen from the screen
 * height in dp, then restores the original size. releaseImage recycles the bitmap, so a later
 * updateBitmap is needed to rebuild it.
 */
package photo.collage.maker.grid.editor.collagemirror.views.text.sticker.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMSticker;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;

public class CMSmallTextSticker extends CMSticker implements CMBACK {
    private Bitmap bitmap;
    private CMTextDrawer textDrawer;
    /**
     * The value 50 is replaced in the constructor by the show_text_padding dimension resource.
     */
    private int textPadding = 50;

    public CMSmallTextSticker(Context context, CMTextDrawer _textDrawer) {
        super(50);
        textDrawer = _textDrawer;
        textPadding = (int) context.getResources().getDimension(R.dimen.show_text_padding);

    }

    public void updateBitmap() {


        // Heights below 200 dp keep the 3.5 factor; for example, 320 dp picks 2, so a base size of
        // 20 renders at 40.
        int l = CMScreenInfoUtil.screenHeightDp(textDrawer.getContext());
        float scaletxtsize = 3.5f;
        if (l >= 200 && l < 300) {
            scaletxtsize = 2.5f;
        } else if (l >= 300 && l < 350) {
            scaletxtsize = 2f;
        } else if (l >= 350) {
            scaletxtsize = 1.5f;
        }
        float baseTextSize = textDrawer.getTextSize();
        textDrawer.setTextSize(baseTextSize * scaletxtsize);


        // These sizes are read while the scaled text size is in effect.
        int contentRectW = textDrawer.getContentRect().width();
        int contentRectH = textDrawer.getContentRect().height();

        int textW = (int) textDrawer.getTextContentRect().right;
        int textH = (int) textDrawer.getTextContentRect().bottom;

        // Padding is added on both sides, and the text is centred in the result: content width 100
        // with padding 50 gives 200, and text width 120 then gives left = (200 - 120) / 2 = 40.
        contentRectW = contentRectW + textPadding * 2;
        contentRectH = contentRectH + textPadding * 2;


        int left = (contentRectW - textW) / 2;
        int top = (contentRectH - textH) / 2;


        // With a zero or negative size nothing is rendered, and any bitmap from an earlier call is
        // kept.
        if (contentRectW > 0 && contentRectH > 0) {
            try {
                bitmap = Bitmap.createBitmap(contentRectW, contentRectH,
                        Bitmap.Config.ARGB_4444);

            } catch (Exception | OutOfMemoryError e) {
                // If allocation fails, it retries at half and then at a quarter of each dimension.
                try {
                    bitmap = Bitmap.createBitmap(contentRectW / 2, contentRectH / 2,
                            Bitmap.Config.ARGB_4444);

                    e.printStackTrace();
                } catch (Exception | OutOfMemoryError e1) {
                    try {
                        bitmap = Bitmap.createBitmap(contentRectW / 4, contentRectH / 4,
                                Bitmap.Config.ARGB_4444);
                    } catch (Exception | OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
            } finally {
                // When no bitmap is held after the retries, a 50 by 50 bitmap is the last resort,
                // so the Canvas below gets a non-null bitmap.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(50, 50,
                            Bitmap.Config.ARGB_4444);
                }
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            textDrawer.drawInCanvas(canvas, left, top);
        }
        // Restoring the base size leaves the drawer's stored text size unchanged by the render.
        textDrawer.setTextSize(baseTextSize);

    }

    @Override
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }


    @Override
    public void drawInCanvas(Canvas canvas) {
        if (bitmap != null) {
            // The inherited transform places the bitmap on the target canvas.
            Matrix matrix = this.transform;
            if (bitmap != null) {
                float sx = bitmap.getWidth() / bitmap.getWidth();
                float sy = bitmap.getHeight() / bitmap.getHeight();
                float s = sx >= sy ? sy : sx;
                matrix.postScale(s, s);
            }
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            // The alpha comes from the base sticker and is applied to the whole bitmap.
            paint.setAlpha(alpha);
            paint.setAntiAlias(true);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }


    //	Release previous used resource
    public void releaseImage() {
        // A bitmap is recycled only if it is not already recycled, and the field is then nulled,
        // so the size getters return 0 and drawing is skipped until updateBitmap runs.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmap = null;
    }

    @Override
    public void back() {
    }

    public CMTextDrawer getTextDrawer() {
        return textDrawer;
    }

    /**
     * Swapping the drawer does not re-render; updateBitmap must run again for the new text to
     * show.
     */
    public void setTextDrawer(CMTextDrawer _textDrawer) {
        this.textDrawer = _textDrawer;
    }
}
