/*
 * A frame layout that inflates a horizontal gallery with a pointer overlay and reports the
 * selected texture to an OnChangedListener. Sizes passed in are in dip: they are converted to
 * pixels for the gallery height, spacing and adapter items, while the pointer view receives them
 * unconverted. setAdapter must come before setGalleryItemSize, because the latter calls into the
 * stored adapter. A selection is forwarded as the adapter manager's resource at that position
 * together with the position.
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMSysColors;
import photo.collage.maker.grid.editor.collagemirror.model.CMTextureRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.widget.pointer.CMGalleryPointerView;

public class CMTextureGalleryView extends FrameLayout implements CMSHARE
{
	private Context mContext;

	private Gallery mGallery;
	private CMGalleryPointerView mGalleryPointerView;

	private TextureAdapter adapter;

	public CMTextureGalleryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public CMTextureGalleryView(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cm_view_texture_gallery, this, true);

		mGallery = (Gallery) findViewById(R.id.gallery);
		mGalleryPointerView = (CMGalleryPointerView) findViewById(R.id.pointer);
	}

	/**
	 * Installs the adapter, starts the gallery at the middle index and hooks selection changes to
	 * the listener.
	 */
	public void setAdapter(TextureAdapter adapter)
	{
		this.adapter = adapter;
		mGallery.setAdapter(this.adapter);
		mGallery.setUnselectedAlpha(1.1f);
		// Starts at CMSysColors.length / 2, so a length of 20 selects position 10 and a length of
		// 7 selects position 3.
		mGallery.setSelection(CMSysColors.length / 2);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Selections made before a listener is registered are dropped, not queued.
				if (onChangedListener != null) {
					// Positions at or beyond the manager's count are not forwarded, so getRes is
					// only asked for indexes below the count.
					if (position < CMTextureGalleryView.this.adapter.manager.getCount()) {
						onChangedListener.onChanged(
								(CMTextureRes) CMTextureGalleryView.this.adapter.manager.getRes(position),position);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void setPointTo(int position)
	{
		mGallery.setSelection(position);
	}

	public void setPointerVisibility(int visibility)
	{
		mGalleryPointerView.setVisibility(visibility);
	}

	/**
	 * The gallery spans the full width with the given height, anchored to the bottom or top to
	 * match the pointer direction.
	 */
	public void setGalleryItemSize(int width, int height, int spacing,
                                   boolean isPointToBottom) {
		if (isPointToBottom)
			mGallery.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, CMScreenInfoUtil.dip2px(mContext, height), Gravity.BOTTOM));
		else
			mGallery.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, CMScreenInfoUtil.dip2px(mContext, height), Gravity.TOP));
		mGallery.setSpacing(CMScreenInfoUtil.dip2px(mContext, spacing));
		// Throws if setAdapter has not been called yet, since adapter is still null.
		adapter.setItemSize(width, height);

		mGalleryPointerView.setPointerItemSize(width, height);
		mGalleryPointerView.setPointToBottom(isPointToBottom);
	}

	private OnChangedListener onChangedListener;
	public void setOnChangedListener(OnChangedListener listener) {
		this.onChangedListener = listener;
	}
	public interface OnChangedListener {
		void onChanged(CMTextureRes mTextureRes, int index);
	}

	public void setPointerColor(int color) {
		mGalleryPointerView.setTriangleColor(color);
	}

	/**
	 * Subclasses must assign manager in their constructor; item sizes stay 0 until setItemSize
	 * runs.
	 */
	public static abstract class TextureAdapter extends BaseAdapter {
		CMWBManager manager;
		final Context context;
		int mItemWidth = 0, mItemHeight = 0;

		TextureAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Converts dip to pixels once so getView can use the stored values directly.
		 */
		void setItemSize(int width, int height) {
			mItemWidth = CMScreenInfoUtil.dip2px(context, width);
			mItemHeight = CMScreenInfoUtil.dip2px(context, height);
		}
	}

	@Override
	public void share() {

	}
}
