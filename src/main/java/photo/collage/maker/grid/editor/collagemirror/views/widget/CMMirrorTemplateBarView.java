/*
 * Shows a horizontally scrolling strip of template thumbnails built from a CMMirrorTemplateManager
 * and passes the tapped template's icon bitmap and entry to an OnTemplateChangedListener.
 * Construction inflates the layout, creates a default manager and fills the strip, and setManager
 * rebuilds the strip from another manager. A tap looks the entry up, records its position,
 * notifies the listener when the icon is usable and moves the adapter's highlight. The cells also
 * carry a sized white text view and have the adapter's fillet state switched on.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMHorizontalListView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapter.CMMirrorTemplateManager;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapter.CMPhotoComposeInfo;
import photo.collage.maker.grid.editor.collagemirror.views.widget.method.OnClickLayoutMask;

public class CMMirrorTemplateBarView extends FrameLayout implements AdapterView.OnItemClickListener, CMBACK {
	/**
	 * Read at tap time, so it can be set after construction; while null, taps only move the
	 * highlight.
	 */
	public OnTemplateChangedListener mListener;
	String TAG = "CollageTemplateBarView";
	View vTemplate;
	CMMirrorTemplateManager mManager;
	private CMHorizontalListView horizontalListView1;
	private CMScrollBarArrayAdapter scrollBarAdapter;
	View bg_function_area;
	View layout_pager;
	View layout_mask;
	private OnClickLayoutMask onMask;

	public CMMirrorTemplateBarView(Context context) {
		super(context);
		init(context);
	}

	public CMMirrorTemplateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	/**
	 * The list view must be found and the manager created before setBgAdapter, which reads both.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mirror_view_mirror_template, this, true);
		layout_pager = findViewById(R.id.layout_pager);
		mManager = new CMMirrorTemplateManager(context);
		horizontalListView1 = (CMHorizontalListView) findViewById(R.id.horizontalListView22);
		setBgAdapter();
	}

	/**
	 * Stores the ok/cancel listener; passing null clears it.
	 */
	public void setOnTemplateBarViewEventListener(OnTemplateBarViewEventListener onTemplateBarViewEventListener) {
		this.onEventListener = onTemplateBarViewEventListener;
	}

	private OnTemplateBarViewEventListener onEventListener;

	public interface OnTemplateBarViewEventListener {
		void onOk();

		void onCancel();
	}

	/**
	 * Rebuilds the strip from the new manager, replacing the previous adapter; a null manager
	 * makes setBgAdapter throw on getCount.
	 */
	public void setManager(CMMirrorTemplateManager mManager) {
		this.mManager = mManager;
		setBgAdapter();
	}

	/**
	 * Copies entries 0 to getCount()-1 in order, so list positions equal manager indices. Cells
	 * are 80dp wide with an 80/65/65 image border layout; the text view is 65x20dp with white
	 * text, and the bottom selection marker and fillet state are on.
	 */
	private void setBgAdapter() {
		int c2 = mManager.getCount();
		CMRes[] ls2 = new CMRes[c2];
		for (int i = 0; i < ls2.length; i++) {
			ls2[i] = mManager.getRes(i);
		}

		scrollBarAdapter = new CMScrollBarArrayAdapter(getContext(), ls2);
		scrollBarAdapter.setViewWidthDp(80);
		scrollBarAdapter.setImageBorderViewLayout(80, 65, 65);
		scrollBarAdapter.setBottomSelState(true);
		scrollBarAdapter.setTextViewWidthDp(65);
		scrollBarAdapter.setTextViewHeightDp(20);
		scrollBarAdapter.setTextViewColor(Color.WHITE);
		scrollBarAdapter.setFilletState(true);
		horizontalListView1.setAdapter(scrollBarAdapter);
		horizontalListView1.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any Throwable is logged here. A failure skips the highlight update.
		try {
			if (mManager == null) {
				mManager = new CMMirrorTemplateManager(getContext());
			}
			CMPhotoComposeInfo res = mManager.getRes(position);
			// Set only after getRes returns, so a lookup that throws leaves the previous position
			// in place.
			selectPos = position;
			// Skips notification when the icon is missing or recycled, so the listener is never
			// handed a null or recycled bitmap.
			if (mListener != null && res != null && res.getIconBitmap() != null && !res.getIconBitmap().isRecycled()) {
				mListener.TemplateChanged(res.getIconBitmap(), res);
			}
			scrollBarAdapter.setSelectPosition(position);
		} catch (Throwable e) {
			Log.e(TAG, "onItemClick failed", e);
		}
	}


	/**
	 * Moves only the adapter highlight; selectPos is left as is, so getSelectPos still returns the
	 * last tapped position.
	 */
	public void setSelectPos(int pos) {
		if (scrollBarAdapter != null) {
			scrollBarAdapter.setSelectPosition(pos);
		}
	}

	/**
	 * Position of the last tap whose lookup succeeded; 0 until then.
	 */
	private int selectPos = 0;

	public int getSelectPos() {
		return selectPos;
	}

	private void clickMask() {
		if (onMask != null) {
			onMask.onClickLayoutMask();
		}
	}

	public OnClickLayoutMask getOnMask() {
		return onMask;
	}

	public void setOnMask(OnClickLayoutMask onMask) {
		this.onMask = onMask;
	}

	/**
	 * Passes disposal on to the adapter's own dispose, if an adapter was built.
	 */
	public void dispose() {
		if (scrollBarAdapter != null) {
			scrollBarAdapter.dispose();
		}
	}

	public interface OnTemplateChangedListener {
		/**
		 * mMask is the tapped entry's getIconBitmap(), already checked to be non-null and not
		 * recycled.
		 */
		void TemplateChanged(Bitmap mMask, CMRes resInfo);
	}

	@Override
	public void back() {
	}

}
