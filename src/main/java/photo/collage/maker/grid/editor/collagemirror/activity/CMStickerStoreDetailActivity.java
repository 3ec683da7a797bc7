/*
 * Shows one sticker group and lets the user download, unpack and apply it. onCreate reads the
 * group from the intent, fills the banner, name and a four-column grid, and labels the button from
 * the group's current state. Each button tap runs download(), which advances the group one stage:
 * fetch, then zipCache, then apply by opening a template screen and posting the group on the event
 * bus. Download and zip callbacks report back through the button label and the progress bar. The
 * static source flag picks which template screen apply opens.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerResDownloadManager;
import photo.collage.maker.grid.editor.collagemirror.other.CMCallback;
import photo.collage.maker.grid.editor.collagemirror.utils.CMEventBus;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMStickerStoreDetailAdapter;

public class CMStickerStoreDetailActivity extends CMFragmentActivityTemplate {

    public static final int MIRRORACTIVITY = 2;
    public static final int SINGLEACTIVITY = 1;
    /**
     * Static and mutable, so the value last written applies to every instance of this screen until
     * it is changed; it starts at SINGLEACTIVITY.
     */
    public static int isFromWhichActivty = SINGLEACTIVITY;

    public static final String NAME = "NAME";
    public static final String COUNT = "COUNT";
    public static final String GROUP = "GROUP";

    private ProgressBar progressBar;
    private ImageView banner;
    private TextView name;
    private TextView download;
    private RecyclerView recyclerView;

    /**
     * Null until onCreate finds a CMStickerGroupRes under GROUP.
     */
    private CMStickerGroupRes starStickerGroupRes;

    private void backBtnClick() {
        finish();
    }

    /**
     * The branch follows the group's state. Downloaded and zipped opens the template screen,
     * downloaded only runs zipCache, and otherwise the full download runs, followed by zipCache.
     */
    private void download() {
        if (CMStickerResDownloadManager.isDownloaded(starStickerGroupRes)) {
            if (CMStickerResDownloadManager.isZiped(starStickerGroupRes)) {
                if (getIntent() != null) {
                    // A flag holding neither constant starts no screen, yet the group is still
                    // posted below.
                    if (isFromWhichActivty == SINGLEACTIVITY) {
                        startActivity(new Intent(CMStickerStoreDetailActivity.this, CMTemplateCollageActivity.class));
                    } else if (isFromWhichActivty == MIRRORACTIVITY) {
                        startActivity(new Intent(CMStickerStoreDetailActivity.this, CMTemplateMirrorActivity.class));
                    }

                }

                // Posted on the bus named StickerStoreDetailActivityBack, whereas the zip
                // callbacks post on the default bus. This screen stays open after starting the
                // template screen.
                CMEventBus.build("StickerStoreDetailActivityBack").post(starStickerGroupRes);
            } else {
                CMStickerResDownloadManager.zipCache(starStickerGroupRes, new CMCallback() {
                    @Override
                    public void success() {
                        download.setClickable(true);
                        download.setText("Apply");
                        CMEventBus.getDefault().post(starStickerGroupRes);
                    }

                    @Override
                    public void error() {
                        download.setClickable(true);
                        download.setText("Try Again");
                    }

                    @Override
                    public void progress(int i) {

                    }
                });
            }
        } else {
            // The button is made unclickable so repeated taps cannot start a second download. Each
            // success or error path below makes it clickable again.
            download.setClickable(false);
            download.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setProgress(0);
            download.setText("Downloading");
            CMStickerResDownloadManager.downloadRes(starStickerGroupRes, new CMCallback() {
                @Override
                public void success() {
                    // Unpacking starts only after the download succeeds, so a later tap sees both
                    // checks pass and takes the apply branch.
                    CMStickerResDownloadManager.zipCache(starStickerGroupRes, new CMCallback() {
                        @Override
                        public void success() {

                            runOnUiThread(() -> {
                                download.setText("Apply");
                                download.setClickable(true);
                                // Restores the accent background that the download steps set to
                                // transparent.
                                download.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                                CMEventBus.getDefault().post(starStickerGroupRes);
                            });
                        }

                        @Override
                        public void progress(int i) {

                        }

                        @Override
                        public void error() {
                            runOnUiThread(() -> {
                                download.setClickable(true);
                                download.setText("Try Again");
                            });
                        }
                    });
                }

                @Override
                public void progress(int i) {
                    // Each progress report clears the button background, moves the bar to the
                    // reported value and keeps the Downloading label.
                    runOnUiThread(() -> {
                        download.setBackgroundColor(Color.TRANSPARENT);
                        progressBar.setProgress(i);
                        download.setText("Downloading");
                    });
                }

                @Override
                public void error() {
                    runOnUiThread(() -> {
                        download.setClickable(true);
                        download.setText("Try Again");
                    });

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_layout_sticker_store_detail_activity);
        findViewById(R.id.btn_back).setOnClickListener(view -> backBtnClick());
        findViewById(R.id.download).setOnClickListener(view -> download());

        progressBar = (ProgressBar) findViewById(R.id.material_progress);
        banner = (ImageView) findViewById(R.id.banner);
        name = (TextView) findViewById(R.id.name);
        download = (TextView) findViewById(R.id.download);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        // Only a CMStickerGroupRes is accepted. A missing or differently typed extra leaves the
        // field null, and onCreate returns before binding the banner, list or button label.
        Serializable group = getIntent().getSerializableExtra(GROUP);

        if (group instanceof CMStickerGroupRes) {
            starStickerGroupRes = (CMStickerGroupRes) group;
        }
        if (starStickerGroupRes == null)
            return;
        // The NAME and COUNT extras overwrite the group's own values; a missing COUNT becomes 0.
        starStickerGroupRes.setName(getIntent().getStringExtra(NAME));
        starStickerGroupRes.setCount(getIntent().getIntExtra(COUNT, 0));

        Glide.with(this).load(starStickerGroupRes.getBanner())
                .apply(new RequestOptions().placeholder(R.drawable.cm_img_sticker_banner_placeholder))
                .into(banner);
        name.setText(starStickerGroupRes.getName());


        CMStickerStoreDetailAdapter adapter = new CMStickerStoreDetailAdapter(this, starStickerGroupRes);
        recyclerView.setAdapter(adapter);
        int sideSpace = CMScreenInfoUtil.dip2px(this, 8);
        int topSpace = CMScreenInfoUtil.dip2px(this, 20);
        int verticalSpace = CMScreenInfoUtil.dip2px(this, 15);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.right = sideSpace;
                // Each cell gets 8 dp on both sides and 15 dp above, and only adapter position 0
                // gets 20 dp instead. In the four-column grid, positions 1 to 3 of the first row
                // therefore keep 15 dp.
                outRect.top = verticalSpace;

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = topSpace;
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The label mirrors download(): it reads Apply only when both checks pass, matching its
        // first branch. A downloaded but unzipped group still reads Download, and a tap then runs
        // only zipCache.
        if (CMStickerResDownloadManager.isDownloaded(starStickerGroupRes) && CMStickerResDownloadManager.isZiped(starStickerGroupRes)) {
            download.setText("Apply");
        } else {
            download.setText("Download");
        }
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
