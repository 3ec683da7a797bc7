/*
 * Holds the settings for one photo layout: an index, a corner radius, an aspect ratio, a frame
 * border width, a list of photo cell rectangles and an optional asset file name for its icon. The
 * four-argument constructor or the setters fill these fields, and no value is checked or clamped.
 * The icon bitmap is read from assets only when getSelectedIconBitmap is called, using the
 * resources supplied by the CMImageRes parent.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.multi.CMBitmapDbUtil;

public class CMPhotoComposeInfo extends CMImageRes {
	int mRadius = 0;
	int mAspectRatio = 1;
	int mindex = 0;
	private String image;
	private String mSelectedIconFileName;
	/**
	 * The list is stored by reference, so later changes the caller makes to it show up here.
	 */
	List<Rect> mPhotoFrameArray = null;
	/**
	 * The constructors leave this at 12, so only setFrameWidth changes the border width.
	 */
	int mFrameWidth = 12;

	public CMPhotoComposeInfo() {

	}

	public CMPhotoComposeInfo(int index, int radius, int aspectRatio,
							  List<Rect> photoframearray) {
		mindex = index;
		mRadius = radius;
		mAspectRatio = aspectRatio;
		mPhotoFrameArray = photoframearray;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getFrameWidth() {
		return mFrameWidth;
	}

	public void setFrameWidth(int frameWidth) {
		mFrameWidth = frameWidth;
	}

	public int getIndex() {
		return mindex;
	}

	public int getAspectRatio() {
		return mAspectRatio;
	}

	public List<Rect> getPhotoFrameArray() {
		return mPhotoFrameArray;
	}

	public int getRoundRadius() {
		return mRadius;
	}

	public void setAspectRatio(int aspectRatio) {
		mAspectRatio = aspectRatio;
	}

	public void setIndex(int index) {
		mindex = index;
	}

	public void setPhotoFrameArray(List<Rect> photoframearray) {
		mPhotoFrameArray = photoframearray;
	}

	public void setRoundRadius(int roundRadius) {
		mRadius = roundRadius;
	}

	public String getSelectedIconFileName() {
		return mSelectedIconFileName;
	}

	public void setSelectedIconFileName(String selectedIconFileName) {
		mSelectedIconFileName = selectedIconFileName;
	}

	/**
	 * With no file name set, this returns null and never touches assets; otherwise it reads the
	 * asset again on every call, with no caching.
	 */
	public Bitmap getSelectedIconBitmap() {

		if (mSelectedIconFileName != null) {
			return CMBitmapDbUtil.getImageFromAssetsFile(getResources(),
					mSelectedIconFileName);
		} else
			return null;

	}
}
