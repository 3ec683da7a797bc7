/*
 * Shows a horizontally scrolling strip of template thumbnails built from a
 * CMMirrorTemplate3dManager and reports the tapped template to an OnTemplateChangedListener.
 * Construction inflates the layout, creates a default manager and fills the strip, and setManager
 * swaps the manager and rebuilds the strip. A tap records its position, looks the entry up in the
 * manager, notifies the listener when the entry has a usable icon, and moves the adapter's
 * highlight.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMHorizontalListView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapter.CMMirrorTemplate3dManager;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapter.CMPhotoComposeInfo;
import photo.collage.maker.grid.editor.collagemirror.views.widget.method.OnClickLayoutMask;

public class CMMirrorTemplate3dBarView extends FrameLayout implements AdapterView.OnItemClickListener,CMSHARE {
	/**
	 * Read at tap time, so it may be assigned after construction; while null, taps only move the
	 * highlight.
	 */
	public OnTemplateChangedListener mListener;
	String TAG = "CollageTemplate3dBarView";
	View vTemplate;
	CMMirrorTemplate3dManager mManager;
	private CMHorizontalListView horizontalListView1;
	private CMScrollBarArrayAdapter scrollBarAdapter;
	View bg_function_area;
	View layout_pager;
	View layout_mask;
	private OnClickLayoutMask onMask;
	public CMMirrorTemplate3dBarView(Context context) {
		super(context);
		init(context);
	}

	public CMMirrorTemplate3dBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	/**
	 * Order matters: the list view must be found and the manager created before setBgAdapter,
	 * which reads both.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mirror_view_mirror_template3d, this, true);
		mManager = new CMMirrorTemplate3dManager(context);
		horizontalListView1 = (CMHorizontalListView) findViewById(R.id.horizontalListView22);
		setBgAdapter();
		layout_pager = findViewById(R.id.layout_pager);
	}

	/**
	 * Rebuilds the strip from the new manager, replacing the previous adapter; a null manager
	 * makes setBgAdapter throw on getCount.
	 */
	public void setManager(CMMirrorTemplate3dManager mManager) {
		this.mManager = mManager;
		setBgAdapter();
	}

	/**
	 * Copies entries 0 to getCount()-1 in order, so list positions equal manager indices; a count
	 * of zero gives an empty strip. Cells are 80dp wide with an 80/60/60 image border layout and a
	 * bottom selection marker.
	 */
	private void setBgAdapter() {
		int c2 = mManager.getCount();
		CMRes[] ls2 = new CMRes[c2];
		for (int i = 0; i < ls2.length; i++) {
			ls2[i] = mManager.getRes(i);
		}
		scrollBarAdapter = new CMScrollBarArrayAdapter(getContext(), ls2);
		scrollBarAdapter.setViewWidthDp(80);
		scrollBarAdapter.setImageBorderViewLayout(80,60,60);
		scrollBarAdapter.setBottomSelState(true);
		horizontalListView1.setAdapter(scrollBarAdapter);
		horizontalListView1.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {

			// Recorded before the lookup, so getSelectPos reports this tap even if a later step
			// throws.
			selectPos = position;
			if (mManager == null) {
				mManager = new CMMirrorTemplate3dManager(getContext());
			}
			CMPhotoComposeInfo res = mManager.getRes(position);
			currentSelectPos = position;
			// The listener hears only about entries whose icon bitmap exists and is not recycled;
			// other taps still move the highlight.
			if (mListener != null && res != null && res.getIconBitmap() != null&&!res.getIconBitmap().isRecycled()) {
				mListener.TemplateChanged(res);
			}

			scrollBarAdapter.setSelectPosition(position);
		} catch (Throwable e) {
		}
	}

	private int currentSelectPos = -1;//position of the currently selected template
	/**
	 * Last tapped position, returned by getSelectPos; 0 until the first tap.
	 */
	private int selectPos = 0;

	/**
	 * Moves only the adapter highlight; selectPos is left as is, so getSelectPos still returns the
	 * last tapped position.
	 */
	public void setSelectPos(int pos) {
		if (scrollBarAdapter != null) {
			scrollBarAdapter.setSelectPosition(pos);
		}
	}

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
		if(scrollBarAdapter!=null){
			scrollBarAdapter.dispose();
		}
	}

	@Override
	public void share() {

	}

	public interface OnTemplateChangedListener {
		void TemplateChanged(CMRes resInfo);

		void onCancel();

		void onOk();
	}

	/**
	 * Same effect as setSelectPos: only the highlight moves, selectPos stays.
	 */
	public void setSelectItem(int m_id){
		if(scrollBarAdapter!=null){
			scrollBarAdapter.setSelectPosition(m_id);
		}
	}

}
