/*
 * Shows the images picked in the gallery as one long vertical picture and lets the user reorder,
 * delete or add images, toggle a border, and export the result for sharing. onCreate copies the
 * gallery's URI list, init wires the views, and the first onStart hands the URIs to the
 * long-picture view behind a progress dialog that its load callback dismisses. showmenu opens a
 * bottom panel whose 4-column grid is built over the list from longpic.getBitmaps(); dragging and
 * deleting edit that list, and hidemenu calls longpic.reset() when the panel closes. clickShareBtn
 * renders the view into a bitmap and hands it to the share screen through the static
 * CMSwapBitmap.swapIn.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.CMSwapBitmap;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMAnimUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;
import photo.collage.maker.grid.editor.collagemirror.views.view.LongpicView.CMLongPicView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMLongRecAdapter;

public class CMLongpicActivity extends CMFragmentActivityTemplate implements CMMirrorInterface, CMBACK, CMSHARE {
    /**
     * Request code for the system image picker; onActivityResult matches it to append the picked
     * image.
     */
    private static final int addLongpic = 1;
    /**
     * Static so it outlives this instance; clickShareBtn sets it true only when the exported
     * bitmap is taller than 4000 px.
     */
    public static boolean islongpic = false;
    private final Handler handler = new Handler();
    private TextView numtv;
    private TextView framertv, selecttv;
    private View collage_ad;
    private View cqImageView;
    private View btn_share;
    private View bottomrl;
    private RecyclerView myrec;
    private ItemTouchHelper helper;
    private CMLongPicView longpic;
    /**
     * Refetched from longpic.getBitmaps() on every showmenu; the drag handler and deleteitem edit
     * this list in place.
     */
    private ArrayList<CMBitwithuri> bitwithuris;
    /**
     * The display count and the add limit in addimg are read from this list.
     */
    private ArrayList<Uri> uriList;
    private ImageView topiv, frameriv;
    private CMLongRecAdapter adapter;
    /**
     * hasframer picks the border icon, isbuy hides ads, and iscreate limits the URI load to the
     * first onStart.
     */
    private boolean hasframer = false, isShowedAd = false, isbuy = false, iscreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_longpic);
        // The clone gives this screen its own list, so adding or removing URIs here does not touch
        // the gallery's static list.
        uriList = (ArrayList<Uri>) CMGalleryActivity.uriList.clone();
        // With nothing selected the user is sent back to the gallery; init still runs because
        // finish() does not stop onCreate.
        if (uriList == null || uriList.size() == 0) {
            Toast.makeText(CMLongpicActivity.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            startchoosepic();
        }
        init();
    }

    @Override
    public void doUnused() {

    }

    private void init() {
        longpic = findViewById(R.id.longpic);
        numtv = findViewById(R.id.numtv);
        View centerll = findViewById(R.id.centerll);
        collage_ad = findViewById(R.id.collage_ad);
        framertv = findViewById(R.id.framertv);
        View framerll = findViewById(R.id.framerll);
        findViewById(R.id.countsc);
        bottomrl = findViewById(R.id.bottomrl);
        selecttv = findViewById(R.id.selecttv);
        frameriv = findViewById(R.id.frameriv);
        myrec = findViewById(R.id.myrec);
        topiv = findViewById(R.id.topiv);
        FrameLayout mAdView = findViewById(R.id.admob_ad);
        cqImageView = findViewById(R.id.img_confirm);
        btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(v -> clickShareBtn());
        // Back returns to the gallery rather than to the previous screen, matching the hardware
        // back key in onKeyDown.
        findViewById(R.id.btn_back).setOnClickListener(v -> startchoosepic());
        // The confirm button closes the edit panel, which also rebuilds the long picture from the
        // edited list.
        cqImageView.setOnClickListener(v -> {
                    hidemenu();
                }
        );
        CMClickStyle.setClickSpringQuick(cqImageView, this);
        centerll.setOnClickListener(v -> showmenu());
        numtv.setTypeface(CMFotoCollageApplication.TextFont);
        framertv.setTypeface(CMFotoCollageApplication.TextFont);
        selecttv.setTypeface(CMFotoCollageApplication.TextFont);
        // Each tap toggles the border in the view and flips hasframer, so the two icons alternate
        // in step with the toggle.
        framerll.setOnClickListener(v -> {
            longpic.setIsaddframer();
            hasframer = !hasframer;
            if (hasframer) {
                frameriv.setImageResource(R.drawable.cm_longpic_framer_n);
            } else {
                frameriv.setImageResource(R.drawable.cm_longpic_framer);
            }
        });

        // The stored ad-removal purchase flag hides the ad banner; hidemenu and showmenu check it
        // again before changing the banner.
        isbuy = CMUtilsShared.getBoolean(this, CMUtilsShared.SettingField.ISBUY_AD, false);
        if (isbuy) {
            collage_ad.setVisibility(View.GONE);
        }
        // The progress dialog from onStart stays up until the long-picture view reports that its
        // images have loaded.
        longpic.setLoad(() -> dismissProcessDialog());
    }

    private void clickShareBtn() {
        float wid = longpic.getWidth(), hei = longpic.getHeight();
        // scale down so the RGB_565 bitmap stays within 20 MB, but keep at least 800 px width
        if (longpic.getWidth() * longpic.getHeight() * 2 > 1024 * 1024 * 20) {
            // The scale is the larger of the factor that fits 20 MB and the factor for 800 px
            // width; for a 1080×20000 view, 43,200,000 bytes exceeds 20,971,520, sqrt gives 0.697,
            // 800/1080 gives 0.741, so the bitmap becomes 800×14815.
            wid = (float) (longpic.getWidth() * Math.max(Math.sqrt(1024.0 * 1024 * 20 / (longpic.getWidth() * longpic.getHeight() * 2.0)), 800.0 / longpic.getWidth()));
            // The same factor is applied to the height so the aspect ratio is kept.
            hei = (float) (longpic.getHeight() * Math.max(Math.sqrt(1024.0 * 1024 * 20 / (longpic.getWidth() * longpic.getHeight() * 2.0)), 800.0 / longpic.getWidth()));
        }
        Bitmap rtbp = Bitmap.createBitmap(((int) wid), (int) hei,
                Bitmap.Config.RGB_565);
        Canvas mCanvas = new Canvas(rtbp);
        // The canvas is offset by the view's scroll position before the view draws itself into it.
        mCanvas.translate(-longpic.getScrollX(), -longpic.getScrollY());
        longpic.draw(mCanvas);
        // The bitmap goes to the share screen through a static field, not through the intent.
        CMSwapBitmap.swapIn = rtbp;
        // Marks the export as non-PNG, in line with the RGB_565 config, which has no alpha
        // channel.
        CMTemplateCollageActivity.ispng = false;
        Intent intent = new Intent(this, CMShareActivity.class);
        CMLongpicActivity.islongpic = CMSwapBitmap.swapIn.getHeight() > 4000;
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible, for example after the image picker
        // returns, so the flag keeps the view from reloading the URIs.
        if (iscreate) {
            showProcessDialog();
            longpic.setUriList(uriList);
            iscreate = false;
        }
        framertv.setText(R.string.bottom_2border);
        // The count is rebuilt from uriList on each start so it reflects images added while the
        // picker was open.
        numtv.setText(uriList.size() + " " + getString(R.string.longpic_pics));
        selecttv.setText(getString(R.string.longpic_selpic));
    }

    private void ADShow() {
    }

    /**
     * Reopens the gallery in long-picture mode with start key 102 and a selection cap of 20, then
     * finishes so this screen leaves the back stack.
     */
    private void startchoosepic() {
        Intent intent = new Intent(this, CMGalleryActivity.class);
        intent.putExtra("start_activity_key", 102);
        intent.putExtra("max_select_pic_key", 20);
        intent.putExtra("islongpic?", true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key gives the same result as the back button; other keys fall through to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startchoosepic();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing if the panel is already hidden; otherwise it restores the ad (unless bought)
     * and the share button, animates the panel out, and resets the view so reorders and deletions
     * show up.
     */
    private void hidemenu() {
        if (bottomrl.getVisibility() == View.GONE) {
            return;
        }
        if (!isbuy) {
            collage_ad.setVisibility(View.VISIBLE);
        }
        btn_share.setVisibility(View.VISIBLE);
        CMAnimUtil.viewhideanim(bottomrl, handler);
        longpic.reset();
        // The count comes from the view's bitmap list because deletions shrank it.
        numtv.setText(longpic.getBitmaps().size() + " " + getString(R.string.longpic_pics));
        topiv.setImageResource(R.drawable.cm_longpic_top2);
    }

    /**
     * The adapter and the drag helper are created only on the first opening and reused afterwards;
     * the ad is hidden while the panel is open.
     */
    private void showmenu() {
        if (bottomrl.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isbuy) {
            collage_ad.setVisibility(View.GONE);
        }
        bitwithuris = longpic.getBitmaps();
        if (adapter == null) {
            adapter = new CMLongRecAdapter(bitwithuris, this);
            adapter.setLongPicinterface(new CMLongRecAdapter.LongPicinterface() {
                @Override
                public void delete(CMBitwithuri delbit) {
                    deleteitem(delbit);
                }

                @Override
                public void add() {
                    addimg();
                }
            });
            // A 4-column vertical grid, so the drag flags below allow all four directions.
            myrec.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
            myrec.setAdapter(adapter);
        }
        if (helper == null) {
            ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // the last item is the "add" button and cannot be dragged
                    if (viewHolder.getLayoutPosition() == adapter.getItemCount() - 1) {
                        return makeMovementFlags(0, 0);
                    }

                    int flags = 0;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        flags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                    } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    // The swipe flags are 0, so items can only be dragged, never swiped away.
                    return makeMovementFlags(flags, 0);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // Nothing may be dropped onto or moved from the trailing add tile.
                    if (target.getLayoutPosition() == adapter.getItemCount() - 1 || viewHolder.getLayoutPosition() == adapter.getItemCount() - 1) {
                        return false;
                    }
                    int p1 = viewHolder.getAdapterPosition();
                    int p2 = target.getAdapterPosition();


                    // Adjacent swaps shift the item step by step; for p1=1 and p2=3, swapping
                    // (1,2) then (2,3) moves item 1 to 3 and shifts items 2 and 3 up one.
                    if (p1 < p2) {
                        for (int i = p1; i < p2; i++) {
                            Collections.swap(bitwithuris, i, i + 1);
                        }
                    } else {
                        for (int i = p1; i > p2; i--) {
                            Collections.swap(bitwithuris, i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(p1, p2);
                    return true;
                }


                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return super.isItemViewSwipeEnabled();
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        // Highlights the item while it is dragged; clearView resets the background
                        // to 0 (transparent) when the drag ends.
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.crop_4f));
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    viewHolder.itemView.setBackgroundColor(0);
                    // A full rebind after the drop refreshes every cell to its new order.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // A long press starts the drag, so no separate drag handle is needed.
                    return true;
                }

            };
            helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(myrec);
        }
        CMAnimUtil.viewshowanim(bottomrl, handler);
        btn_share.setVisibility(View.GONE);
        topiv.setImageResource(R.drawable.cm_longpic_top1);
    }

    private void addimg() {
        // The limit is longpicnum; the message's literal "15" is replaced with the actual limit.
        if (uriList.size() >= CMFotoCollageApplication.longpicnum) {
            Toast.makeText(this, getString(R.string.cannotaddimg).replace("15", String.valueOf(CMFotoCollageApplication.longpicnum)), Toast.LENGTH_SHORT).show();
            return;
        }
        // The panel is closed before the picker opens, so the view is reset with the current
        // edits.
        hidemenu();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, CMLongpicActivity.addLongpic);
    }

    private void deleteitem(CMBitwithuri delbit) {
        // The index is taken before removal so the adapter gets the position the item had;
        // List.remove(Object) drops only the first equal URI, so duplicate images keep their other
        // entries.
        int pos = bitwithuris.indexOf(delbit);
        bitwithuris.remove(delbit);
        adapter.removeData(pos);
        uriList.remove(delbit.getUri());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data is ignored.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case addLongpic:
                    // The picked image is added to the view and the adapter refreshed, and the URI
                    // is appended so the count and the add limit include it.
                    longpic.addUri(data.getData());
                    adapter.notifyDataSetChanged();
                    uriList.add(data.getData());
                    numtv.setText(uriList.size() + " " + getString(R.string.longpic_pics));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        longpic.clear();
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
