/*
 * Shows a horizontal strip of filter previews and reports which one the user taps. Construction
 * inflates the layout, cuts a square thumbnail from an optional source bitmap and hands it to
 * every GPUFilterRes in the shared CMFilterArtManager. A tap becomes a resourceFilterChanged call
 * carrying the manager's resource at that position, its count and the position, and dispose
 * releases the thumbnail and the adapter.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMFilterArtManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.CMRecItemDecoration;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMFilterListAdapter;

public class CMFilterBarView extends FrameLayout implements CMSHARE {

    private OnFilterBarViewListener mListener;
    private CMFilterListAdapter adapter;
    /**
     * Holds the caller's bitmap only until iniView runs; afterwards it is this view's own square
     * thumbnail, or null, and dispose recycles it.
     */
    private Bitmap srcBitmap;

    public interface OnFilterBarViewListener {
        /**
         * item is the manager resource at index, and totalCount is the manager's resource count at
         * the time of the tap.
         */
        void resourceFilterChanged(CMRes item, int totalCount, int index);

        void onFilterBarDisappear();
    }


    public void selectFilter(int indexFilter) {
        if (adapter != null)
            adapter.selectFilter(indexFilter);
    }

    public CMFilterBarView(Context context) {
        super(context);
        iniView();
    }

    /**
     * srcBitmap has to be set before iniView because iniView builds the thumbnail from it; the
     * other constructors leave it null, so the resources get a null source.
     */
    public CMFilterBarView(Context context, Bitmap src) {
        super(context);
        this.srcBitmap = src;
        iniView();
    }

    public CMFilterBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_view_filter_bar, this, true);
        CMFilterArtManager manager = CMFilterArtManager.getSingletManager(getContext());
        // The shared manager is disposed before its resources are given this view's thumbnail.
        manager.dispose();

        // Works on a mutable copy, so cropping and the later recycle in dispose never touch the
        // caller's bitmap.
        Bitmap mRetBitmap = srcBitmap == null ? null : srcBitmap.copy(srcBitmap.getConfig(), true);
        Bitmap bmp = centerSquareScaleBitmap(mRetBitmap);
        srcBitmap = null;
        srcBitmap = bmp;

        for (int i = 0; i < manager.getCount(); i++) {
            GPUFilterRes resource = (GPUFilterRes) manager.getRes(i);
            resource.setSRC(srcBitmap);
        }

        adapter = new CMFilterListAdapter(getContext());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The position indexes straight into the manager, so the adapter's item order
                    // must match the manager's resource order.
                    CMFilterArtManager manager = CMFilterArtManager.getSingletManager(getContext());
                    mListener.resourceFilterChanged(manager.getRes(position), manager.getCount(), position);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CMRecItemDecoration());
    }

    private static final int IMAGE_MAX_SIZE = 150;


    //按正方形裁切图片
    private Bitmap centerSquareScaleBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        // Only images larger than 150 pixels on both sides are scaled and cropped; anything else,
        // such as 400x100, is returned as the uncropped copy.
        if (w > IMAGE_MAX_SIZE && h > IMAGE_MAX_SIZE) {
            int retX, retY;
            // The shorter side is scaled to 150 and the longer keeps the ratio: for 300x200, nw is
            // 300*150/200 = 225 and nh is 150.
            int nw = w > h ? w * IMAGE_MAX_SIZE / h : IMAGE_MAX_SIZE;
            int nh = w > h ? IMAGE_MAX_SIZE : h * IMAGE_MAX_SIZE / w;
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
                // Centres the crop: for 225x150, retX is (225-150)/2 = 37 and retY is 0, so
                // columns 37 to 186 are kept.
                retX = (nw - IMAGE_MAX_SIZE) / 2;
                retY = (nh - IMAGE_MAX_SIZE) / 2;
                return Bitmap.createBitmap(scaledBitmap, retX, retY, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
            } catch (Exception e) {

                // Any failure while scaling or cropping yields null, so the resources get no
                // source bitmap.
                return null;
            }

        }
        return bitmap;

    }

    /**
     * Maps the filter type to its index in the manager before highlighting it.
     */
    public void selectFilter(GPUFilterType type) {
        CMFilterArtManager manager = CMFilterArtManager.getSingletManager(getContext());
        if (adapter != null)
            adapter.selectFilter(manager.getIndexOf(type));
    }

    /**
     * Call once. srcBitmap may be null here (no preview was given, or the crop failed).
     */
    public void dispose() {
        if (srcBitmap != null)
            srcBitmap.recycle();
        srcBitmap = null;
        if (adapter != null)
            adapter.dispose();
    }

    public CMFilterListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void share() {

    }

    public OnFilterBarViewListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }
}
