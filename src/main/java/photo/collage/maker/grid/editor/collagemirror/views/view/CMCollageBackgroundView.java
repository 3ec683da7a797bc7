/*
 * Horizontal strip of background choices. The caller supplies the items with setAdapterData and a
 * click listener, then calls loadData, which builds a CMCollageBarBackgroundViewAdapter over the
 * stored list and attaches it to this view's RecyclerView. When the adapter expands a group, the
 * strip scrolls so that group sits at the left edge.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMGroupRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMCollageBackgroundView extends CMBaseView implements CMSHARE {
    private List<CMImageRes> adapterData;
    private RecyclerView recyclerView;
    private CMCollageBarBackgroundViewAdapter.onABarViewItemClickListener listener;
    /**
     * Index highlighted when loadData builds the adapter; it stays 0 unless assigned, so the list
     * needs at least one item by then.
     */
    private int selectedPos;

    public CMCollageBackgroundView(Context context) {
        super(context);
    }

    public CMCollageBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMCollageBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView() {
        super.initView();
        inflate(getContext(), R.layout.cm_base_recycleview, this);
        recyclerView = findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapterData(List<CMGroupRes<CMImageRes>> list) {
        // Copied into a CopyOnWriteArrayList so the adapter can insert and remove group children
        // without touching the caller's list.
        adapterData = new CopyOnWriteArrayList<>(list);
    }

    public void setOnBarViewItemClickListener(CMCollageBarBackgroundViewAdapter.onABarViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadData() {
        super.loadData();
        if (recyclerView != null && adapterData != null) {
            CMCollageBarBackgroundViewAdapter adapter = new CMCollageBarBackgroundViewAdapter(getContext(), this.adapterData);
            adapter.setOnBarViewItemClickListener(listener);
            adapter.setSelectedPos(selectedPos);
            // Offset 0 puts the opened group at the start of the strip, with its newly inserted
            // children to its right.
            adapter.setOnBarViewOpenGroupListener(position -> {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(position, 0);
            });
            recyclerView.setAdapter(adapter);
        }
    }

    public void setNormalRes(CMImageRes res) {
        // Puts the item at the front of the stored list; setAdapterData must have run first, and
        // calling this before loadData makes the item the one at index 0.
        adapterData.add(0, res);
    }

    @Override
    public void share() {

    }

}
