/*
 * Runs the mirror-photo editing screen. The picked image URI is cropped off the main thread into
 * mSrcBitmap and shown in a CMMirrorView, whose size follows the chosen width:height ratio and
 * whose mirror layout follows the 2D or 3D template bars. Bottom-bar labels open panels for
 * templates, stickers, filters, text, frames, ratios and fine movement, and hidelistmenu closes
 * the first visible panel, detaching some of them 300 ms later. The ratio is kept in static fields
 * so the share step can size the text overlay to match. Sharing renders the mirror output plus
 * text into shareBitmap and passes it to the share screen through a static field; leaving reopens
 * the gallery, asking first once anything was edited.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.ads.CMADLoader;
import photo.collage.maker.grid.editor.collagemirror.ads.CMADPool;
import photo.collage.maker.grid.editor.collagemirror.ads.CMBackADManager;
import photo.collage.maker.grid.editor.collagemirror.ads.CMBannerADLoader;
import photo.collage.maker.grid.editor.collagemirror.ads.CMBannerADManager;
import photo.collage.maker.grid.editor.collagemirror.ads.CMInterstitialADLoader;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupManager;
import photo.collage.maker.grid.editor.collagemirror.other.CMCallback;
import photo.collage.maker.grid.editor.collagemirror.other.CMExitDialog;
import photo.collage.maker.grid.editor.collagemirror.other.CMSwapBitmap;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMAndroidBug5497Workaround;
import photo.collage.maker.grid.editor.collagemirror.utils.CMAnimUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMExecutorServiceUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMSampleBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncBitmapCropExecute;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMShowTextStickerView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageStickerView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMMirrorView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMAdjustFilterLayout;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMBottomBarViewNew;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMFilterBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMMirrorTemplate3dBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMMirrorTemplateBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMMoveBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrambean;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrameManager;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrameViewNew;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFramerAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.method.OnMirrorRationSet;
import photo.collage.maker.grid.editor.collagemirror.views.widget.newbgview.CMRecyInterface;
import photo.collage.maker.grid.editor.collagemirror.views.widget.scale.CMScaleEditAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.scale.CMScaleLayout;

/**
 * Serves as its own listener for ratio picks (setMirrorRatio), bottom-bar item clicks
 * (onItemClick), the share/back hooks and the banner ad callbacks.
 */
public class CMTemplateMirrorActivity extends CMFragmentActivityTemplate implements OnMirrorRationSet, CMRecyInterface, CMBACK, CMADLoader.ADListener {
    /**
     * Last applied ratio terms. They are static, so they outlive the activity and are read by the
     * share step and the static getters. setMirrorRatio stores only non-zero values and both start
     * at 1, so the divisions by them stay defined.
     */
    private static int MirrorRatioWidth = 1;
    private static int MirrorRatioHeight = 1;
    /**
     * Main-thread handler used for the 300 ms delayed detaches, the 500 ms click unlock and the
     * panel animations.
     */
    private final Handler handler = new Handler();
    /**
     * Set by any bottom-bar action; decides whether leaving shows the exit confirmation.
     */
    private boolean isEdited = false;
    private CMBannerADLoader bannerADLoader;
    /**
     * Found in initView and nulled in clearEveryThing; the crop callback treats null as "screen
     * gone".
     */
    CMMirrorView mirrorView;
    private ViewGroup bottommenu;
    private RelativeLayout secondaryMenu;
    private ViewGroup editParent;
    private ViewGroup nativeView;
    private RelativeLayout frameparent;
    private RelativeLayout scalemenu;
    private LinearLayout scaleparent;
    private ViewGroup editmenu;
    private ViewGroup stickermenu;
    private RelativeLayout filtermenu;
    ViewGroup vltMain;
    private View square_top_bar;
    private CMBottomBarViewNew bottomBarView;
    private View bottomView;
    private CMAdjustFilterLayout adjustFilterLayout;
    private LinearLayout adjustparent;
    private LinearLayout filterparent;
    private LinearLayout menuparent;
    private TextView borderTv, layoutTv;
    /**
     * Created in iniView; supplies the sticker list to the sticker panel and does the online fetch
     * started in onCreate.
     */
    CMStickerGroupManager stickerGroupManager;
    CMCollageStickerView stickerView;
    CMMirrorTemplateBarView mTemplateBarView;
    private CMFilterBarView filterView;
    private RelativeLayout toorBar;
    private CMFrameViewNew framerlayout;
    private CMScaleLayout scaleLayout;
    CMMirrorTemplate3dBarView mTemplate3dBarView;
    private CMFramerAdapter.OnClickpos onClickpos;
    private CMScaleEditAdapter.OnItemClickListener scalelistener;
    /**
     * Remembered template selections, handed to each bar when it is first built.
     */
    private int templateSelectItem;
    private int template3dSelectItem;
    /**
     * Source image from the launching intent's data; cropped for the main image and sampled again
     * for the filter previews.
     */
    Uri imageUri;
    private int borderSelectItem;
    /**
     * filterSelectItem is the click id of the last chosen filter; filterProgress is its strength
     * from 0 to 100, reset to 100 on each new filter.
     */
    private int filterSelectItem, filterProgress;
    private int ratioSelectItem;
    private GPUFilterRes gpuFilterRes;
    /**
     * Cropped source image owned by this activity and recycled in clearEveryThing.
     */
    Bitmap mSrcBitmap;
    /**
     * Size in pixels of the mirror view as computed by setMirrorRatio. Every setMirrorStyle call
     * and the crop size read these, so they hold real values only after initView has run
     * setMirrorRatio(1, 1).
     */
    private int containerWidth = 0;
    private int containerHeight = 0;
    private CMInterstitialADLoader adLoader;
    /**
     * Last rendered share image; recycled before each new render.
     */
    Bitmap shareBitmap = null;
    CMMoveBarView bar_move;
    /**
     * Debounce flag: isCanclick clears it for 500 ms, and onItemClick ignores bottom-bar taps
     * while it is clear.
     */
    private boolean canclick = true;
    private CMFilterBarView.OnFilterBarViewListener filterAllListener;
    /**
     * Initial selection handed to the ratio layout when it is created.
     */
    private int scalepos = 0;

