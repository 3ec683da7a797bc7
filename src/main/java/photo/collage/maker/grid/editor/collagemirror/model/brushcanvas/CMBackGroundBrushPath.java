/*
 * Draws a freehand stroke filled with a tiled picture. The brush's icon is scaled to a square of
 * the resource's bmpsize, and a BitmapShader repeats it in both directions across a round-capped
 * stroke paint.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMBackGroundBrushPath extends CMBrushPath implements CMBACK,CMSHARE {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Bitmap usebitmap;
    public static boolean useuri;
    private Bitmap newbitmap;
    private Canvas mCoverCanvas;
    public CMBackGroundBrushPath(CMBrushRes res) {
        super(res);
        // Throws ClassCastException unless the resource is a CMBackGroundBrushRes, the type that
        // carries bmpsize.
        CMBackGroundBrushRes res1=(CMBackGroundBrushRes) res;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        Bitmap mb=res1.getIconBitmap();
        Bitmap cachebitmap=Bitmap.createScaledBitmap(mb,res1.getBmpsize(),res1.getBmpsize(),false);
        paint.setShader(new BitmapShader(cachebitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public void back() {

    }

    @Override
    public void share() {

    }

    @Override
    public void draw(Canvas canvas) {
        // The width follows the canvas: a canvas 1080 px wide at the default scale 0.02 gives
        // 21.6, which is rounded to 22.
        paint.setStrokeWidth(Math.round(canvas.getWidth() * strokeWidthScale));
        canvas.drawPath(path, paint);
    }

    @Override
    public CMBrushPath copyAndScaleCoords(float scale) {
        return this;
    }

}
