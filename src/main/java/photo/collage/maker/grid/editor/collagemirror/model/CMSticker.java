package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

/**
 * @brief 这个作为填充部分
 */
public class CMSticker implements  CMBACK {

	private boolean isNoDrag=false,isShowBorder=true,ischangesize=false,isonepic=false;

	/**
	 * The is free puzzle bitmap.
	 */
	private boolean isFreePuzzleBitmap = false;
	/**
	 * The alpha.
	 */
	protected int alpha = 255;
	/**
	 * The m paint.
	 */
	protected final Paint mPaint;

	/**
	 * The maxscale.
	 */
	public float maxscale = 2.0F;
	/**
	 * The minscale.
	 */
	public float minscale = 0.1F;
	/**
	 * The transform.
	 */
	public Matrix transform;
	/**
	 * The border color.
	 */
	public int borderColor;
	/**
	 * The is changed.
	 */
	public boolean isChanged = true;

	/**
	 * The margin top.
	 */
	public float marginTop;
	/**
	 * The margin bottom.
	 */
	public float marginBottom;
	/**
	 * The margin right.
	 */
	public float marginRight;
	/**
	 * The margin left.
	 */
	public float marginLeft;
	/**
	 * The width.
	 */
	public float width;
	/**
	 * The height.
	 */
	public float height;

	/**
	 * The bitmap.
	 */
	protected Bitmap bitmap;
	//控制背景图
	private Bitmap bgBitmap;
	private int bgColor = 0;

	/**
	 * The screen width and height.
	 */
	private int screenWidth, screenHeight;
	/**
	 * 图片宽高
	 */
	private int stickerWidth, stickerHeight;
	private int keyIndex;

	/**
	 * This form assumes a square screen: the height is set equal to the width.
	 */
	public CMSticker(int screenWidth) {
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		this.screenWidth = screenWidth;
		this.screenHeight = screenWidth;
	}


	/**
	 * Instantiates a new cM sticker.
	 *
	 */
	CMSticker(int screenWidth, int stickerWidth, int stickerHeight) {
		// This form leaves screenHeight at 0 and only records the sticker size.
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		this.screenWidth = screenWidth;
		this.stickerWidth = stickerWidth;
		this.stickerHeight = stickerHeight;
	}

	/**
	 * Instantiates a new cM sticker.
	 *
	 */
	CMSticker(int screenWidth, int screenHeight, boolean isFreePuzzleBitmap, int key) {
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.isFreePuzzleBitmap = isFreePuzzleBitmap;
		this.isShowBorder = true;
		this.keyIndex = key;
	}

	/**
	 * This form leaves the screen size at 0 and uses a plain Paint with no dither, filtering or
	 * antialias.
	 */
	CMSticker(boolean isFreePuzzleBitmap, int key) {
		mPaint = new Paint();
		this.isFreePuzzleBitmap = isFreePuzzleBitmap;
		this.isShowBorder = true;
		this.keyIndex = key;
	}

	public void setIsonepic(boolean isonepic){
		this.isonepic=isonepic;
	}
	public boolean isIsonepic(){
		return this.isonepic;
	}

	public boolean getIsFreePuzzleBitmap() {
		return this.isFreePuzzleBitmap;
	}

	public void setIsFreePuzzleBitmap(boolean b) {
		this.isFreePuzzleBitmap = b;
	}

	public void setIsShowBorder(boolean b) {
		this.isShowBorder = b;
	}

	public boolean getIsShowBorder() {
		return this.isShowBorder;
	}

	public int getKeyIndex() {
		return this.keyIndex;
	}

