/*
 * Clips a layout's bitmap to a vector mask shape read from an SVG asset, both when drawing on
 * screen and when rendering into an output bitmap. The mask is loaded lazily: the first drawInView
 * call runs loadMaskPath, which reads the d attribute of the asset's first path element, parses it
 * with CMSvgPathParser and scales it so its width matches the layout width. drawInView composites
 * the bitmap and that path in an offscreen layer using DST_IN. drawInBitmap rescales a copy of the
 * loaded path to output coordinates and uses SRC_IN. isContainImage and drawInBitmap both use the
 * same path and return early while it is still null, so neither works until a drawInView call has
 * loaded it.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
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
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.socks.library.KLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

/**
 * 蒙版绘制类
 */
public class CMMaskDrawExecutor implements CMLayoutDrawInterface, CMBACK {

    /**
     * Asset path of the SVG mask; setMaskPathString does not clear maskPath, so once a path is
     * loaded, changing this string has no effect on drawing.
     */
    private String maskPathString;
    /**
     * Null until loaded; becomes an empty Path when the asset yields no d data, otherwise the
     * parsed shape in layout-local coordinates.
     */
    private Path maskPath;
    private final CMImageLayout imageLayout;
    private final Context context;

    private CMMaskDrawExecutor(CMImageLayout imageLayout) {
        this.imageLayout = imageLayout;
        this.context = imageLayout.getContext();
    }

    public CMMaskDrawExecutor(CMImageLayout imageLayout, String maskPathString) {
        this(imageLayout);
        this.maskPathString = maskPathString;
    }

