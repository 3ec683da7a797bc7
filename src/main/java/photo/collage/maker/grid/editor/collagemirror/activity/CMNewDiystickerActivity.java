/*
 * Bottom picker for DIY stickers: a three-column grid whose first cell opens the gallery and whose
 * other cells pick saved stickers. A gallery pick is first test-loaded with Glide and, if it
 * loads, sent to CMNewCutoutActivity. The path that screen returns, or a chosen sticker, is added
 * to returndatas and returned to the caller under "data". A swipe on the grid closes the screen
 * while the static Close_recycleView flag is set, which happens when the list is at its top.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.socks.library.KLog;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMOnVerticalScrollListener;
import photo.collage.maker.grid.editor.collagemirror.model.CMRecyclerItemClickListener;
import photo.collage.maker.grid.editor.collagemirror.model.CSPStickerRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;
import photo.collage.maker.grid.editor.collagemirror.views.CMDiyStickerRecyAdapter;

public class CMNewDiystickerActivity extends Activity implements CMMirrorInterface, CMBACK , CMSHARE {
    /**
     * Paths returned to the caller; each entry is added just before setDataResult finishes the
     * screen.
     */
    private final ArrayList<String> returndatas = new ArrayList<>();
    private RecyclerView diysicker_grid;
    private ImageView diysticker_init;
    private CMDiyStickerRecyAdapter adapter;
    /**
     * Static, so every instance shares it. Any scroll except reaching the top clears it, and it is
     * set again 100 ms after the list reaches the top.
     */
    public static boolean Close_recycleView = true; // 是否可以关闭


    /**
     * Result code for closing without a choice, sent by back and by a tap on the top line.
     */
    private static final int DIY_CLOSE = 1044;
    /**
     * Request code for the gallery pick; it has the same value as REQUESTDIYSTICKER, the result
     * code of a choice.
     */
    public static final int GETPICTURE=0;
    /**
     * Folder suffixes that CMNewCutoutActivity also uses for its full-size and small copies;
     * removing "_small" from the second gives the first.
     */
    public static final String NEW_SAVE_LOCATION = "/.diysticker";
    public static final String NEW_SMALL_SAVE_LOCATION = "/.diysticker_small";
    public static final int REQUESTDIYSTICKER = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_ds_activity_diy_sicker);
        // Clears the ISSHOWDIY setting each time this screen is created.
        CMUtilsShared.setBoolean(this, CMUtilsShared.SettingField.ISSHOWDIY, false);
        initview();
        initdata();
        initRcySlide();
    }

    private void initdata() {
        adapter = new CMDiyStickerRecyAdapter(this);
        diysicker_grid.setLayoutManager(new GridLayoutManager(this, 3));
        diysicker_grid.setAdapter(adapter);
        // adapter setting
        adapter.setOnItemMessageListener();
        // click
        adapter.setOnItemClickListener(pos -> {
            // Position 0 is the gallery button, so sticker positions are offset by one into
            // getResList; for example, pos 3 reads index 2. Clicks on stickers are ignored while
            // delete mode is shown.
            if (pos == 0) {
                //打开相册按钮
                try {//挑选照片
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, GETPICTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if(!adapter.isShowDelete()) {
                    if(pos - 1 < adapter.getResList().size()) {
                        // For a name such as .../.diysticker_small/diy_5.png, removing "_small"
                        // gives .../.diysticker/diy_5.png, the full-size copy. An out-of-range
                        // position still finishes the screen, with nothing added.
                        returndatas.add(((CSPStickerRes) adapter.getResList().get(pos - 1)).getImageFileName().replace("_small", ""));
                    }
                    setDataResult();
                }

            }
        });
        // A long press toggles delete mode for the whole grid.
        adapter.setOnItemLongClickListener(() -> {
            adapter.setShowDelete(!adapter.isShowDelete());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the placeholder image when there are no saved stickers.
        if (adapter.getResList().size() == 0) {
            diysticker_init.setVisibility(View.VISIBLE);
        } else {
            diysticker_init.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored for both request codes.
        if (data != null && requestCode == GETPICTURE) {
            final Uri uri = data.getData();
            // The picked image is first loaded into the hidden nullimg_test view, and only a
            // successful load opens the cutout screen; a failure that carries a message shows a
            // toast. Returning false leaves Glide's own handling of the target in place.
            Glide.with(CMNewDiystickerActivity.this.getApplicationContext())
                    .load(uri)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            if (e != null && e.getMessage() != null) {
                                Toast.makeText(CMNewDiystickerActivity.this.getApplicationContext(),
                                        CMNewDiystickerActivity.this.getText(R.string.imgload_faile), Toast.LENGTH_SHORT).show();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object t, Target<Drawable> target, DataSource dataSource, boolean b) {
                            Intent intent = new Intent(CMNewDiystickerActivity.this.getApplicationContext(), CMNewCutoutActivity.class);
                            intent.putExtra("uri",uri.toString());
                            startActivityForResult(intent, CMNewCutoutActivity.REQUESETIMG);
                            return false;
                        }
                    })
                    .into((ImageView) findViewById(R.id.nullimg_test));
        } else if (data != null && requestCode == CMNewCutoutActivity.REQUESETIMG) {
            // CMNewCutoutActivity returns the saved full-size path under "data", and it is passed
            // straight on to the caller.
            returndatas.add(data.getStringExtra("data"));
            setDataResult();
        }
    }
    /**
     * Returns the collected paths under "data" with REQUESTDIYSTICKER as the result code, then
     * closes with the quick slide-down animation.
     */
    private void setDataResult( ) {
        Intent i = new Intent();
        i.putStringArrayListExtra("data", returndatas);
        setResult(REQUESTDIYSTICKER, i);
        finish();
        overridePendingTransition(0, R.anim.cm_down_hide_anim_quick);
    }
    @Override
    public void onBackPressed() {
        // Back closes with DIY_CLOSE and no data.
        setResult(DIY_CLOSE);
        finish();
        overridePendingTransition(0, R.anim.cm_down_hide_anim_quick);
    }
    private void initview() {
        FrameLayout topLine = (FrameLayout) findViewById(R.id.contentPanel);
        ImageView diysicker_topline = (ImageView) findViewById(R.id.diysicker_topline);
        diysicker_grid = (RecyclerView) findViewById(R.id.diysicker_grid);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootview);
        diysticker_init = (ImageView) findViewById(R.id.diysticker_init);
        Glide.with(getBaseContext())
                .load(R.drawable.cm_img_yingtao)
                .into(diysticker_init);
        diysicker_topline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(DIY_CLOSE);
                finish();
                overridePendingTransition(0, R.anim.cm_down_hide_anim_quick);
            }
        });
    }

    /**
     * The touch listener's scroll callback closes the screen while Close_recycleView is true, so a
     * swipe dismisses it only when the list rests at its top.
     */
    private void initRcySlide() {
        diysicker_grid.addOnItemTouchListener(new CMRecyclerItemClickListener(this, new CMRecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick() {

            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onScroll() {
                if (Close_recycleView) {
                    finish();
                    overridePendingTransition(0, R.anim.cm_down_hide_anim_quick);
                }
            }
        }));
        diysicker_grid.addOnScrollListener(new CMOnVerticalScrollListener() {
            @Override
            public void onScrolledUp() {
                super.onScrolledUp();
                KLog.e(1);
                Close_recycleView = false;
            }

            @Override
            public void onScrolledDown() {
                super.onScrolledDown();
                KLog.e(2);
                Close_recycleView = false;
            }

            @Override
            public void onScrolledToTop() {
                super.onScrolledToTop();
                // Setting the flag again is delayed by 100 ms on a separate thread rather than
                // done at once.
                new Thread(()->{
                    try {
                        Thread.sleep(100);
                        Close_recycleView = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
                KLog.e(3);
            }

            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                KLog.e(4);
                Close_recycleView = false;
            }
        });
    }
    @Override
    public void back() {

    }


    @Override
    public void share() {

    }

    protected void openActivity() {
    }


    @Override
    public void doUnused() {

    }
}
