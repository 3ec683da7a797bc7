/*
 * Wraps a horizontal RecyclerView of frames with a CMFramerAdapter for one category. Only the
 * three-argument constructor builds the list. The attribute-set constructors leave adapter null,
 * which the null checks in setClickpos and updateFrame tolerate.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.frame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.views.CMRecItemDecoration;

public class CMFramerRec extends RelativeLayout implements CMBACK {
    private RecyclerView myrec;
    private CMFramerAdapter adapter;
    private Context context;
    /**
     * Category passed to the adapter: 0 for logo frames, otherwise gala frames.
     */
    private int type;

    public CMFramerRec(@NonNull Context context,int selectPos,int type) {
        super(context);
        this.context = context;
        this.type = type;
        // context and type must be set before init, because init passes both to the adapter.
        init(selectPos);
    }

    public CMFramerRec(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CMFramerRec(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(int selectPos) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_view_filter_bar, this, true);
        myrec = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new CMFramerAdapter(context,selectPos,type);
        myrec.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        CMRecItemDecoration itemDecoration = new CMRecItemDecoration();

        myrec.setAdapter(adapter);
        myrec.addItemDecoration(itemDecoration);

    }

    public void setClickpos(CMFramerAdapter.OnClickpos clickpos) {
        if(adapter!=null){
            adapter.setClickpos(clickpos);

        }
    }

    @Override
    public void back() {

    }

    public void updateFrame() {
      if(adapter!=null){
          adapter.notifyDataSetChanged();
      }
    }

    /**
     * Detaches the list and clears the adapter's callback and context. update and hidelock use
     * adapter without a check, so they must not be called afterwards.
     */
    public void dispose() {
        myrec.setAdapter(null);
        myrec = null;
        context = null;
        if(adapter!=null){
            adapter.setClickpos(null);
            adapter.mContext = null;

        }
        adapter = null;
    }

    /**
     * Both update and hidelock rebind every item so lock overlays and flags are rechecked; they
     * need the adapter built by the three-argument constructor.
     */
    public void update() {
        adapter.notifyDataSetChanged();
    }
    public void hidelock(){
        adapter.notifyDataSetChanged();

    }
}