    private void loadMaskPath() {
        // Leaves maskPath null here, so the next drawInView call tries to load again.
        if (maskPathString == null || maskPathString.equals("")) {
            return;
        }

        String path;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputStream is = context.getAssets().open(maskPathString);
            Document dt;
            // The stream is closed in finally so it is released even when parsing throws.
            try {
                dt = db.parse(is);
            } finally {
                is.close();
            }

            Element element = dt.getDocumentElement();
            NodeList list = element.getElementsByTagName("path");
            // Only the first path element is used; if there is none, the resulting exception is
            // caught below and path becomes null.
            Node pathNode = list.item(0);
            NamedNodeMap attrs = pathNode.getAttributes();
            Node dValue = attrs.getNamedItem("d");
            path = dValue.getNodeValue();
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        if (path == null || path.length() <= 0) {
            maskPath = new Path();
        } else {
            final CMSvgPathParser parser = new CMSvgPathParser();
            try {
                maskPath = parser.parsePath(path);
            } catch (ParseException e) {
                e.printStackTrace();
                maskPath = null;
            }

            RectF contentRect = new RectF();
            maskPath.computeBounds(contentRect, false);

            final RectF layoutBound = new RectF();
            imageLayout.getLocationRect(layoutBound);

            // Uniform scale about the origin, e.g. path bounds 200 wide in a 600-wide layout gives
            // 3, so a 200x150 shape becomes 600x450; the height is not fitted to the layout, so
            // the aspect ratio is kept.
            float scale = layoutBound.width() / contentRect.width();

            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);

            maskPath.transform(matrix);

        }
    }

    public String getMaskPathString() {
        return maskPathString;
    }

    public void setMaskPathString(String maskPathString) {
        this.maskPathString = maskPathString;
    }

    /**
     * Expects x and y in layout-local coordinates; the location rect is shifted to the origin,
     * e.g. (100,50)-(400,350) becomes (0,0)-(300,300), and both the point and the region bounds
     * are truncated to ints before the path test.
     */
    public boolean isContainImage(float x, float y) {
        if (maskPath == null) {
            return false;
        }
        RectF rect = new RectF();
        imageLayout.getLocationRect(rect);
        float left = rect.left;
        float top = rect.top;
        rect.left -= left;
        rect.top -= top;
        rect.right -= left;
        rect.bottom -= top;
        Region region = new Region();
        if (maskPath != null) {
            RectF ff = new RectF();
            if (rect.contains(x, y)) {
                maskPath.computeBounds(ff, true);
                region.setPath(maskPath, new Region((int) (ff.left),
                        (int) (ff.top), (int) (ff.right), (int) (ff.bottom)));
                return region.contains((int) x, (int) y);

            }
        }
        return false;
    }

    /**
     * Draws the bitmap with the image matrix into a layer the size of the layout, then fills the
     * mask path so only pixels inside it survive when the layer is restored; optional overlays
     * follow on the main canvas.
     */
    @Override
    public void drawInView(Canvas canvas) {
        if (maskPath == null) {
            loadMaskPath();
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // The layer isolates the bitmap so the DST_IN step below only cuts into it, not into
        // whatever the canvas already holds.
        int index = canvas.saveLayer(0, 0, imageLayout.getWidth(), imageLayout.getHeight(), null,
                saveFlags);

        Bitmap bmpSrc = imageLayout.getmBitmap();
        if (bmpSrc != null && !bmpSrc.isRecycled()) {
            canvas.drawBitmap(bmpSrc, imageLayout.getImageMatrix(), paint);
        }
        // DST_IN keeps destination pixels only where the white path is opaque, erasing the bitmap
        // outside the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawPath(maskPath, paint);
        canvas.restoreToCount(index);
        // Drawn after restore, so the 0x99 black fill darkens the masked shape on top of the
        // composited result.
        if (imageLayout.isAvoid()) {
            Paint mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#99000000"));
            canvas.drawPath(maskPath, mPaint);
        }
        // drawColor covers the whole current clip, not just the mask shape.
        if (imageLayout.isMaskColor()) {
            canvas.drawColor(imageLayout.getMaskColor());
        }
    }

    /**
     * Maps the layout's on-screen rect into output-bitmap coordinates, fits the mask into that
     * rect, and draws the image through the mask into the output canvas.
     */
    @Override
    public void drawInBitmap(Canvas canvas, int displayWidth, int displayHeight, int bitmapWidth,
                             int bitmapHeight) {
        KLog.e();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        RectF spRect = new RectF();
        imageLayout.getShowLocationRect(spRect);
        RectF bitmapRect = new RectF(
                CMCollageConfig.getSingleton().screen2out(spRect.left, displayWidth, bitmapWidth),
                CMCollageConfig.getSingleton().screen2out(spRect.top, displayHeight, bitmapHeight),
                CMCollageConfig.getSingleton().screen2out(spRect.right, displayWidth, bitmapWidth),
                CMCollageConfig.getSingleton().screen2out(spRect.bottom, displayHeight, bitmapHeight
                ));
        Drawable drawable = imageLayout.getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = imageLayout.getmBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix matrix = imageLayout.getImageViewMatrix();
        Matrix photoMatrix = new Matrix();
        photoMatrix.set(matrix);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        RectF maxSrc = new RectF();
        maxSrc.set(bitmapRect);
        // Draws nothing if no drawInView call has loaded the mask yet.
        if (maskPath == null) {
            return;
        }

        RectF contentRect = new RectF();
        maskPath.computeBounds(contentRect, false);
        // Fits the mask width to the output rect, e.g. an output rect 900 wide and a path 300 wide
        // give scale 3; the path is then moved to the rect's top-left corner.
        float scale = maxSrc.width() / contentRect.width();
        // Transforms a copy so the stored maskPath stays in layout coordinates for later on-screen
        // draws and hit tests.
        Path targetPath = new Path(maskPath);
        Matrix maskMatrix = new Matrix();
        maskMatrix.setScale(scale, scale);
        maskMatrix.postTranslate(bitmapRect.left, bitmapRect.top);
        targetPath.transform(maskMatrix);
        // Output-to-screen ratio, e.g. display 1080 and bitmap 2160 give 0.5; it is applied after
        // the image matrix and the on-screen offset.
        float widthScale = ((float) displayWidth / bitmapWidth);
        photoMatrix.postTranslate(spRect.left, spRect.top);
        photoMatrix.postScale(widthScale, widthScale);

        // These are the corners of the image inset by 1 px on each side. Mapped through
        // photoMatrix, their bounding box bounds the layer.
        RectF points = new RectF(
                1,//左
                1,//上
                bitmap.getWidth() - 1,//右
                bitmap.getHeight() - 1);//下

        photoMatrix.mapRect(points);


        int saveFlags2 = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // Bounds the offscreen layer to the mapped image rectangle, so compositing covers only the
        // area the bitmap can reach.
        int index2 = canvas.saveLayer(points.left, points.top, points.right, points.bottom, null,
                saveFlags2);
        // The path must be painted first as the destination; SRC_IN then keeps the bitmap only
        // where the path left opaque pixels.
        canvas.drawPath(targetPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, photoMatrix, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(index2);
    }

    @Override
    public void back() {

    }

}
