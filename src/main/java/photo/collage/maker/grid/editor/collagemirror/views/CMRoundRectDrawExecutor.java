/*
 * Draws a layout's picture clipped to a rounded rectangle, both on the view and into an output
 * bitmap. Both paths use the same layer composite: an opaque rounded-rect mask as destination,
 * then the picture with SRC_IN. The corner radius is roundSize times roundScale, converted by
 * layout2screen, so at the default roundScale of 0 the corners are square. drawInView masks the
 * layout's full area, while drawInBitmap maps the show rect to output coordinates with screen2out.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.socks.library.KLog;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.graphics.CMFastBitmapDrawable;

public class CMRoundRectDrawExecutor implements CMLayoutDrawInterface, CMBACK {

	private final CMImageLayout imageLayout;
	/**
	 * Rect reused between calls and overwritten at the start of each draw.
	 */
	private final RectF drawRect;
	/**
	 * Multiplies roundSize to give the radius before conversion. For example, 0.05 times 1000
	 * gives 50 layout units, and 0 gives square corners.
	 */
	private float roundScale = 0;
	private float roundSize = 1000;

	public CMRoundRectDrawExecutor(CMImageLayout imageLayout) {
		this.imageLayout = imageLayout;
		drawRect = new RectF();
	}

	/**
	 * Opaque rounded rect on a transparent bitmap; its gray color matters only through its alpha,
	 * which SRC_IN uses.
	 */
	private Bitmap makeRectBitmap(int width, int height, RectF rect, float round) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#666666"));
		canvas.drawRoundRect(rect, round, round, paint);
		return bitmap;
	}
	/**
	 * Gives the same result as makeRectBitmap; drawInBitmap uses it for the output-sized mask.
	 */
	private Bitmap DrawRectBitmap(int width, int height, RectF rect, float round) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#666666"));
		canvas.drawRoundRect(rect, round, round, paint);
		return bitmap;
	}

	/**
	 * Draws the layout's bitmap through its current image matrix; a missing or recycled bitmap
	 * leaves the result transparent.
	 */
	private Bitmap makeImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap imgBitmap=imageLayout.getmBitmap();
		if (imgBitmap!=null&&!imgBitmap.isRecycled()) {
			canvas.drawBitmap(imageLayout.getmBitmap(), imageLayout.getImageMatrix(), paint);
		}
		return bitmap;
	}

	/**
	 * Like makeImage, but uses the caller's matrix so the picture can be placed in output
	 * coordinates.
	 */
	private Bitmap DrawmakeImage(int width, int height,Matrix matrix) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap imgBitmap=imageLayout.getmBitmap();
		if (imgBitmap!=null&&!imgBitmap.isRecycled()) {
			canvas.drawBitmap(imageLayout.getmBitmap(), matrix, paint);
		}
		return bitmap;
	}

	@Override
	public void drawInView(Canvas canvas) {

		// The layer keeps the SRC_IN step isolated from what is already on the canvas until
		// restoreToCount blends it back.
		int layer = canvas.saveLayer(0, 0, imageLayout.getWidth(),
				imageLayout.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		drawRect.set(0, 0, imageLayout.getWidth(), imageLayout.getHeight());

		// The radius is converted from layout units to screen pixels before the mask is drawn.
		canvas.drawBitmap(makeRectBitmap(imageLayout.getWidth(),
				imageLayout.getHeight(), drawRect, CMCollageConfig.getSingleton()
						.layout2screen(roundSize*roundScale)), 0, 0, paint);
		// SRC_IN keeps picture pixels only inside the rounded rect's alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Bitmap imgBitmap=imageLayout.getmBitmap();
		if (imgBitmap!=null&&!imgBitmap.isRecycled()&&canvas!=null) {
			canvas.drawBitmap(
					makeImage(imageLayout.getWidth(), imageLayout.getHeight()),
					0, 0, paint);
		}
		paint.setXfermode(null);
		canvas.restoreToCount(layer);

		// After the restore, dimming and tint cover the whole canvas, not only the rounded area.
		if (imageLayout.isAvoid()) {
			canvas.drawColor(Color.parseColor("#99000000"));
		}

		if (imageLayout.isMaskColor()) {
			canvas.drawColor(imageLayout.getMaskColor());
		}

	}

	@Override
	public void drawInBitmap(Canvas canvas, int _width, int _height, int width,
                             int height) {
		KLog.e();
		RectF rectF=new RectF();
		imageLayout.getShowLocationRect(rectF);
		// The show rect's edges are mapped one by one from screen to output coordinates, giving
		// the mask's position in the output bitmap.
		RectF outRect = new RectF(CMCollageConfig.screen2out(rectF.left, _width, width),
                CMCollageConfig.screen2out(rectF.top, _height, height),
                CMCollageConfig.screen2out(rectF.right, _width, width),
                CMCollageConfig.screen2out(rectF.bottom, _height, height));

		CMCollageConfig config=CMCollageConfig.getSingleton();
		CMFastBitmapDrawable drawable=(CMFastBitmapDrawable)imageLayout.getDrawable();
		if (drawable!=null) {
			Bitmap imgBitmap=drawable.getBitmap();
			if (imgBitmap!=null&&!imgBitmap.isRecycled()) {
				Matrix imgMatrix=imageLayout.getImageViewMatrix();
				Matrix m=new Matrix();
				m.set(imgMatrix);


				Paint paint = new Paint();
				paint.setColor(Color.parseColor("#5580ef"));
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);

				int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
				drawRect.set(outRect);
				canvas.drawBitmap(DrawRectBitmap(canvas.getWidth(), canvas.getHeight(), drawRect, config
						.layout2screen(roundSize * roundScale, Math.max(canvas.getWidth(), canvas.getHeight()))), 0, 0, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				// The larger of the two ratios is used on both axes, keeping the picture's aspect.
				// For example, scaleX 2.0 and scaleY 1.5 both become 2.0.
				float scaleX=(float)_width/width;
				float scaleY=(float)_height/height;
				// Translate happens before scale, so the screen offset is scaled too.
				m.postTranslate(rectF.left, rectF.top);
				m.postScale(scaleX>scaleY?scaleX:scaleY,
						scaleX>scaleY?scaleX:scaleY);
				// An identity matrix is used because DrawmakeImage has already applied m.
				canvas.drawBitmap(DrawmakeImage(canvas.getWidth(), canvas.getHeight(), m), new Matrix(), paint);
				canvas.restoreToCount(layer);
			}
		}

		// Logs the mask's width-to-height ratio; when no drawable is present, drawRect still holds
		// the previous draw's values.
		KLog.e(1.0f * (drawRect.right- drawRect.left) / (drawRect.bottom- drawRect.top));
    }

	public float getRoundScale() {
		return roundScale;
	}

	public void setRoundScale(float roundScale) {
		this.roundScale = roundScale;
	}

	public float getRoundSize() {
		return roundSize;
	}

	public void setRoundSize(float roundSize) {
		this.roundSize = roundSize;
	}

	@Override
	public void back() {

	}

}
