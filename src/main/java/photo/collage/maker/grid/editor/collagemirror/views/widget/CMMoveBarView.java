/*
 * Hosts the move tool bar: it inflates its layout, creates a CMMoveManager and relays each tool
 * click's flag from the embedded CMToolsView to an OnEditClickedListener. The mode field takes one
 * of the BASEMAP and COLOR constants and starts at COLOR.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapter.CMMoveManager;
import photo.collage.maker.grid.editor.collagemirror.views.widget.method.OnClickLayoutMask;

public class CMMoveBarView extends FrameLayout implements CMBACK {
	/**
	 * Values for mode.
	 */
	public static final int BASEMAP = 1;
	public static final int COLOR = 2;
	/**
	 * Looked up on each tool click, so it can be assigned after construction; while null, tool
	 * clicks are dropped.
	 */
	public OnEditClickedListener mEditClickedListener;
	String TAG = "BackgroundBarView";
	public int mode = COLOR;//背景模式
	View vBg;
	CMMoveManager bgManager;
	CMToolsView bar_tools;
	View bg_function_area;
	View layout_pager;
	View layout_mask;
	private OnClickLayoutMask onMask;

	public CMMoveBarView(Context context) {
		super(context);
		init(context);
	}

	public CMMoveBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mirror_view_mirror_move, this, true);
		bgManager = new CMMoveManager(context);
		bar_tools = (CMToolsView) findViewById(R.id.tool_bar);
		// Assigned straight onto the tool view's field, replacing any listener it had; the flag is
		// forwarded unchanged.
		bar_tools.mlistener = new CMToolsView.OnToolsClickedListener() {
			@Override
			public void ToolsClicked(int flag) {
				if (mEditClickedListener != null) {
					mEditClickedListener.EditClicked(flag);
				}
			}
		};
		bg_function_area = findViewById(R.id.bg_function_area);
		// An empty click listener still makes the area clickable, so taps on it are consumed
		// instead of reaching views beneath it.
		bg_function_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		layout_pager = findViewById(R.id.layout_pager);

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

	private void setBgAdapter() {

	}

	public interface OnEditClickedListener {

		void EditClicked(int flag);

		void onCancel();
	}

	@Override
	public void back() {

	}

	public void dispose() {

	}
}
