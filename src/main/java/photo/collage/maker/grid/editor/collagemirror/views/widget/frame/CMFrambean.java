/*
 * Describes one frame piece read from JSON: an asset path, a placement code from the constants
 * below, margins and centering flags. getBitmap decodes the piece from the app's assets, choosing
 * a downsampling level from device memory and the requested width.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.frame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMFrambean implements CMBACK {
	/**
	 * Placement codes 0 to 5 that can be stored through setPostion.
	 */
	public static final int top_left = 1;
	public static final int all = 0;
	public static final int top_right = 2;
	public static final int bottom_right = 3;
	public static final int bottom_left = 4;
	public static final int random = 5;
	private String path;
	private int w, h, postion;

	public boolean isTopcenter() {
		return topcenter;
	}

	public void setTopcenter(boolean topcenter) {
		this.topcenter = topcenter;
	}

	private boolean isOnline, bottomcenter = false, topcenter;
	private int marginleft = 0;
	private int margintop = 0;

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getMarginleft() {
		return marginleft;
	}

	public void setMarginleft(int marginleft) {
		this.marginleft = marginleft;
	}

	public int getMargintop() {
		return margintop;
	}

	public void setMargintop(int margintop) {
		this.margintop = margintop;
	}

	public boolean isIsbottomcenter() {
		return bottomcenter;
	}

	public void setisbottomcenter(boolean isbottom) {
		this.bottomcenter = isbottom;
	}

	/**
	 * Decodes in RGB_565, which uses 2 bytes per pixel instead of 4. Decoding is halved
	 * (inSampleSize 2) when Memory is below 192, or when width is under 720; otherwise it is full
	 * size. For example, Memory 256 with width 1080 decodes at full size. An OutOfMemoryError
	 * leads to one retry at half size after a GC. Online pieces, and any IOException, give null.
	 */
	public Bitmap getBitmap(Resources res, int width) {
		try {
			Bitmap bitmap = null;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inPurgeable = true;
			o.inInputShareable = true;
			if (CMFotoCollageApplication.Memory < 192) {
				o.inSampleSize = 2;
			} else {
				if (width < 720) {
					o.inSampleSize = 2;
				}
			}
			try {
				if (!isOnline) {
					bitmap = decodeAsset(res, o);

				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				System.runFinalization();
				o.inSampleSize = 2;
				if (!isOnline) {
					bitmap = decodeAsset(res, o);
				}
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * path is resolved relative to the assets root. The stream is closed in finally, whether or
	 * not decoding succeeds.
	 */
	private Bitmap decodeAsset(Resources res, BitmapFactory.Options o) throws IOException {
		InputStream in = res.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}

	@Override
	public void back() {

	}

}
