/*
 * One page of the sticker panel for a single group. For an online group whose files isDownloaded
 * and isZiped do not both confirm, loadData shows a banner with the group name and a download
 * button. Otherwise it shows a five-column grid of the group's stickers through
 * CMCollageBarStickerViewItemAdapter. The download button opens the store detail screen for the
 * group, and the panel calls update after a download event to switch the page to the grid once the
 * files are present. Only the constructor taking a group sets groupRes; with the others, loadData
 * and update do nothing.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMStickerStoreDetailActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerResDownloadManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMCollageStickerViewItem extends CMBaseView implements CMUnused {
    private RecyclerView recyclerView;
    private View banner_root;
    private ImageView banner;
    private TextView name;

    public void unUsed() {
        super.unUsed();
    }

    private void download() {
        Intent intent = new Intent(getContext(), CMStickerStoreDetailActivity.class);
        // The group object, its name and its sticker count are passed as intent extras for the
        // detail screen.
        intent.putExtra("GROUP", groupRes);
        intent.putExtra("NAME", groupRes.getName());
        intent.putExtra("COUNT", groupRes.getCount());
        getContext().startActivity(intent);

    }

    private CMCollageBarStickerViewItemAdapter.onABarViewItemClickListener listener;
    private CMStickerGroupRes groupRes;

    public CMCollageStickerViewItem(Context context, CMStickerGroupRes groupRes) {
        // super runs initView before groupRes is assigned, which is why initView only builds views
        // and the group is read later in loadData.
        super(context);
        this.groupRes = groupRes;
    }

    public CMCollageStickerViewItem(Context context) {
        super(context);
    }

    public CMCollageStickerViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMCollageStickerViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        inflate(getContext(), R.layout.cm_collage_sticker_view_item, this);
        recyclerView = findViewById(R.id.recycleView);
        banner_root = findViewById(R.id.banner_root);
        banner = findViewById(R.id.banner);
        name = findViewById(R.id.name);
        findViewById(R.id.download).setOnClickListener(v -> download());
        // Five stickers per row, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setListener(CMCollageBarStickerViewItemAdapter.onABarViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadData() {
        super.loadData();
        if(recyclerView == null) {
            return;
        }

        if (groupRes == null) {
            return;
        }

        // Groups whose manager is not a CMStickerManager, including a null manager, show neither
        // banner nor grid.
        if (!(groupRes.getManager() instanceof CMStickerManager)) {
            return;
        }

        // Online groups that are not yet downloaded and unzipped show a banner instead of the sticker grid
        if (groupRes.isOnline() && !(groupRes.isOnline() && CMStickerResDownloadManager.isDownloaded(groupRes) && CMStickerResDownloadManager.isZiped(groupRes))) {
            banner_root.setVisibility(View.VISIBLE);
            // Glide refuses to start a load for a destroyed Activity, so the Activity state is
            // checked when the context is one; isDestroyed exists only from API 17, so older
            // versions skip that check.
            if (getContext() instanceof Activity) {
                Activity a = (Activity) getContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (a != null && !a.isDestroyed()) {
                        Glide.with(a).load(groupRes.getBanner()).apply(new RequestOptions()
                                .placeholder(R.drawable.cm_img_sticker_banner_placeholder)).into(banner);
                    }
                } else {
                    if (a != null) {
                        Glide.with(a).load(groupRes.getBanner()).apply(new RequestOptions()
                                .placeholder(R.drawable.cm_img_sticker_banner_placeholder)).into(banner);
                    }
                }
            } else {
                Glide.with(getContext()).load(groupRes.getBanner()).apply(new RequestOptions()
                        .placeholder(R.drawable.cm_img_sticker_banner_placeholder)).into(banner);
            }
            // Returning here leaves the grid without an adapter until update finds the files and
            // calls setAdapter.
            name.setText(groupRes.getName());
            return;
        }

        setAdapter();
    }

    private void setAdapter() {
        // Posted so the adapter is attached on the UI thread; each call builds a fresh adapter
        // over the manager's sticker list and hides the banner.
        post(() -> {
            CMCollageBarStickerViewItemAdapter adapter = new CMCollageBarStickerViewItemAdapter(getContext(), this.groupRes.getManager().getResList());
            adapter.setOnBarViewItemClickListener(listener);
            recyclerView.setAdapter(adapter);
            banner_root.setVisibility(View.GONE);
        });

    }

    public void update() {
        if (groupRes == null) {
            return;
        }

        // Local groups always get the grid; online groups get it only once both isDownloaded and
        // isZiped hold, otherwise the banner stays.
        if (!groupRes.isOnline()) {
            setAdapter();
        } else if (groupRes.isOnline() && CMStickerResDownloadManager.isDownloaded(groupRes) && CMStickerResDownloadManager.isZiped(groupRes)) {
            setAdapter();
        }
    }
}