	/**
	 * Sets the bitmap.
	 *
	 * @param bitmap         the bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		// A null or recycled bitmap is ignored, keeping the previous bitmap and scale limits.
		if (null == bitmap || bitmap.isRecycled()) {
			return;
		}

		// Free-puzzle stickers take the bitmap as is. Scale limits and paint flags stay unchanged.
		if (this.isFreePuzzleBitmap) {
			this.bitmap = bitmap;
			return;
		}

		if (this.bitmap != null) {
			this.bitmap = null;
		}
		this.bitmap = bitmap;

		if (this.bitmap != null) {
			// The scale limits bound the longer side between CMStickerRenderable minsize and
			// maxsize. A 400x200 bitmap gives maxscale = maxsize / 400.
			this.maxscale = (float) CMStickerRenderable.maxsize
					/ (float) Math.max(this.bitmap.getWidth(),
					this.bitmap.getHeight());
			this.minscale = (float) CMStickerRenderable.minsize
					/ (float) Math.max(this.bitmap.getWidth(),
					this.bitmap.getHeight());
		}
		// Once a non-free-puzzle bitmap is set, filtering and antialias are turned off, overriding
		// the constructor settings.
		mPaint.setAntiAlias(false);
		mPaint.setFilterBitmap(false);
		mPaint.setColor(Color.WHITE);

	}

	/**
	 * Gets the bitmap.
	 *
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Gets the width.
	 *
	 * @return the width
	 */
	public int getWidth() {
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	/**
	 * Gets the height.
	 *
	 * @return the height
	 */
	public int getHeight() {

		return bitmap != null ? bitmap.getHeight() : 0;
	}

	/**
	 * Draw in canvas.
	 *
	 * @param canvas the canvas
	 */
	public void drawInCanvas(Canvas canvas) {
		if (this.bitmap != null && !this.bitmap.isRecycled())
			canvas.drawBitmap(this.bitmap, this.transform, this.mPaint);
	}

	/**
	 * Sets the alpha.
	 *
	 * @param a the a to set
	 */
	public void setAlpha(int a) {
		// Paint alpha range is 0..255. The value is kept so getAlpha reports it.
		this.alpha = a;
		mPaint.setAlpha(alpha);
	}

	/**
	 * Gets the alpha.
	 *
	 * @return the alpha
	 */
	public int getAlpha() {
		return alpha;
	}

	/**
	 * 设置单一背景颜色
	 */
	public void setColor(int color) {
		// Switching to a solid colour recycles the current background bitmap, so no one may draw
		// it afterwards. Failures while recycling are only logged.
		try {
			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				bgBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bgBitmap = null;
		bgColor = color;
	}

	/**
	 * Gets the color.
	 *
	 * @return the color
	 */
	public int getColor() {
		return bgColor;
	}

	/**
	 * @param bgBitmap the bgBitmap to set
	 */
	public void setBgImage(Bitmap bgBitmap) {
		// Setting an image resets the colour to 0. The previous background bitmap is replaced
		// here, not recycled.
		bgColor=0;
		this.bgBitmap = bgBitmap;
	}

	public boolean getisNoDrag() {
		return isNoDrag;
	}

	/**
	 * @param transform the transform to set
	 */
	public void setTransform(Matrix transform) {
		this.transform = transform;
	}

	/**
	 * @return the transform
	 */
	public Matrix getTransform() {
		return transform;
	}

	public void changebitmap(Matrix matrix) {
		if (bitmap != null) {
			// Makes a new filtered bitmap with the matrix applied and passes it through setBitmap,
			// so the scale limits are recomputed from its size. The old bitmap is not recycled
			// here.
			Bitmap myBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			setBitmap(myBitmap);
		}

	}

	public void setIschangesize(boolean ischangesize, int changew, int changeh) {
		// A 0x0 size is ignored, leaving both the flag and the previous size as they were.
		if (changew == 0 && changeh == 0) {
			return;
		}
		this.ischangesize = ischangesize;
		this.changew = changew;
		this.changeh = changeh;
	}

	public int getChangeh() {
		return changeh;
	}

	public int getChangew() {
		return changew;
	}

	public boolean isIschangesize() {
		return this.ischangesize;
	}

	/**
	 * This form also resets the stored size to 0x0.
	 */
	public void setIschangesize(boolean b) {
		this.ischangesize = b;
		this.changew = 0;
		this.changeh = 0;
	}

	private int changew, changeh;

	public String name = "default";

	@Override
	public void back() {

	}
}
