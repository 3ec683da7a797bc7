/*
 * Sticker resource that decodes its icon and full image according to where the resource lives.
 * Both getters switch on the location type inherited from CMImageRes. Online icons and unmatched
 * full-image locations defer to the parent, resource and asset images go through CMBitmapUtil, and
 * cached ones are decoded straight from the icon file path. The selection flag is plain state for
 * callers.
 */
package photo.collage.maker.grid.editor.collagemirror.model.res;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

public class CMStickerRes extends CMImageRes implements CMSHARE {

	private boolean isSelected;

	public static int size = 3;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public void share() {

	}

	@Override
	public Bitmap getIconBitmap() {
		// Cached icons request sample size 3. Asset icons go through getImageFromAssetsFile at
		// size 2, so a 400x400 asset decodes to 200x200.
		if (getImageType() == CMRes.LocationType.ONLINE) {
			return super.getIconBitmap();
		} else if (getImageType() == CMRes.LocationType.CACHE) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 3;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(getIconFileName(), options);
		} else {
			return getImageFromAssetsFile(getResources(), getIconFileName(),
					false, 2);
		}

	}

	@Override
	public Bitmap getLocalImageBitmap() {
		// A null location type yields null instead of falling through to the parent.
		if(imageType == null){
			return null;
		}
		if (imageType == CMRes.LocationType.RES) {
			return CMBitmapUtil.getImageFromResourceFile(getResources(),
					imageID);
		} else if (imageType == CMRes.LocationType.ASSERT) {
			return CMBitmapUtil.getImageFromAssetsFile(getResources(),
					imageFileName, 1);

		} else if (imageType == CMRes.LocationType.CACHE) {
			// Cached entries decode at full size from the icon file path, the same file the icon
			// getter samples down.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(getIconFileName(), options);
		} else {
			return super.getLocalImageBitmap();
		}
	}

	/**
	 * Decodes from a file path when is is true, otherwise from the assets.
	 */
	private Bitmap getImageFromAssetsFile(Resources resources, String fileName,
			boolean is, int inSampleSize) {
		Bitmap image = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		// RGB_565 has no alpha channel and uses 2 bytes per pixel, half of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = inSampleSize;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;

		// Returns null when the file is missing or decoding throws, including OutOfMemoryError.
		// The asset branch returns null when the asset cannot be opened.
		if (is == true) {
			File tempFile = new File(fileName);
			if (tempFile.exists() == false) {
				return null;
			}
			try {
				image = BitmapFactory.decodeFile(fileName, options);

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else {
			try {
				InputStream ins = resources.getAssets().open(fileName);
				image = BitmapFactory.decodeStream(ins, null, options);
				try {
					ins.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return image;
	}

}