    CMInstaTextView instaTextView;
    CMFilterBarView mFilterBarView;


    @Override
    public void onItemClick(View view, int pos) {
        // The tap is dropped while the debounce flag is clear, but this path does not start a
        // debounce of its own. The item is a ViewGroup, and the text of its first TextView child
        // is the action key, so routing depends on the labels matching the string resources
        // compared in dobottomclick.
        if (canclick) {
            if (view != null) {
                ViewGroup vg = (ViewGroup) view;
                for (int j = 0; j < vg.getChildCount(); j++) {
                    View view2 = vg.getChildAt(j);
                    if (view2 instanceof TextView) {
                        dobottomclick(((TextView) view2).getText().toString());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Marks the session edited for any label, even one that matches no branch below.
     */
    private void dobottomclick(String name) {
        isEdited = true;
        // Every action except font swaps the top bar for bottomView; font only adds a text item
        // over the image and keeps the current bars.
        if (!name.equals(getString(R.string.bottom_6font))) {
            bottomView.setVisibility(View.VISIBLE);
            square_top_bar.setVisibility(View.GONE);
        }

        // The mirror label builds nothing; it re-shows menuparent with whichever template bar it
        // currently holds.
        if (name.equals(getString(R.string.singlebar_3mirror))) {
            CMAnimUtil.viewshowanim(menuparent, handler);
        } else if (name.equals(getString(R.string.bottom_5sticker))) {
            openSticker();
        } else if (name.equals(getString(R.string.bottom_8filter))) {
            onClickAllFliter();
        } else if (name.equals(getString(R.string.bottom_6font))) {
            iniInstaText();
            // iniInstaText returns at once when the text view already exists, so this normally
            // just adds a new text item.
            instaTextView.addText();
        } else if (name.equals(getString(R.string.bottom_3frame))) {
            addFramerLayout();
        } else if (name.equals(getString(R.string.bottom_12scale))) {
            addScaleLayout();
        } else if (name.equals(getString(R.string.bottom_15edit))) {
            move();
        }
    }

    @Override
    public void adShow() {
        // Called by the banner loader, which renders into nativeView (set as its root in
        // onCreate); the container is revealed only once an ad shows.
        nativeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void adDismiss() {

    }

    @Override
    public void adLoadSuccess() {

    }

    @Override
    public void adLoadFailed(Error error) {

    }

    @Override
    public void adImpression() {

    }

    @Override
    public void adShowFailed() {

    }

    /**
     * Ad placement choice read by setMirrorRatio: any value but NoAD reserves another 50 dp of
     * height below the image.
     */
    public enum EnumAd {
        TopAD, BottomAD, NoAD
    }

    /**
     * Output width in pixels for sharing and the floor for the crop size. With a 1080 px container
     * the crop asks for 1080; with a 720 px one it asks for 960.
     */
    protected int getCropImageQuality() {
        return 960;
    }

    @Override
    public void onItemLongClick() {

    }


    protected class BtnBackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackImpl();
        }
    }

    protected class BtnShareOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog is shown first, and the render runs in a main-thread message 100 ms
            // later, after this click handler has returned.
            showProcessDialog();
            // Recycling the previous share image keeps repeated shares from holding old bitmaps;
            // the field is cleared either way.
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                CMBitmapUtil.ourBitmapRecycle(shareBitmap);
            }
            shareBitmap = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int imageQuality = getCropImageQuality();
                    // Height of the text overlay rectangle, taken from the static ratio. For 9:16
                    // at width 960 it is 16/9 × 960 + 0.5 = 1707.2, truncated to 1707; for 1:1 it
                    // is 960.
                    float mR = (float) MirrorRatioHeight / MirrorRatioWidth;
                    int mirrorHeight = (int) (mR * imageQuality + 0.5f);
                    // The mirror view renders its composed image at the given width; the Canvas
                    // below draws straight onto that bitmap.
                    shareBitmap = mirrorView.getOutputImage(imageQuality);
                    Canvas canvas = new Canvas(shareBitmap);
                    Paint p = new Paint();
                    p.setFilterBitmap(true);
                    p.setAntiAlias(true);
                    // The text layer is scaled into that rectangle over the mirror output, and its
                    // bitmap is recycled right after drawing. With no text view or no text bitmap,
                    // the mirror output is shared alone.
                    if (instaTextView != null) {
                        Bitmap instaBitmap = instaTextView.getResultBitmap();
                        if (instaBitmap != null) {
                            canvas.drawBitmap(instaBitmap, null, new RectF(0, 0, imageQuality, mirrorHeight), p);
                            instaBitmap.recycle();
                        }
                    }
                    // The dialog is dismissed only after the share screen has been started.
                    onShareImpl(shareBitmap);
                    dismissProcessDialog();
                }
            }, 100);
        }
    }

    /**
     * The bitmap travels through the static CMSwapBitmap.swapIn, not as an intent extra. It is
     * stored before startActivity so it is in place when the share screen starts.
     */
    protected void onShareImpl(Bitmap shareBitmap) {
        Intent intent3 = new Intent(CMTemplateMirrorActivity.this, CMShareActivity.class);
        if (CMSwapBitmap.swapIn != null) {
            if (!CMSwapBitmap.swapIn.isRecycled()) {
                CMSwapBitmap.swapIn = null;
            }
        }
        CMSwapBitmap.swapIn = shareBitmap;
        startActivity(intent3);
    }

    /**
     * Protected so a subclass can change the ad setting; here it is always NoAD, so setMirrorRatio
     * reserves only the fixed 182 dp.
     */
    protected CMTemplateMirrorActivity.EnumAd getAdSetting() {
        return CMTemplateMirrorActivity.EnumAd.NoAD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mirror_activity_template_mirror);
        CMAndroidBug5497Workaround.assistActivity(this);
        imageUri = this.getIntent().getData();
        // Order matters here. initView finds mirrorView and runs setMirrorRatio(1, 1), which fills
        // containerWidth and containerHeight. iniInstaText needs mirrorView's sticker canvas, and
        // handleCropAndSetImage reads containerWidth for its crop size.
        initView();
        iniInstaText();
        // The dialog is dismissed in the crop callback.
        if (imageUri != null) {
            showProcessDialog();
            handleCropAndSetImage(imageUri);
        }
        // Starts on the 2D template bar, with the bottom controls shown and the top bar hidden.
        TempateOnClickTmpl();
        bottomView.setVisibility(View.VISIBLE);
        square_top_bar.setVisibility(View.GONE);
        // The online sticker list is fetched on a background executor. The callback may arrive
        // after the sticker panel was closed and its view dropped, so it reads stickerView once
        // and returns early when it is null. The list is handed on in the view's message queue.
        CMExecutorServiceUtil.getInstance().getExecutorService().execute(() -> stickerGroupManager.requestOnlineRes(new CMCallback() {
            @Override
            public void success() {
                CMCollageStickerView view = stickerView;
                if (view == null) return;
                view.post(() -> {
                    view.setAdapterData(stickerGroupManager.getResList());
                    view.loadData();
                });
            }

            @Override
            public void error() {

            }

            @Override
            public void progress(int progress) {

            }
        }));

        // The interstitial loader is looked up in the shared pool by its key and is created and
        // pooled only on a miss, so later instances of this screen reuse it; loadAd is called
        // either way.
        CMADPool adPool = CMADPool.getInstance();
        adLoader = (CMInterstitialADLoader) adPool.getADLoader("17207_56191");
        if (adLoader == null) {
            adLoader = new CMInterstitialADLoader("17207_56191", this);
            adLoader.setAdManager(new CMBackADManager());
            adPool.addToPool("17207_56191", adLoader);
        }
        adLoader.loadAd();
        // The banner loader is pooled the same way. A reused loader still holds the root and
        // listener set by an earlier instance's onCreate, so both are pointed at this instance
        // before loading.
        bannerADLoader = (CMBannerADLoader) adPool.getADLoader("17207_23975");
        if (bannerADLoader == null) {
            bannerADLoader = new CMBannerADLoader("17207_23975", this);
            bannerADLoader.setAdManager(new CMBannerADManager());
            adPool.addToPool("17207_23975", bannerADLoader);
        }
        bannerADLoader.setAdRoot(nativeView);
        bannerADLoader.setAdListener(this);
        bannerADLoader.loadAd();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearEveryThing nulls mirrorView, which the crop callback checks, so a crop that
        // finishes after destroy does nothing.
        clearEveryThing();
        adLoader = null;
    }

    /**
     * Releases the image state: disposes the mirror view, recycles the source bitmap and drops the
     * references, including the text view.
     */
    private void clearEveryThing() {
        if (mirrorView != null) {
            mirrorView.dispose();
        }
        mirrorView = null;
        if (mSrcBitmap != null) {
            if (!mSrcBitmap.isRecycled()) {
                mSrcBitmap.recycle();
            }
        }
        mSrcBitmap = null;
        if (instaTextView != null) {
            instaTextView = null;
        }
    }

    private void iniView() {
        // Created before onCreate submits requestOnlineRes to the executor, which uses this
        // manager.
        stickerGroupManager = new CMStickerGroupManager(this);
        square_top_bar = findViewById(R.id.square_top_bar);
        scalemenu = (RelativeLayout) findViewById(R.id.scalemenu);
        filtermenu = (RelativeLayout) findViewById(R.id.filtermenu);
        stickermenu = (ViewGroup) findViewById(R.id.stickermenu);
        menuparent = (LinearLayout) findViewById(R.id.menuparent);
        editmenu = (ViewGroup) findViewById(R.id.editmenu);
        editParent = (ViewGroup) findViewById(R.id.editparent);
        layoutTv = findViewById(R.id.layouttv);
        borderTv = findViewById(R.id.bordertv);
        // The Layout tab starts selected; the two tabs switch secondaryMenu between the 2D and the
        // 3D template bars.
        selecteItem(0);
        layoutTv.setOnClickListener(v -> {
            selecteItem(0);
            TempateOnClickTmpl();
        });
        borderTv.setOnClickListener(v -> {
            selecteItem(1);
            on3DTemplateClickImpl();
        });
        toorBar = (RelativeLayout) findViewById(R.id.filter_tool_layout);
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
        bottommenu = (ViewGroup) findViewById(R.id.bottommenu);
        bottomBarView = new CMBottomBarViewNew(this, this, false, true, true);
        bottommenu.addView(bottomBarView);
        CMClickStyle.setClickSpring(findViewById(R.id.btn_share), this);
        CMClickStyle.setClickNothing((LinearLayout) findViewById(R.id.bottomlayout));
        CMClickStyle.setClickNothing(findViewById(R.id.adjustbottomtv));
        CMClickStyle.setClickNothing(findViewById(R.id.bgbottomtv));
        CMClickStyle.setClickNothing(findViewById(R.id.scalebottomtv));
        CMClickStyle.setClickNothing(findViewById(R.id.filterbottomtv));

        // Each panel has its own close button. All six run the same debounced hidelistmenu, which
        // chooses the panel to close by visibility rather than by the button that was tapped.
        View bottombt = findViewById(R.id.bottombt);
        View adjustbottombt = findViewById(R.id.adjustbottombt);
        View bgbottombt = findViewById(R.id.bgbottombt);
        View scalebottombt = findViewById(R.id.scalebottombt);
        View filterbottombt = findViewById(R.id.filterbottombt);
        View editbottombt = findViewById(R.id.editbottombt);

        adjustparent = (LinearLayout) findViewById(R.id.adjustparent);
        scaleparent = (LinearLayout) findViewById(R.id.scaleparent);
        frameparent = (RelativeLayout) findViewById(R.id.framerparent);
        filterparent = (LinearLayout) findViewById(R.id.filterparent);
        bottombt.setOnClickListener((v -> {
            if (isCanclick()) {
                hidelistmenu();
            }
        }));
        adjustbottombt.setOnClickListener((v -> {
            if (isCanclick()) {
                hidelistmenu();
            }
        }));
        bgbottombt.setOnClickListener((v -> {
            if (isCanclick()) {
                hidelistmenu();
            }
        }));
        scalebottombt.setOnClickListener((v -> {
            if (isCanclick()) {
                hidelistmenu();
            }
        }));
        filterbottombt.setOnClickListener((v -> {
            if (isCanclick()) {
                hidelistmenu();
            }
        }));
        editbottombt.setOnClickListener((v -> {
            if (isCanclick()) {
                hidelistmenu();
            }
        }));
    }

    /**
     * Returns true at most once per 500 ms: the first call clears canclick and schedules its
     * reset, and calls until then return false. For example, taps at 0 ms and 200 ms yield true
     * then false, and a tap at 600 ms yields true again.
     */
    private boolean isCanclick() {
        if (!canclick) {
            return false;
        }
        canclick = false;
        handler.postDelayed(() -> canclick = true, 500);
        return true;
    }

    private void initView() {
        iniView();
        mirrorView = (CMMirrorView) findViewById(R.id.size);
        nativeView = (ViewGroup) findViewById(R.id.native_ad);
        bottomView = findViewById(R.id.bottomView);
        vltMain = (ViewGroup) findViewById(R.id.image_container);
        findViewById(R.id.btn_back).setOnClickListener(new BtnBackOnClickListener());
        findViewById(R.id.btn_share).setOnClickListener(new BtnShareOnClickListener());
        mirrorView = (CMMirrorView) findViewById(R.id.size);
        // Kept invisible until the cropped image arrives in handleCropAndSetImage.
        mirrorView.setVisibility(View.INVISIBLE);
        mirrorView.mFocusListener = hasFocus -> {

        };
        // Starts square; this also computes the container size that the first crop and every style
        // call depend on.
        setMirrorRatio(1, 1);
    }

    /**
     * Resets both tab labels to grey, then colours the chosen one with the accent; indices other
     * than 0 and 1 leave both grey.
     */
    private void selecteItem(int postion) {
        borderTv.setTextColor(Color.parseColor("#6D6E6F"));
        layoutTv.setTextColor(Color.parseColor("#6D6E6F"));
        switch (postion) {
            case 0:
                layoutTv.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                borderTv.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }

    }

    /**
     * Closes only the first visible panel, checked in this order: adjust (by hiding
     * secondaryMenu), ratio, move, frame, sticker, filter, and otherwise the template menu. The
     * ratio, move and template panels stay attached and are only hidden.
     */
    private void hidelistmenu() {
        try {
            if (adjustparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(secondaryMenu, handler);
            } else if (scaleparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(scaleparent, handler);
            } else if (editParent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(editParent, handler);
            } else if (frameparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(frameparent, handler);
                // The frame view is detached after the 300 ms hide, but the field keeps it, so
                // addFramerLayout reuses the same view.
                handler.postDelayed(() -> frameparent.removeView(framerlayout), 300);
            } else if (stickermenu.getVisibility() == View.VISIBLE) {

                CMAnimUtil.viewhideanim(stickermenu, handler);
                handler.postDelayed(() -> {
                    stickermenu.removeView(stickerView);
                    // Nulling stickerView makes the next open build a new panel with the current
                    // list, and makes a late online-sticker callback from onCreate skip its
                    // update.
                    stickerView = null;
                }, 300);
            } else if (filterparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(filterparent, handler);
                handler.postDelayed(() -> {
                    filtermenu.removeView(filterView);
                    filterView = null;
                }, 300);
            } else {
                CMAnimUtil.viewhideanim(menuparent, handler);
            }
            // Glide's memory cache is cleared after any panel closes.
            Glide.get(getApplicationContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            square_top_bar.setVisibility(View.VISIBLE);
        }
        // Whatever panel closed, the top bar returns and bottomView is hidden, the reverse of
        // dobottomclick.
        square_top_bar.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.GONE);
    }


    /**
     * The sticker view is built only when none exists. It is filled with the manager's current
     * list, closes through hidelistmenu and sends chosen stickers to addSticker.
     */
    private void openSticker() {
        if (stickerView == null) {
            CMStickerStoreDetailActivity.isFromWhichActivty = 2;
            stickerView = new CMCollageStickerView(this);
            stickermenu.addView(stickerView);
            stickerView.setAdapterData(stickerGroupManager.getResList());

            stickerView.setCloseListener(this::hidelistmenu);
            stickerView.setOnBarViewItemClickListener(res -> {
                addSticker(res);
            });
            stickerView.loadData();
        }
        // The filter strength bar is hidden before the sticker menu shows.
        toorBar.setVisibility(View.GONE);
        stickermenu.setVisibility(View.VISIBLE);
        CMAnimUtil.viewshowanim(stickermenu, handler);
    }

    /**
     * Stickers are drawn by the text view's sticker layer, so nothing is added when the resource
     * has no usable bitmap or the text view is gone.
     */
    private void addSticker(CMImageRes imageRes) {
        Bitmap resbitmap = imageRes.getLocalImageBitmap();
        if (resbitmap != null && !resbitmap.isRecycled() && instaTextView != null) {
            CMShowTextStickerView txt = instaTextView.getShowTextView();
            txt.setInstaTextView(instaTextView);
            txt.addSticker(resbitmap);
        }
    }

    /**
     * The frame view is created once and restores the last border index; its listener is also
     * created once and routes picks to mirrorView.setBorderRes.
     */
    private void addFramerLayout() {
        if (framerlayout == null) {
            framerlayout = new CMFrameViewNew(getApplicationContext());
            framerlayout.setClickPos(borderSelectItem);
        }
        if (onClickpos == null) {
            onClickpos = new CMFramerAdapter.OnClickpos() {
                @Override
                public void Update(CMFrameManager Bean) {
                }

                @Override
                public void Clickpos(int postion, int type) {
                    // Type 0 indexes the logo list and any other type indexes the Gala list, both
                    // at the picked position. That entry's frame bean list becomes the mirror
                    // border.
                    borderSelectItem = postion;
                    ArrayList<CMFrambean> wm;
                    if (type == 0) {
                        CMFrameManager Bean = CMFrameManager.getManager().getlistlogo().get(postion);
                        wm = Bean.getStringinfo();
                    } else {
                        CMFrameManager Bean = CMFrameManager.getManager().getlistGala().get(postion);
                        wm = Bean.getStringinfo();
                    }
                    mirrorView.setBorderRes(wm);
                }

                @Override
                public void close() {
                    frameparent.removeView(framerlayout);
                    hidelistmenu();
                }

                @Override
                public void showAD(CMFrameManager Bean) {
                }

                @Override
                public void setBuyID() {
                }
            };
        }
        framerlayout.setClickByAd(onClickpos);
        // addView throws IllegalStateException when the view still has a parent, for example on a
        // reopen within the 300 ms before hidelistmenu's delayed removal. The catch then detaches
        // it from frameparent and adds it again.
        try {
            frameparent.addView(framerlayout);
        } catch (Exception e) {
            e.printStackTrace();
            frameparent.removeView(framerlayout);
            frameparent.addView(framerlayout);
        }
        frameparent.setVisibility(View.VISIBLE);
        framerlayout.setVisibility(View.VISIBLE);
        CMAnimUtil.viewshowanim(frameparent, handler);
    }

    //裁剪比例
    private void addScaleLayout() {
        // Ratio picks go straight to setMirrorRatio, which resizes the mirror view; the true
        // return is handed back to the adapter.
        if (scalelistener == null) {
            scalelistener = (scaleRes, Pos) -> {
                setMirrorRatio(scaleRes.getW(), scaleRes.getH());
                return true;
            };
        }
        if (scaleLayout == null) {
            // Built once with scalepos; later opens reuse the same layout and keep its state.
            scaleLayout = new CMScaleLayout(getApplicationContext(), scalepos, false);
            scaleLayout.setClick(scalelistener);
        }
        scaleLayout.setVisibility(View.VISIBLE);
        scaleparent.setVisibility(View.VISIBLE);
        // An already attached layout is only made visible again, without the show animation.
        if (scaleLayout.getParent() != null) {
            return;
        }
        scalemenu.addView(scaleLayout);
        CMAnimUtil.viewshowanim(scaleparent, handler);
    }


    @Override
    public void setMirrorRatio(int mirrorRatioWidth, int mirrorRatioHeight) {
        // A zero term would divide by zero in the ratios below, so such a pick changes nothing.
        if (mirrorRatioWidth == 0 || mirrorRatioHeight == 0) {
            return;
        }
        MirrorRatioWidth = mirrorRatioWidth;
        MirrorRatioHeight = mirrorRatioHeight;
        // screenHeightPx starts in dp: the screen height minus 182 dp (232 with an ad), then
        // converted to pixels. For example, 780 dp − 182 = 598 dp, which at 3 px per dp is 1794
        // px.
        int screenHeightPx = CMScreenInfoUtil.screenHeightDp(this);
        int paddingBottomPx = getAdSetting() == EnumAd.NoAD ? 0 : 50;
        paddingBottomPx += 182;
        screenHeightPx -= paddingBottomPx;
        screenHeightPx = CMScreenInfoUtil.dip2px(this, screenHeightPx);
        int screenWidth = CMScreenInfoUtil.screenWidth(this);
        int dstWidth;
        int dstHeight;
        float mr = (float) mirrorRatioHeight / mirrorRatioWidth;
        float m2r = (float) mirrorRatioWidth / mirrorRatioHeight;
        // The box is as wide as the smaller of the screen width and the available height.
        if (screenHeightPx > screenWidth) {
            dstWidth = screenWidth;
        } else {
            dstWidth = screenHeightPx;
        }
        // The height comes from the box width times height/width (on a short screen the box is
        // narrower than the screen). On a 1080 px wide screen, 1:1 gives 1080, which fits under
        // 1794. A 9:16 ratio gives 1080 × 1.778 + 0.5, about 1920, which is too tall.
        dstHeight = (int) (dstWidth * mr + 0.5f);
        // When the box is too tall, its height is capped at the available height and the width is
        // recomputed from it. The 9:16 case becomes 1794 high and 1794 × 9/16 + 0.5 = 1009.6, so
        // 1009 wide.
        if (dstHeight > screenHeightPx) {
            dstHeight = dstHeight - (dstHeight - screenHeightPx);
            dstWidth = (int) (dstHeight * m2r + 0.5);
        }
        // The cast requires mirrorView's parent to be a FrameLayout. The params are edited in
        // place, and the same size is stored for the later setMirrorStyle calls and passed to the
        // view.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mirrorView.getLayoutParams();
        params.width = dstWidth;
        params.height = dstHeight;
        containerWidth = dstWidth;
        containerHeight = dstHeight;
        mirrorView.updateMirrorSize(containerWidth, containerHeight);
    }

    /**
     * Static accessors for the last applied ratio; they report the most recent value set by any
     * instance, starting at 1:1.
     */
    public static int getMirrorRatioWidth() {
        return MirrorRatioWidth;
    }

    public static int getMirrorRatioHeight() {
        return MirrorRatioHeight;
    }


    private void handleCropAndSetImage(Uri uri) {
        // The crop size is the larger of the container width and 960 px.
        int containerQualitySize = Math.max(containerWidth, getCropImageQuality());
        // The callback returns early when clearEveryThing has run, dismisses only the dialog when
        // decoding gave no bitmap, and otherwise installs the bitmap, applies the current layout
        // at the container size and reveals the view.
        CMAsyncBitmapCropExecute.asyncBitmapCrop(this, uri, containerQualitySize, cropBitmap -> {
            if (mirrorView == null) {
                return;
            }
            if (cropBitmap == null) {
                dismissProcessDialog();
                return;
            }
            mSrcBitmap = cropBitmap;
            mirrorView.setPictureImageBitmap(mSrcBitmap);
            mirrorView.setMirrorStyle(containerWidth, containerHeight);
            mirrorView.setVisibility(View.VISIBLE);
            dismissProcessDialog();
        });
    }

    /**
     * Builds the move bar once. Positions 1 to 4 move the image by (+10, 0), (−10, 0), (0, +10)
     * and (0, −10), 5 and 6 zoom by 1.1 and 0.9, and any other position does nothing.
     */
    private void move() {
        if (bar_move == null) {
            bar_move = new CMMoveBarView(this);
            bar_move.mEditClickedListener = new CMMoveBarView.OnEditClickedListener() {
                @Override
                public void EditClicked(int position) {
                    if (position == 1) {
                        mirrorView.ImageMove(10, 0);
                    } else if (position == 2) {
                        mirrorView.ImageMove(-10, 0);
                    } else if (position == 3) {
                        mirrorView.ImageMove(0, 10);
                    } else if (position == 4) {
                        mirrorView.ImageMove(0, -10);
                    } else if (position == 5) {
                        mirrorView.Zoom(1.1f);
                    } else if (position == 6) {
                        mirrorView.Zoom(0.9f);
                    }
                }

                @Override
                public void onCancel() {
                    // Dropping the field makes the next open build a new bar.
                    bar_move = null;
                }
            };
        }
        bar_move.setVisibility(View.VISIBLE);
        editParent.setVisibility(View.VISIBLE);
        // An already attached bar is only made visible again, without animation.
        if (bar_move.getParent() != null) {
            return;
        }
        editmenu.addView(bar_move);
        CMAnimUtil.viewshowanim(editParent, handler);
    }

    /**
     * Both template bars live in secondaryMenu and are switched by visibility: hideAllBar hides
     * both, then the 3D bar is created if needed, shown and attached once. Unlike the 2D path, no
     * show animation runs here.
     */
    private void on3DTemplateClickImpl() {
        hideAllBar();
        if (mTemplate3dBarView == null) {
            mTemplate3dBarView = new CMMirrorTemplate3dBarView(this);
            mTemplate3dBarView.setSelectPos(template3dSelectItem);
            mTemplate3dBarView.mListener = new CMMirrorTemplate3dBarView.OnTemplateChangedListener() {
                @Override
                public void TemplateChanged(final CMRes template) {
                    // The selection is saved before the name match, so it updates even for a name
                    // not listed. Each listed name sets its 3D layout type and re-lays out the
                    // mirror at the container size; other names leave the layout unchanged.
                    template3dSelectItem = mTemplate3dBarView.getSelectPos();
                    if (template.getName().equals("3d_apple")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_APPLE);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_apple_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_APPLE_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);

                    } else if (template.getName().equals("3d_pages")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_PAGES);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_pages_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_PAGES_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_cover")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_COVER);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_cover_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_COVER_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_window")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_WINDOW);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_window_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_WINDOW_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_siye")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_SIYE);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_clock")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_CLOCK);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_clock_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_CLOCK_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_fly")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_FLY);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_fly_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_FLY_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_book")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_BOOK);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_book_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_BOOK_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_heart")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_HEART);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_heart_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_HEART_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_double_heart")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_DOUBLE_HEART);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_double_heart_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_DOUBLE_HEART_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_heart2")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_HEART2);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_heart2_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_HEART2_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_yezi")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_YEZI);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_yezi_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_YEZI_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_circle")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_CIRCLE);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_circle_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_CIRCLE_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_dobule_circle")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_DOUBLE_CIRCLE);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_dobule_circle_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_DOUBLE_CIRCLE_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_triangle")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_TRIANGLE);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_triangle_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_TRIANGLE_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_screen")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_SCREEN);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_screen_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_SCREEN_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_shield")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_SHIELD);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("3d_shield_r")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.THREE_SHIELD_R);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    }
                }

                // OK and cancel both just re-show this bar; no layout is reverted on cancel.
                @Override
                public void onOk() {
                    on3DTemplateClickImpl();
                }

                @Override
                public void onCancel() {
                    on3DTemplateClickImpl();
                }
            };
        }
        mTemplate3dBarView.setVisibility(View.VISIBLE);
        menuparent.setVisibility(View.VISIBLE);
        if (mTemplate3dBarView.getParent() != null) {
            return;
        }
        secondaryMenu.addView(mTemplate3dBarView);
    }


    /**
     * Uses the same show-and-attach pattern as the 3D bar, plus the menu show animation on first
     * attach.
     */
    private void TempateOnClickTmpl() {
        hideAllBar();
        if (mTemplateBarView == null) {
            mTemplateBarView = new CMMirrorTemplateBarView(CMTemplateMirrorActivity.this);
            mTemplateBarView.setSelectPos(templateSelectItem);
            mTemplateBarView.mListener = (bitmap, template) -> {
                // Picks with a null bitmap are ignored entirely, selection included.
                if (bitmap != null) {
                    templateSelectItem = mTemplateBarView.getSelectPos();
                    // Two-panel names only change the layout; the four- and six-panel names also
                    // call setPictureImageBitmap with the layout type after styling, and unlisted
                    // names do nothing.
                    if (template.getName().equals("g2_1")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.TOPBOTTOM);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("g2_1_2")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.BOTTOMTOP);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("g2_2")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.LEFTRIGHT);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("g2_2_2")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.RIGHTLEFT);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("g2_3")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.LEFTBOTTOM);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("g2_3_2")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.TOPRIGHT);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                    } else if (template.getName().equals("g4_1")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.FOURLEFTRIGHT);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(CMMirrorView.LayoutType.FOURLEFTRIGHT);
                    } else if (template.getName().equals("g4_2")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.FOURRIGHTLEFT);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(CMMirrorView.LayoutType.FOURRIGHTLEFT);
                    } else if (template.getName().equals("g4_3")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.FOURTOPBOTTOM);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(CMMirrorView.LayoutType.FOURTOPBOTTOM);
                    } else if (template.getName().equals("g4_4")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.FOURBOTTOMTOP);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(CMMirrorView.LayoutType.FOURBOTTOMTOP);
                    } else if (template.getName().equals("g4_5")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.FOURTOPTOP);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(CMMirrorView.LayoutType.FOURTOPTOP);
                    } else if (template.getName().equals("g4_6")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.FOURBOTTOMBOTTOM);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(CMMirrorView.LayoutType.FOURBOTTOMBOTTOM);
                    } else if (template.getName().equals("g6_1_1")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.SIXLEFTRIGHT);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(CMMirrorView.LayoutType.SIXLEFTRIGHT);
                    } else if (template.getName().equals("g6_1_2")) {
                        mirrorView.setLayoutType(CMMirrorView.LayoutType.SIXRIGHTLEFT);
                        mirrorView.setMirrorStyle(containerWidth, containerHeight);
                        mirrorView.setPictureImageBitmap(CMMirrorView.LayoutType.SIXRIGHTLEFT);
                    }
                }
            };
            mTemplateBarView.setOnTemplateBarViewEventListener(new CMMirrorTemplateBarView.OnTemplateBarViewEventListener() {
                @Override
                public void onOk() {
                    TempateOnClickTmpl();
                }

                @Override
                public void onCancel() {
                    TempateOnClickTmpl();
                }
            });
        }
        mTemplateBarView.setVisibility(View.VISIBLE);
        menuparent.setVisibility(View.VISIBLE);
        if (mTemplateBarView.getParent() != null) {
            return;
        }
        secondaryMenu.addView(mTemplateBarView);
        CMAnimUtil.viewshowanim(menuparent, handler);
    }

    /**
     * The filter bar is built once from a size-400 sample of the original URI, separate from
     * mSrcBitmap, and lives until onFilterBarDisappear disposes it. The listener is created once
     * and reattached on every open, and the bar is told the saved selection.
     */
    private void onClickAllFliter() {
        if (mFilterBarView == null) {
            Bitmap startBitmap = CMSampleBitmapCrop.CropItemImage(CMTemplateMirrorActivity.this, imageUri, 400);
            mFilterBarView = new CMFilterBarView(CMTemplateMirrorActivity.this, startBitmap);
            filtermenu.addView(mFilterBarView);
        }
        if (filterAllListener == null) {
            filterAllListener = new CMFilterBarView.OnFilterBarViewListener() {

                @Override
                public void onFilterBarDisappear() {
                    // Disposing and detaching the bar makes the next open sample the image again.
                    if (mFilterBarView != null) {
                        mFilterBarView.dispose();
                        filtermenu.removeView(mFilterBarView);
                        mFilterBarView = null;
                    }
                }

                @Override
                public void resourceFilterChanged(final CMRes filter, int pos, int clickItemID) {
                    if (filter != null) {
                        gpuFilterRes = (GPUFilterRes) filter;
                        // Tapping the already selected non-zero item again opens the strength
                        // slider unless the filter name contains "S"; any other tap applies the
                        // filter and resets strength to 100. Example: tapping id 5 applies it, and
                        // tapping 5 again opens the slider; tapping id 0 twice applies it twice.
                        if (clickItemID != 0 && filterSelectItem == clickItemID) {
                            if (!filter.getName().contains("S")) {
                                addAdjustLayout();
                            }
                        } else {
                            filterProgress = 100;
                            mirrorView.setFilter(gpuFilterRes);
                        }
                        filterSelectItem = clickItemID;
                    }
                }
            };
        }
        filterparent.setVisibility(View.VISIBLE);
        mFilterBarView.setmListener(filterAllListener);
        mFilterBarView.selectFilter(filterSelectItem);
        CMAnimUtil.viewshowanim(filterparent, handler);

    }

    /**
     * Builds the slider only when none is attached, seeded with filterProgress; a call while one
     * exists just re-shows toorBar.
     */
    private void addAdjustLayout() {
        toorBar.setVisibility(View.VISIBLE);
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new CMAdjustFilterLayout(this, filterProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is stored while dragging but applied to the image only when the
                    // drag ends, so each gesture triggers one filter render.
                    filterProgress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    adjustFilteronpic();
                }
            });

            // The confirm button is debounced and starts the delayed removal.
            adjustFilterLayout.btnConfirmClickListener(v -> {
                if (isCanclick()) {
                    removeAdjustLayout();
                }
            });
            toorBar.addView(adjustFilterLayout, params);
            CMAnimUtil.viewshowanim(toorBar, handler);
        }

    }

    /**
     * Reapplies the last chosen filter at the slider's strength.
     */
    private void adjustFilteronpic() {
        mirrorView.setFilter(gpuFilterRes, range(filterProgress));
    }


    /**
     * Maps a 0–100 percentage linearly onto 0.0–1.0; for example, progress 75 gives 0.75.
     */
    private float range(final int percentage) {
        return (1.0f * percentage / 100.0f) + 0.0f;
    }

    /**
     * Does nothing when no slider exists. Otherwise it hides the tool bar now and, 300 ms later,
     * detaches and drops the slider, so the next addAdjustLayout builds a fresh one with the
     * current strength.
     */
    private void removeAdjustLayout() {
        if (adjustFilterLayout != null) {
            CMAnimUtil.viewhideanim(toorBar, handler);
            handler.postDelayed(() -> {
                try {
                    if (adjustFilterLayout != null) {
                        adjustFilterLayout.setVisibility(View.GONE);
                    }
                    toorBar.removeView(adjustFilterLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adjustFilterLayout = null;
            }, 300);

        }

    }

    /**
     * INVISIBLE rather than GONE keeps each bar in the layout, still taking its space within
     * secondaryMenu.
     */
    private void hideAllBar() {
        if (mTemplateBarView != null) {
            mTemplateBarView.setVisibility(View.INVISIBLE);
        }
        if (mTemplate3dBarView != null) {
            mTemplate3dBarView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both the back button and the back key end here.
     */
    protected void onBackImpl() {
        dialogCancel();

    }

    /**
     * Without edits the screen leaves at once; with edits the exit dialog asks first, and only OK
     * leaves. Either way, leaving reopens the gallery, finishes this screen and then asks the
     * pooled interstitial to show.
     */
    private void dialogCancel() {
        if (isEdited) {
            CMExitDialog dialog = new CMExitDialog(this);
            dialog.show();
            dialog.setExitTitle();
            dialog.setBtnOkListener(CMFotoCollageApplication.TextFont, v -> {
                setResult(0);
                startchoosepic();
                dialog.dismiss();
                if (adLoader != null) {
                    adLoader.tryShowAD();
                }
            });
            dialog.setBtnCancelListener(CMFotoCollageApplication.TextFont, v -> {
                dialog.dismiss();
            });
        } else {
            startchoosepic();
            if (adLoader != null) {
                adLoader.tryShowAD();
            }
        }
    }

    /**
     * Reopens the gallery in single-picture mirror mode with at most one pick, then finishes this
     * activity.
     */
    private void startchoosepic() {
        Intent intent5 = new Intent(this, CMGalleryActivity.class);
        intent5.putExtra("start_activity_key", 102);
        intent5.putExtra("isdiy?", false);
        intent5.putExtra("isOnepic?", true);
        intent5.putExtra(CMFotoCollageApplication.isMirror, true);
        intent5.putExtra("max_select_pic_key", 1);
        startActivity(intent5);
        finish();
    }

    /**
     * Links the text view's show layer and the mirror's sticker canvas in both directions, once
     * per text view. It needs mirrorView, so it must run after initView.
     */
    private void iniInstaText() {
        if (instaTextView == null) {
            instaTextView = (CMInstaTextView) findViewById(R.id.insta_text_view);
            instaTextView.getShowTextView().setStickerCanvasView(mirrorView.getStickerCanvasView());
            mirrorView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The text view gets the back key first; the exit flow runs only when it reports the key
        // as not handled. With no text view, the key does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (instaTextView != null) {
                if (!instaTextView.backKey()) {
                    onBackImpl();
                }
            }
        }
        return false;
    }

    /**
     * The CMBACK hooks only pass through to the superclass.
     */
    @Override
    public void share() {
        super.share();
    }

    @Override
    public void back() {
        super.back();
    }
}
