/*
 * Sticker that draws a bitmap through the inherited transform matrix, optionally with a
 * pre-rendered border and a stroked outline. setBitmap stores the source bitmap and derives
 * showbit, the image actually drawn. showbit is the source itself when bordertype is 0, otherwise
 * a same-size copy from drawcolorfulline with a filled frame around a shrunken source.
 * drawInCanvas draws showbit and, unless one-picture mode is on or the frame is hidden, first
 * strokes a rectangle just outside the bitmap bounds, mapped by the same transform. One cached
 * gradient shader serves both drawing paths.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.CMSticker;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;

public class CMDiySticker extends CMSticker implements CMSHARE {
    private Uri uri;
    private boolean isSelect;
    /**
     * Border style baked into showbit: 0 none, 1 gradient fill, 2 white, 3 black, as chosen in
     * drawcolorfulline.
     */
    private int bordertype = 0;
    private boolean iscolorful = false;
    private Shader shader;
    private Paint dashPaint;
    private boolean isNumber;
    private boolean isshadow = false;
    private int shadowcolor;
    private boolean isshowframer = true;
    /**
     * Bitmap that drawInCanvas renders; either the same object as bitmap or a bordered copy of the
     * same size.
     */
    private Bitmap showbit;
    private int outlinecolor = Color.WHITE;
    private float outlinewidth = 1f * 2;
    private CMBitwithuri bitwithuri;
    public CMDiySticker(int drawableResId) {
        super(drawableResId);
    }


    public boolean isIsshowframer() {
        return isshowframer;
    }

    public void setIsshowframer(boolean isshowframer) {
        this.isshowframer = isshowframer;
    }

    public boolean isIscolorful() {
        return iscolorful;
    }

    public void setIscolorful(boolean iscolorful) {
        this.iscolorful = iscolorful;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getOutlinecolor() {
        return outlinecolor;
    }

    public void setOutlinecolor(int outlinecolor) {
        this.outlinecolor = outlinecolor;
    }

    public void setOutlinewidth(float outlinewidth) {
        this.outlinewidth = outlinewidth;
    }

    public void setIsshadow(boolean isshadow, int shadowcolor) {
        this.isshadow = isshadow;
        this.shadowcolor = shadowcolor;
    }

    @Override
    public void setIsonepic(boolean isonepic) {
        // A call with either value hides the outline frame; only setIsshowframer turns it back on.
        super.setIsonepic(isonepic);
        isshowframer = false;
    }

    @Override
    public void drawInCanvas(Canvas canvas) {
        //画图
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        if (showbit != null) {
            if (!isIsonepic() && isshowframer) {
                drawoutline(canvas);
            }
            canvas.drawBitmap(showbit, transform, mPaint);
        }
    }

    /**
     * Rebuilds showbit only when the type actually changes; the rebuild reads bitmap, so a bitmap
     * must be set before a non-zero type is applied.
     */
    public void setBordertype(int biordertype) {
        if(bordertype != biordertype)
        {
            this.bordertype = biordertype;
            drawcolorfulline();
        }
    }

    private void drawoutline(Canvas canvas) {
        if (dashPaint == null) {
            dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dashPaint.setStyle(Paint.Style.STROKE);
        }
        // Stroke width is read on every draw, so setOutlinewidth changes both the stroke and the
        // offset m below.
        dashPaint.setStrokeWidth(outlinewidth);
        if (iscolorful) {
            // The gradient is sized from showbit at first use and then reused, also by
            // drawcolorfulline, so a later bitmap of another size keeps the old span; MIRROR
            // tiling reflects it beyond that span.
            if (shader == null) {
                shader = new LinearGradient(0, 0, showbit.getWidth(), showbit.getHeight(), new int[]{
                        Color.parseColor("#f93522"),
                        Color.parseColor("#f7f03e"),
                        Color.parseColor("#43ef78"),
                        Color.parseColor("#3288f9")
                }, null, Shader.TileMode.MIRROR);
            }
            dashPaint.setShader(shader);
        } else {
            dashPaint.setShader(null);
        }

        // With a shader set, the shader supplies the stroke colour, so outlinecolor only shows
        // when iscolorful is false.
        dashPaint.setColor(outlinecolor);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // With the default width 2, m is about 0.67, so the corners in bitmap space are (-0.67,
        // -0.67) and (w+0.67, h+0.67).
        float m = outlinewidth / 3;
        float[] lines = new float[8];
        lines[0] = -m;
        lines[1] = -m;

        lines[2] = width + m;
        lines[3] = -m;

        lines[4] = width + m;
        lines[5] = height + m;

        lines[6] = -m;
        lines[7] = height + m;
        // Mapping the corners through transform puts the outline in canvas space, rotated and
        // scaled with the sticker, while the stroke width stays in canvas pixels.
        transform.mapPoints(lines);
        Path path = new Path();
        path.moveTo(lines[0], lines[1]);
        path.lineTo(lines[2], lines[3]);
        path.lineTo(lines[4], lines[5]);
        path.lineTo(lines[6], lines[7]);
        path.close();

        canvas.drawPath(path, dashPaint);
    }

    @Override
    public  void setBitmap(Bitmap bitmap) {
        if(this.bitmap !=null)
        {
            this.bitmap = null;
            showbit = null;
        }

        this.bitmap = bitmap;
        if(bordertype == 0 || bitmap == null)
        showbit = bitmap;
        else
            drawcolorfulline();

        if(this.bitmap!=null)
        {

            // Both limits are divided by the longer side, e.g. a 400x200 bitmap uses maxsize / 400
            // and minsize / 400.
            maxscale = CMStickerRenderable.maxsize / Math.max(this.bitmap.getWidth(),
                    this.bitmap.getHeight());
            minscale = CMStickerRenderable.minsize / Math.max(this.bitmap.getWidth(),
                    this.bitmap.getHeight());

        }
        // Paint-level smoothing is switched off here; drawInCanvas sets a draw filter with flags
        // 3, i.e. Paint.ANTI_ALIAS_FLAG and Paint.FILTER_BITMAP_FLAG.
        mPaint.setAntiAlias(false);
        mPaint.setFilterBitmap(false);
    }

    public Bitmap getShowbit() {
        return showbit;
    }

    /**
     * Fills a same-size bitmap with the border paint, then draws the source scaled into a
     * rectangle inset by the border width, so the fill remains as a frame.
     */
    private void drawcolorfulline() {
        if(bordertype == 0)
        {
            showbit = null;
            showbit = bitmap;
            return;
        }
        Paint pp = new Paint();
        // Types other than 1, 2 and 3 leave pp with the default Paint colour, black.
        if (bordertype == 2) {
            pp.setColor(Color.WHITE);
        } else if (bordertype == 3) {
            pp.setColor(Color.BLACK);
        }else if(bordertype == 1) {
            if (shader == null) {
                shader = new LinearGradient(0, 0, showbit.getWidth(), showbit.getHeight(), new int[]{
                        Color.parseColor("#f93522"),
                        Color.parseColor("#f7f03e"),
                        Color.parseColor("#43ef78"),
                        Color.parseColor("#3288f9")
                }, null, Shader.TileMode.MIRROR);

            }
            pp.setShader(shader);
        }
        // If dip2px returns 9 here, a 300x300 source is drawn into (9, 9, 291, 291), 18 px smaller
        // on each axis.
        int outlinewidth = CMScreenInfoUtil.dip2px(CMFotoCollageApplication.context, 3.0F);
        Bitmap bit ;
        int widthbitmap =bitmap.getWidth();
        int heightbitmap = bitmap.getHeight();

        // An OutOfMemoryError on the ARGB_8888 copy retries with ARGB_4444, half the bytes per
        // pixel; a second failure propagates.
        try {
            bit = Bitmap.createBitmap( widthbitmap,heightbitmap, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bit = Bitmap.createBitmap( widthbitmap, heightbitmap, Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(bit);
        canvas.drawRect(new Rect(0, 0, widthbitmap,
                heightbitmap), pp);
        Rect sRectDst = new Rect(outlinewidth,
                outlinewidth, widthbitmap- outlinewidth, heightbitmap - outlinewidth);
        Paint pp2 = new Paint();
        pp2.setAntiAlias(true);

        canvas.drawBitmap(bitmap, null,
                sRectDst, pp2);
        showbit = null;
        showbit = bit;
    }


    @Override
    public void share() {

    }

    public void setBitwithuri(CMBitwithuri bitwithuri) {
        this.bitwithuri = bitwithuri;
    }

    public CMBitwithuri getBitwithuri() {
        return bitwithuri;
    }
}
