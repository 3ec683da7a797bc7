/*
 * Shows the online sticker groups in a vertical list with a loading spinner. onCreate builds the
 * adapter from the group manager's current online data, then starts a request. That request's
 * callback refreshes the list and hides the spinner on the UI thread, and on failure only the
 * spinner is hidden. Item spacing is set up after the request has started, and onResume refreshes
 * the list again.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupManager;
import photo.collage.maker.grid.editor.collagemirror.other.CMCallback;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMStickerStoreAdapter;

public class CMStickerStoreActivity extends CMFragmentActivityTemplate implements CMSHARE {

    public static final String ACTION_NAME = "ACTION_NAME";


    private RecyclerView recyclerView;
    private ProgressBar progressbar;

    private CMStickerStoreAdapter adapter;

    private void backBtnClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_layout_sticker_store_activity);
        
        findViewById(R.id.btn_back).setOnClickListener(view -> backBtnClick());

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        progressbar = (ProgressBar) findViewById(R.id.progressBar);

        CMStickerGroupManager groupManager = new CMStickerGroupManager(this);

        // The adapter is handed the collection returned before the request runs. Success later
        // only notifies the adapter and passes it no new data, so the list shows whatever that
        // collection holds at refresh time.
        adapter = new CMStickerStoreAdapter(this, groupManager.getOnlineRes());
        recyclerView.setAdapter(adapter);


        groupManager.requestOnlineRes(new CMCallback() {
            @Override
            public void success() {
                // The callbacks switch to the UI thread before touching views, because the adapter
                // refresh and the visibility change must run there.
                runOnUiThread(() -> {
                    adapter.notifyDataSetChanged();
                    progressbar.setVisibility(View.GONE);
                });
            }

            @Override
            public void progress(int i) {
            }

            @Override
            public void error() {
                runOnUiThread(() -> progressbar.setVisibility(View.GONE));

            }
        });


        setupRecyclerLayout();
    }

    private void setupRecyclerLayout() {
        int sideSpace = CMScreenInfoUtil.dip2px(this, 10);
        int topSpace = CMScreenInfoUtil.dip2px(this, 10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 10 dp on both sides and 10 dp below. Only adapter position 0
                // also gets 10 dp above, so the list starts with the same 10 dp gap that separates
                // consecutive rows instead of none.
                outRect.left = outRect.right = sideSpace;
                outRect.bottom = topSpace;

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = topSpace;
                }
            }
        });
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the whole list each time the screen returns to the front, so rows reflect any
        // change made while another screen was shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void share() {
        super.share();
    }

    @Override
    public void back() {
        super.back();
    }
}
