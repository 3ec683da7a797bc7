/*
 * A RelativeLayout that loads a list of image URIs one at a time into bitmaps, hosts bitmap items
 * added through addview, and keeps at most one of them selected. setUriList copies the list,
 * clears the loaded bitmaps and starts getdiyImages at index 0. Each crop callback stores its
 * bitmap and starts the next index, so loads run strictly one after another. A touch on an item's
 * callback selects it and deselects the rest, while a touch the layout itself handles clears the
 * selection. onDraw outlines the selected item's bounds in white.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.utils.CMCollagePoint;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncUriBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;

public class CMTestDiyView extends RelativeLayout {
	/**
	 * Every item created by addview, in insertion order; changeselect walks this list to clear the
	 * selection flags.
	 */
	private final ArrayList<CMDiyItem> diylists = new ArrayList<>();
	private ArrayList<CMBitwithuri> bitmaps;
	private ArrayList<Uri> uriList;
	/**
	 * Base decode size, chosen when the load chain starts at index 0: 2000 on large-memory
	 * devices, otherwise 1200.
	 */
	private int size = 0;
	private Random random;
	private Paint paint;
	/**
	 * Gap in pixels between the selected item's bounds and its outline; it equals the stroke
	 * width.
	 */
	private float paddsize;
	/**
	 * The item last reported by its touch callback, or null once a touch reaches the layout
	 * itself.
	 */
	private CMDiyItem selitem;

	public CMTestDiyView(final Context context) {
		super(context);
		init();
	}

	public CMTestDiyView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		random = new Random();
		paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(CMFotoCollageApplication.dpsize * 3f);
		paint.setStyle(Paint.Style.STROKE);
		paddsize = CMFotoCollageApplication.dpsize * 3f;
	}

	/**
	 * A new list is taken only when it is non-empty and either no list is held yet or its size
	 * differs from the held one. A new list of the same size is ignored. The clone is a shallow
	 * copy of the list, so later changes to the caller's list do not affect the loads.
	 */
	public void setUriList(final ArrayList<Uri> uriList) {
		if (uriList == null || uriList.size() == 0) {
			return;
		} else if (this.uriList == null || this.uriList.size() == 0 || this.uriList.size() != uriList.size()) {
			this.uriList = (ArrayList<Uri>) uriList.clone();
			if (bitmaps == null) {
				bitmaps = new ArrayList<CMBitwithuri>();
			} else {
				bitmaps.clear();
			}
			getdiyImages(0);
		}
	}

	public void setUsepoint() {
		// Needs uriList to be set first. The layout index is the image count minus one, and the
		// variant index is drawn uniformly from 0 up to, but not including, getsize for that
		// count.
		final int Layoutindex = uriList.size() - 1;
		final int i = random.nextInt(CMCollagePoint.getsize(uriList.size() - 1));

		CMCollagePoint.getCollagePoint(Layoutindex, i);

	}

	/**
	 * Each call reloads one index and recurses from the crop callback, so bitmaps ends up in
	 * uriList order. Once the index passes the end, the view is redrawn and the chain stops.
	 */
	private void getdiyImages(final int index) {
		requestLayout();
		if (index >= uriList.size()) {
			invalidate();
			return;
		}
		if (index == 0) {
			if (CMFotoCollageApplication.islargeMemoryDevice) {
				size = 2000;
			} else {
				size = 1200;
			}
		}
		final CMAsyncUriBitmapCrop fileTask = new CMAsyncUriBitmapCrop();
		// Every image past the sixth lowers the requested size by 50. For example, 8 URIs on a
		// large-memory device give 2000 - (8 - 6) * 50 = 1900, and 6 or fewer URIs give the full
		// base size.
		fileTask.setData(getContext(), uriList.get(index), size - Math.max(uriList.size() - 6, 0) * 50);
		fileTask.setOnBitmapCropListener(bitmap -> {
			setdiypos();
			if (bitmaps == null) {
				bitmaps = new ArrayList<>();
			}
			bitmaps.add(new CMBitwithuri(uriList.get(index), bitmap, index));
			getdiyImages(index + 1);
		});
		fileTask.execute();
	}

	private void setdiypos() {
	}

	/**
	 * The top-left margin is (x - bitmap width, y - bitmap height). The factor n works out to
	 * height / sqrt(width * height), so the scaled bitmap covers an area of height². Each side of
	 * the layout is then doubled. Example: a 400x200 bitmap with height 100 gives go = 0.25, gallo
	 * = 2 and n ≈ 0.354, so the layout is 141*2 = 282 by 70*2 = 140.
	 */
	public void addview(Bitmap bitmap, final float x, final float y, final float rotation, Uri uri, float height) {
		final CMDiyItem item = new CMDiyItem(getContext());
		item.setBitmap(bitmap);
		item.setUri();
		item.setSelected(true);
		final float x_s = x - bitmap.getWidth();
		final float y_s = y - bitmap.getHeight();
		final float go = height / Math.max(bitmap.getHeight(), bitmap.getWidth());
		final float gallo = height * height / (bitmap.getHeight() * go * bitmap.getWidth() * go);
		float n = (float) Math.sqrt(gallo);
		n *= go;
		final LayoutParams param = new LayoutParams((int) (bitmap.getWidth() * n) * 2,
				(int) (bitmap.getHeight() * n) * 2);
		param.setMargins((int) x_s, (int) y_s, 0, 0);
		item.setLayoutParams(param);
		item.setRotation(rotation);
		item.setscale();
		this.addView(item);

		// A click plays the add animation, then raises the item above its siblings. Because
		// fillAfter is false, the item is not left in the animation's end state.
		item.setItemClick(() -> {
            final Animation producer = AnimationUtils.loadAnimation(getContext(), R.anim.cm_adddiyimg);
            producer.setFillAfter(false);
            item.startAnimation(producer);

            bringChildToFront(item);
        });

		diylists.add(item);
		item.setDiyTouch(touchedItem -> {
			selitem = touchedItem;
			changeselect();
		});
	}

	/**
	 * Deselects every item except selitem, and does not mark selitem itself. When selitem is null,
	 * every item is deselected.
	 */
	private void changeselect() {
		Iterator<CMDiyItem> iterator = diylists.iterator();
		while (iterator.hasNext()) {
			CMDiyItem item = iterator.next();
			if (item != selitem) {
				item.setIsselect(false);
			}
		}
	}

	private void noselect() {
		selitem = null;
		changeselect();
	}

	public CMDiyItem getSelitem() {
		return selitem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KLog.e();
		noselect();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The outline is the selected child's layout bounds grown by paddsize on every side. Those
		// bounds ignore the child's rotation.
		if (selitem != null) {
			canvas.save();
			final RectF rectF = new RectF(selitem.getLeft() - paddsize, selitem.getTop() - paddsize,
					selitem.getRight() + paddsize, selitem.getBottom() + paddsize);
			Path path = new Path();
			path.addRect(rectF, Path.Direction.CCW);
			canvas.drawRect(rectF, paint);
			canvas.restore();
		}
	}
}
