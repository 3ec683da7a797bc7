/*
 * A horizontal strip of crop choices. It inflates the crop bar layout into itself, gives the
 * RecyclerView a horizontal LinearLayoutManager with fixed spacing, and fills it with a
 * CMCropAdapterOnePic built for either shape or ratio items. A click listener set later goes
 * straight to that adapter.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.CMCropItemClick;
import photo.collage.maker.grid.editor.collagemirror.views.CMCropAdapterOnePic;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMSpacesItemDecoration;

public class CMCropRec extends RelativeLayout {
	private CMCropAdapterOnePic adapterOnePic;
	private final boolean isshape;

	public CMCropRec(Context context, boolean isshape) {
		super(context);
		// Must be assigned before init() runs, because init passes it to the adapter's
		// constructor.
		this.isshape = isshape;
		init();
	}

	private void init() {
		Context context = getContext();

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cm_view_crop_bar, this, true);
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL, false));
		// The gap comes from the size20 dimension; getDimension gives pixels as a float, and the
		// cast drops the fraction.
		mRecyclerView.addItemDecoration(new CMSpacesItemDecoration((int) context.getResources().getDimension(R.dimen.size20), 0));
		adapterOnePic = new CMCropAdapterOnePic(context,isshape);
		mRecyclerView.setAdapter(adapterOnePic);
	}

	/**
	 * Hands the listener to the adapter; this view keeps no reference of its own.
	 */
	public void setSettingItem(CMCropItemClick onCropRecItemClick){
		if(adapterOnePic!=null){
			adapterOnePic.setSettingItem(onCropRecItemClick);
		}
	}

}
