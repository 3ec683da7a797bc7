/*
 * Hosts a horizontal strip of aspect ratio choices: it inflates a bar layout, sets up its
 * RecyclerView with a CMScaleEditAdapter, and adds spacing around each item. The three-argument
 * constructor builds the list, supplying the starting selected index and whether an "Original"
 * entry is included. Callers attach a click handler with setClick, request a rebind with
 * setDataRush, and drop the adapter with destory.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.scale;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.CMRecItemDecoration;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMSpacesItemDecoration;

public class CMScaleLayout extends RelativeLayout implements CMSHARE {
    private CMScaleEditAdapter adapter;
    private Context context;
    /**
     * init reads this to tell the adapter whether to add the "Original" entry, so it must be set
     * before init runs.
     */
    private boolean isonpic;


    @Override
    public void share() {

    }

    public CMScaleLayout(@NonNull Context context, int i, boolean isonpic) {
        super(context);
        this.context=context;
        // Both fields are assigned before init because init reads context and isonpic.
        this.isonpic =isonpic;
        init(i);
    }

    public CMScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(int i) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_view_filter_bar, this, true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter=new CMScaleEditAdapter(getContext(),i,isonpic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A fixed spacing decoration based on the size10 dimension goes on before the edge-aware
        // decoration below, using the context field set by the constructor.
        recyclerView.addItemDecoration(new CMSpacesItemDecoration((int) context.getResources().getDimension(R.dimen.size10), 0));
        context = getContext();
        recyclerView.addItemDecoration(new CMRecItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A detached view yields NO_POSITION (-1), which falls through to the last branch.
                int position = parent.getChildAdapterPosition(view); // item position
                // The first item gets 16dp on its outer left and the last item gets 16dp on its
                // outer right, with 8dp on every other side, so neighbouring items sit 16dp apart;
                // a single item takes only the first branch.
                if (position == 0) {
                    outRect.left = CMScreenInfoUtil.dip2px(CMScaleLayout.this.context, 16);
                    outRect.right = CMScreenInfoUtil.dip2px(CMScaleLayout.this.context, 8);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = CMScreenInfoUtil.dip2px(CMScaleLayout.this.context, 8);
                    outRect.right = CMScreenInfoUtil.dip2px(CMScaleLayout.this.context, 16);
                } else {
                    outRect.left = CMScreenInfoUtil.dip2px(CMScaleLayout.this.context, 8);
                    outRect.right = CMScreenInfoUtil.dip2px(CMScaleLayout.this.context, 8);
                }
            }
        });

        // The adapter is set last, after the layout manager and both decorations are in place.
        recyclerView.setAdapter(adapter);
    }

    public void  setClick(CMScaleEditAdapter.OnItemClickListener onItemClickListener){
        adapter.setOnItemClickListener(onItemClickListener);
    }
    /**
     * Rebinds every row through notifyDataSetChanged.
     */
    public void  setDataRush(){
        adapter.notifyDataSetChanged();
    }
    public void destory(){
        adapter=null;
    }



}
