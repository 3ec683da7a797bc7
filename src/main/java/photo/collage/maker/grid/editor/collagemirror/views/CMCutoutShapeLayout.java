/*
 * Wraps a horizontal shape picker in a FrameLayout. Construction inflates the shape layout into
 * this frame, gives its RecyclerView a horizontal LinearLayoutManager and attaches a new
 * CMCutoutShapeAdapter. Click handling is passed down to that adapter through OnItemClickListner.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMCutoutShapeLayout extends FrameLayout implements CMSHARE {
    private CMCutoutShapeAdapter adapter;

    public CMCutoutShapeLayout(Context context) {
        // Each constructor chains to the three-argument one, so initView runs exactly once however
        // the view is created.
        this(context, null);
    }

    public CMCutoutShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMCutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame places the inflated children inside it, which is why
        // findViewById can find the list next.
        inflater.inflate(R.layout.cm_ds_layout_shape, this, true);
        RecyclerView shapeList = findViewById(R.id.shape_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeList.setLayoutManager(layoutManager);
        adapter = new CMCutoutShapeAdapter(getContext());
        shapeList.setAdapter(adapter);
    }

    public void OnItemClickListner(CMCutoutShapeAdapter.OnItemClickListener listener) {
        // The adapter is created during construction, so this check only fails if a call happens
        // before initView has run.
        if (null != adapter) {
            adapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public void share() {

    }
}
