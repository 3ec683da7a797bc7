/*
 * Draws an image layout's bitmap clipped to a path. Inside an offscreen layer it paints the path
 * as a white mask bitmap, with a band along its outline erased by DST_OUT, then composites the
 * image over it with SRC_IN so that only masked pixels survive. drawInView uses the live path and
 * image matrix, then lays an optional dark tint and mask colour on top, telling the listener
 * before and after. drawInBitmap repeats the compositing at output resolution by scaling a copy of
 * the path and the image matrix, and acts only for CMSpecialShapePathImageLayout.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.socks.library.KLog;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.graphics.CMFastBitmapDrawable;

public class CMSpecialPathMaskDrawExecutor implements CMLayoutDrawInterface, CMUnused {

    private final CMImageLayout imageLayout;
    private Path mPath;

    private Paint mPaint;


    /**
     * Stored doubled because a stroke is centred on the path, so only half of it erases inward
     * from the edge.
     */
    private float strokeWidth = 3 * 2;
    private CMDrawCompleteListener drawCompleteListener;

    public CMSpecialPathMaskDrawExecutor(CMImageLayout imageLayout){
        this.imageLayout=imageLayout;
        initPaint();
    }
    public CMSpecialPathMaskDrawExecutor(CMImageLayout imageLayout,Path mPath) {
        this.mPath=mPath;
        this.imageLayout=imageLayout;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setColor(Color.WHITE);
    }

    public void setPath(Path mPath){
        this.mPath=mPath;
    }

    /**
     * setStrokeWidth(4) stores 8, and DST_OUT then clears a 4-pixel band inside the shape's edge.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth * 2;
    }

    /**
     * Produces a full-size mask: the path is filled with mPaint, whose xfermode must be null at
     * this point, then its outline is stroked with DST_OUT to punch out the border band. A null
     * path yields a fully transparent bitmap.
     */
    private Bitmap drawPathBitmap(int width,int height,Path path) {
        Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);   //初始化canvas
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //  新建Paint对象
        paint.setStyle(Paint.Style.FILL);

        if (path != null)
            canvas.drawPath(path, mPaint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (path != null)
            canvas.drawPath(path, paint);

        return bitmap;
    }

    /**
     * Renders the source through the given matrix into a transparent bitmap the size of the
     * canvas, so it lines up pixel for pixel with the mask.
     */
    private Bitmap drawBitmap(int width,int height,Bitmap source, Matrix matrix) {
        Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);   //初始化canvas
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //  新建Paint对象
        if (source != null)
            canvas.drawBitmap(source, matrix, paint);
        return bitmap;
    }

    /**
     * Fully transparent; composited with SRC_IN, it clears the masked area, so nothing shows when
     * no bitmap is available.
     */
    private Bitmap drawNullBitmap(int width,int height){
        Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Renders the layout's bitmap through its image matrix; the result stays transparent if the
     * bitmap is missing or recycled.
     */
    Bitmap makeImage(int width,int height){
        Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);   //初始化canvas
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); //  新建Paint对象
        Bitmap sourceBitmap = imageLayout.getmBitmap();
        if (sourceBitmap != null && !sourceBitmap.isRecycled())
            canvas.drawBitmap(imageLayout.getmBitmap(),imageLayout.getImageMatrix(), paint);
        return bitmap;
    }

    @Override
    public void drawInView(Canvas canvas) {
        // Forces anti-aliasing and bitmap filtering on for every paint drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The layer confines the SRC_IN composite to the mask, so pixels already on the canvas are
        // not cut away.
        int layerID = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null , Canvas.ALL_SAVE_FLAG);
        if (drawCompleteListener != null)
            drawCompleteListener.drawStart();
        //绘制上层不规则目标图形
        canvas.drawBitmap(drawPathBitmap(canvas.getWidth(),canvas.getHeight(),mPath), 0, 0, mPaint);


        //绘制源图像
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setStyle(Paint.Style.FILL);
        Bitmap sourceBitmap = imageLayout.getmBitmap();
        // SRC_IN keeps the image only where the mask has alpha, and the mask's alpha scales the
        // result.
        if (sourceBitmap != null && !sourceBitmap.isRecycled())
            canvas.drawBitmap(drawBitmap(canvas.getWidth(), canvas.getHeight(), sourceBitmap, imageLayout.getImageMatrix()), 0, 0, mPaint);
        else
            canvas.drawBitmap(drawNullBitmap(canvas.getWidth(), canvas.getHeight()), 0, 0, mPaint);

        // Reset is required because the next drawPathBitmap fills the mask with mPaint; with
        // SRC_IN left set, that fill would draw nothing on the empty bitmap.
        mPaint.setXfermode(null);
        //Restore
        canvas.restoreToCount(layerID);
        //内滤镜
        if (imageLayout.isAvoid()) {
            // The semi-transparent dark tint covers only the path for the special shape layout,
            // and the whole canvas otherwise.
            if (imageLayout instanceof CMSpecialShapePathImageLayout && mPath !=null) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(mPath,paint);
            } else
                canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (imageLayout.isMaskColor())
            canvas.drawColor(imageLayout.getMaskColor());
        if (drawCompleteListener != null)
            drawCompleteListener.drawComplete();
    }

    /**
     * Output pass: scale is the source-to-target width ratio, so 2000 over 1000 gives 2. The
     * copied path is scaled and moved to the cell's output position; the image matrix is first
     * shifted to the cell's on-screen position and then scaled by the same factor.
     */
    @Override
    public void drawInBitmap(Canvas canvas, int srcBitmapWidth, int srcBitmapHeight, int tagetBitmapWidth, int targetBitmapHeight) {
        KLog.e();
        if (imageLayout instanceof CMSpecialShapePathImageLayout) {
            CMSpecialShapePathImageLayout imageView= (CMSpecialShapePathImageLayout) imageLayout;
            RectF rectF=new RectF();
            imageView.getShowLocationRect(rectF);
            CMCollageConfig.getSingleton();
            CMFastBitmapDrawable drawable=(CMFastBitmapDrawable)imageView.getDrawable();
            if (drawable != null) {
                Bitmap source= drawable.getBitmap();
                if (source != null && !source.isRecycled()) {
                    Matrix showMatrix = imageView.getImageViewMatrix();
                    Matrix matrix = new Matrix();

                    matrix.set(showMatrix);

                    Paint paint=new Paint();
                    paint.setColor(Color.parseColor("#5580ef"));

                    int layerID = canvas.saveLayer(0, 0, canvas.getWidth() , canvas.getHeight(), null , Canvas.ALL_SAVE_FLAG);
                    Path temppath=new Path(imageView.getDrawPath());
                    float scale=srcBitmapWidth*1.0f/tagetBitmapWidth;
                    Matrix scaleMatrix=new Matrix();
                    scaleMatrix.setScale(scale,scale);

                    RectF mRectF= new RectF();
                    imageView.getShowLocationRect(mRectF);

                    // Offsets are converted separately per axis with screen2out, so the height
                    // ratio applies to the top offset.
                    scaleMatrix.postTranslate(CMCollageConfig.screen2out(mRectF.left,srcBitmapWidth,tagetBitmapWidth),CMCollageConfig.screen2out(mRectF.top,srcBitmapHeight,targetBitmapHeight));
                    temppath.transform(scaleMatrix);
                    temppath.close();

                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawBitmap(drawPathBitmap(canvas.getWidth(),canvas.getHeight(),temppath), 0, 0, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    // The order matters: translating in screen units before the scale makes the
                    // offset grow along with the image.
                    matrix.postTranslate(rectF.left, rectF.top);
                    matrix.postScale(scale, scale);
                    canvas.drawBitmap(drawBitmap(canvas.getWidth(),canvas.getHeight(),source, matrix), 0, 0, paint);

                    //Restore
                    paint.setStrokeWidth(strokeWidth * 2.f);
                    canvas.restoreToCount(layerID);


                }

            }
        }
    }

    /**
     * Called back by drawInView only, just before the mask is drawn and after all tinting.
     */
    public void setDrawCompleteListener(CMDrawCompleteListener drawCompleteListener) {
        this.drawCompleteListener = drawCompleteListener;
    }

    @Override
    public void unUsed() {

    }
}
