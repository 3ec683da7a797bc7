/*
 * Runs the collage editor in one of three modes: template collage, free "diy" layout, or a single
 * picture. onCreate collects the photo URIs from a share intent, the gallery's static list or
 * intent extras, picks the mode and starting canvas ratio, and wires the views; onStart builds
 * template thumbnails; the first onResume loads the chosen layout into CMCollageOperationView
 * through iniPuzzle. Bottom-bar taps reach dobottomclick as label text and open secondary panels,
 * which are animated in and out with CMAnimUtil and removed after delays posted on the shared
 * handler. Crop, adjust, brush, sticker and replace edits run in other screens through
 * startActivityForResult, passing bitmaps through static fields and cache names; onActivityResult
 * applies what they return by request code.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.ads.CMADLoader;
import photo.collage.maker.grid.editor.collagemirror.ads.CMADPool;
import photo.collage.maker.grid.editor.collagemirror.ads.CMBackADManager;
import photo.collage.maker.grid.editor.collagemirror.ads.CMBannerADLoader;
import photo.collage.maker.grid.editor.collagemirror.ads.CMBannerADManager;
import photo.collage.maker.grid.editor.collagemirror.ads.CMInterstitialADLoader;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.GPUFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterFactory;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMBackgroundGroupManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;
import photo.collage.maker.grid.editor.collagemirror.model.CMDefaultLayoutBuilder;
import photo.collage.maker.grid.editor.collagemirror.model.CMGroupManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMGroupRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutFactory;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzleManage;
import photo.collage.maker.grid.editor.collagemirror.model.CMPuzzleRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMSampleLayoutBuilder;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.model.CMUtilsData;
import photo.collage.maker.grid.editor.collagemirror.model.res.CMStickerRes;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;
import photo.collage.maker.grid.editor.collagemirror.other.CMCropListener;
import photo.collage.maker.grid.editor.collagemirror.other.CMExitDialog;
import photo.collage.maker.grid.editor.collagemirror.other.CMMediaItem;
import photo.collage.maker.grid.editor.collagemirror.other.CMSwapBitmap;
import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.utils.CMAnimUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMBitmapIoCache;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMCollagePoint;
import photo.collage.maker.grid.editor.collagemirror.utils.CMExecutorServiceUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMImageTransformPanel;
import photo.collage.maker.grid.editor.collagemirror.utils.CMPreferencesUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMSampleAsyncMultiBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.CMSampleBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncUriBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncBitmapCropExecute;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.multi.CMAsyncMultiBitmapsCrop;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageCheck;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageConfig;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageView;
import photo.collage.maker.grid.editor.collagemirror.views.CMCropForOnepicActivity;
import photo.collage.maker.grid.editor.collagemirror.views.CMCropImageView;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMPuzzleExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMRecItemDecoration;
import photo.collage.maker.grid.editor.collagemirror.views.colorpicker.CMColorPickerPopup;
import photo.collage.maker.grid.editor.collagemirror.views.edit.CMTextFixedView;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMEditColorView;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMSettingView;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMWorkaround;
import photo.collage.maker.grid.editor.collagemirror.views.view.AdjustFilterView.CMAdjustFilterView;
import photo.collage.maker.grid.editor.collagemirror.views.view.AdjustFilterView.CMAdjustView;
import photo.collage.maker.grid.editor.collagemirror.views.view.AdjustFilterView.CMProcessDialog;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageBackgroundView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageStickerView;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMDiySticker;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMEditTextStickerInterface;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMAdjustBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMAdjustFilterLayout;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMBottomBarViewNew;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMFilterBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMSinglePicBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMSinglePicBarView_Diy;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMFramerColoraAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMIconListAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrameManager;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrameViewNew;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFramerAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.newbgview.CMRecyInterface;
import photo.collage.maker.grid.editor.collagemirror.views.widget.scale.CMScaleEditAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.scale.CMScaleLayout;
import photo.collage.maker.grid.editor.collagemirror.views.widget.scale.CMScaleRes;

public class CMTemplateCollageActivity extends CMFragmentActivityTemplate implements CMCropListener,
        FragmentManager.OnBackStackChangedListener, CMIconListAdapter.OnSelectPosition, CMRecyInterface, CMEditTextStickerInterface, CMMirrorInterface, CMADLoader.ADListener {
    /**
     * Cache key that the adjust (113) and crop (114) screens leave their result under;
     * CMBitmapIoCache.getBitmapFromRGB reads it back in onActivityResult and changeselbit.
     */
    public static final String cachename = "fotocollagepic_adjust.jpg";
    public static String restart = "restartchoosepic";
    /**
     * Cache key of the single picture's source bitmap; set_flip_mirror reads it to rebuild the
     * flipped or mirrored copy.
     */
    public static final String cacheforonepic = "onpic_cacheone";
    /**
     * Cache key of the single picture with the current flip and mirror applied; croppic, the
     * whole-image filters and adjustFilteronpic all start from this copy.
     */
    public static final String cacheforonepic2 = "onpic_cacheone2";
    public static final String BG_FREE = null;
    public static final String BG_TEXT = null;
    /**
     * Request code for picking a background photo; the returned URI is cropped asynchronously at
     * the configured image quality and set as the collage background.
     */
    private static final int SIZE_PICK_IMAGE = 6;
    /**
     * Request code for adding one more photo in diy mode; the result is appended to uriList, and
     * reaching 15 photos marks the bottom bar full.
     */
    private static final int SIZE_PICK_fordiy = 7;

    /**
     * Hands the rendered collage to CMTem_BrushActivity; it is set in openbrush and cleared on
     * every activity result and in onDestroy so the snapshot is not kept.
     */
    public static Bitmap brushBitmap = null;
    /**
     * Hands the bitmap to crop or adjust to the crop and adjust screens; cleared on every return
     * in onActivityResult and in onDestroy.
     */
    public static Bitmap cropbitmap = null;
    /**
     * Read by the share screen; clickShareBtn sets it true only in single-picture mode at the
     * original ratio (scalepos 0), otherwise false.
     */
    public static boolean ispng = false;

    private CMAdjustFilterLayout adjustFilterLayout;
    /**
     * Last filter position chosen for one layout cell; tapping the same non-zero position again
     * opens the strength bar instead of filtering again.
     */
    private int filterPos;
    /**
     * Filter strength from 0 to 100, reset to 100 when a new filter is picked and turned into a
     * mix of 0.0 to 1.0 by range().
     */
    private int filterProgress;
    private OnFilterListener filterListener;
    private OnFilterAllListener filterAllListener;
    private ArrayList<Uri> uriList;
    View square_top_bar;
    /**
     * Last filter position chosen from the whole-collage filter bar; compared the same way as
     * filterPos.
     */
    private int allFilterPos;

    private CMFilterBarView filterView; // 滤镜工具条
    private ArrayList<CMLayoutPuzzle> puzzles; // 模板列表
    private RelativeLayout toorBar;
    CMCollageOperationView collageOperationView;
    FrameLayout rootLayout;
    CMInstaTextView instaTextView;
    private String CLICK_OPTIONS = "Click Options";
    private String CLICK_TOOL_BAR = "Click ToolBar";

    private RelativeLayout bottomparent;
    /**
     * Canvas limits in pixels: width is the screen width, and changesize recomputes the height for
     * ratios taller than wide.
     */
    private int MaxShowHeight = 0;
    private int MaxShowWidth = 0;
    private String NEW_BACKGROUND = "Background New";
    private String SinglePicBar = "SinglePicBar";
    private View hideTop;
    private View hideBottom;

    private GPUFilterRes gpuFilterRes;
    private boolean allFlag;
    private RelativeLayout bgmenu;
    /**
     * Filter currently applied in whole-collage or single-picture mode; croppic runs it again on
     * the cached image before cropping whenever it is not NOFILTER.
     */
    private GPUFilterType allSeletType = GPUFilterType.NOFILTER;
    private FrameLayout nativeView;
    private LinearLayout bgparent, scaleparent, filterparent;
    private RelativeLayout frameparent;
    private Boolean addStascker = false;
    private FrameLayout collage_ad;
    private LinearLayout shadow_lin;
    private RelativeLayout scalemenu, filtermenu;
    private ViewGroup stickermenu;
    /**
     * Debounce flag that isCanclick clears and restores after 500 ms; onItemClick checks it
     * without clearing it.
     */
    private boolean canclick = true;

    private View framebottombt;
    private View zhanwei1;
    private View zhanwei2;
    private TextView frameTv;
    private CMFrameViewNew framerlayout;
    private RelativeLayout framercolorrl;
    private RecyclerView colorrec;
    private View iconListViewRoot;
    private ImageView layoutIv,ratioIv,borderIv;
    private View layoutTv;
    private View ratioTv;
    private View borderTv;
    private CMFramerAdapter.OnClickpos onClickpos;

    private RelativeLayout adjustfiltermenu;
    private CMFramerColoraAdapter coloradapter;

    private RelativeLayout secondaryMenu;
    private RelativeLayout bottommenu;
    private int sys_img_quality;
    private Toast toast_nopic;
    private LinearLayout menuparent, singleparent;
    private float oldCollagew;
    private CMColorPickerPopup colorPickerPopup;


    /**
     * Shared main-thread handler: message 1 opens the diy sticker screen under request 0, and
     * every delayed view cleanup and debounce reset is posted here, so onDestroy can drop them all
     * at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    shadow_lin.setVisibility(View.VISIBLE);
                    Intent i = new Intent(getApplicationContext(), CMNewDiystickerActivity.class);
                    startActivityForResult(i, 0);
                    overridePendingTransition(R.anim.cm_up_show_anim_quick, R.anim.cm_up_show_anim_quick);
                    break;

            }
        }
    };
    /**
     * Background resource saved by changesize(0, 0) when the single picture switches to its
     * original ratio; the scale listener restores it, or a blur, when leaving that ratio.
     */
    private CMImageRes oldbgres;

    private RecyclerView iconListView;
    private float oldCollageh;
    /**
     * True after a photo has been picked as the background (request SIZE_PICK_IMAGE) and false
     * after a preset background; iniPuzzle reads it only during first setup.
     */
    private boolean isChangeBlur = false;

    /**
     * True until the first onResume has loaded the layout; it keeps onStart's thumbnail building
     * and iniPuzzle's background setup to the first pass only.
     */
    private boolean isCreate = true;
    /**
     * Set by any bottom-bar action; dialogCancel asks for confirmation only when it is true.
     */
    private boolean isEdited = false;
    private boolean isInSquareCamera = false;
    private boolean isShowShadow = true;
    private boolean isShowedAd = false;

    private CMIconListAdapter iconListAdapter;
    private CMBottomBarViewNew bottomBarView;
    private CMAdjustBarView adjustBarView;
    private CMAdjustFilterView adjustFilterView;
    private CMAdjustView adjustView;
    private CMProcessDialog processDialog;
    private boolean isdiy = false;
    private boolean isonepic = false;

    private CMSinglePicBarView singlePicBarView;
    private boolean isopen = false;

    private CMBannerADLoader bannerADLoader;
    private CMInterstitialADLoader adLoader;
    /**
     * True while a panel opened by showlistmenu is on screen; the back key closes that panel
     * first, and showSinglePicBar closes it before opening the picture bar.
     */
    private boolean listshow = false;
    private boolean mirror = false;
    /**
     * Index of the chosen canvas ratio. In single-picture mode 0 means the picture's own ratio,
     * where the background is the picture itself; in template mode index 3 is checked against
     * CMCollageCheck.isBan.
     */
    private int scalepos = 0;
    /**
     * Index into the puzzle resources for the current photo count; it is restored from and saved
     * to preferences keyed by that count.
     */
    private int templateNumber;
    private LinearLayout adjustparent;
    private Uri bguri;
    private CMCollageBackgroundView backgroundView;
    /**
     * Blur strength passed to ChangeBlurBackground when the single picture leaves its original
     * ratio; choosing a preset background sets it to 18.
     */
    private int bgprogress = 13;
    private CMDiySticker selectdiysticker;
    private CMScaleLayout scaleLayout;
    private CMScaleEditAdapter.OnItemClickListener scalelistener;
    private CMFrameManager frameManager;
    /**
     * Preferences file that maps each photo count (as a string key) to the template index last
     * used with it.
     */
    private final String localvalue = "usepicnum";
    /**
     * Fallback cell index for getselectlayout when no cell is selected; singfilter records the
     * selected cell's order here before opening the adjust screen.
     */
    private int seladjustnum = 0;
    /**
     * Grows by one on each single-picture border tap; the style applied is bordertype % 4, so it
     * cycles 0, 1, 2, 3, 0.
     */
    private int bordertype = 0;

    private boolean flip = false;
    /**
     * Request code for the brush screen.
     */
    private final int tobrush = 1111;
    private CMSinglePicBarView_Diy singlePicBarView_diy;
    /**
     * Blocks a second brush launch for 2 seconds after one starts.
     */
    private boolean cangobrush = true;
    /**
     * Set by the frame adapter's Update callback when the chosen frame manager shows an ad and no
     * ad removal was bought; while it is true, the back key only refreshes the frame view.
     */
    private boolean frameFlag = false;
    private String tongji = "tongji";
    private CMGroupManager<CMGroupRes<CMImageRes>> groupManager;
    CMStickerGroupManager stickerGroupManager;
    CMCollageStickerView stickerView;

    public CMTemplateCollageActivity() {
        super();
    }

    /**
     * Called by the banner loader once an ad is shown; the ad container is kept hidden until then.
     */
    @Override
    public void adShow() {
        if (collage_ad != null) {
            collage_ad.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(CMMediaItem item) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_template_collage);
        Intent intent = getIntent();
        // Get intent, action and MIME type，接受外部图片
        String action = intent.getAction();
        String type = intent.getType();
        // Camera launches force single-picture mode below and make startchoosepic simply finish
        // instead of reopening the gallery.
        isInSquareCamera = getIntent().getBooleanExtra("isInSquaeCamera", false);
        isdiy = intent.getBooleanExtra("isdiy?", false);
        // In the PhotoEditor build a single pick from the gallery, or a launch from the square
        // camera, always means single-picture mode; otherwise the caller's extra decides.
        if ((CMFotoCollageApplication.getIsWhichApp().equals("PhotoEditor") && CMGalleryActivity.uriList.size() == 1)
                || isInSquareCamera) {
            isonepic = true;
        } else {
            isonepic = getIntent().getBooleanExtra("isOnepic?", false);
        }
        groupManager = new CMBackgroundGroupManager(this);
        // Shared from another app: only one image URI from EXTRA_STREAM is used, and without it
        // the screen warns and closes.
        if (Intent.ACTION_SEND.equals(action) && type != null) { // 接收外部图片的时候
            if (type.startsWith("image/")) {
                Uri singleUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (null == singleUri) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    this.finish();
                    return;
                } else {
                    // The shared URI goes through a string list and is parsed back, so uriList
                    // ends up with exactly one entry.
                    ArrayList<String> urilist = new ArrayList<String>();
                    urilist.add(singleUri.toString());
                    uriList = new ArrayList<Uri>();
                    for (int i = 0; i < urilist.size(); i++) {
                        uriList.add(Uri.parse(urilist.get(i)));
                    }
                }

            }
        } else {// 接收内部图片或者多张图片的情况
            if (isonepic) {
                uriList = new ArrayList<Uri>();
                Uri originalPhotoPath;
                // In single-picture mode the photo comes from the gallery's static list
                // (PhotoEditor), the "uri" string extra (camera) or the intent data, in that
                // order.
                if (CMFotoCollageApplication.getIsWhichApp().equals("PhotoEditor")) {
                    originalPhotoPath = CMGalleryActivity.uriList.get(0);
                } else if (isInSquareCamera) {
                    originalPhotoPath = Uri.parse(getIntent().getStringExtra("uri"));
                } else {
                    originalPhotoPath = getIntent().getData();
                }
                uriList.add(originalPhotoPath);
            } else {
                // The "uris" extra only acts as a presence check; the list itself is a clone of
                // the gallery's static list, so removing or adding photos here leaves the
                // gallery's list as it was.
                List<String> uris = intent.getStringArrayListExtra("uris");
                if (null == uris)
                    return;
                uriList = (ArrayList<Uri>) CMGalleryActivity.uriList.clone();
            }
            // With no photos the user is sent back to the gallery and this activity finishes.
            if (uriList == null || uriList.size() == 0) {
                Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                startchoosepic(false);
            }
        }
        // Base size for template thumbnails; getIconCollageCropSize divides it by the photo count.
        sys_img_quality = CMSysConfig.getImageQuality();
        MaxShowWidth = CMScreenInfoUtil.screenWidth(this); // 屏幕宽度
        MaxShowHeight = MaxShowWidth;
        // Starting ratio per mode: diy opens at 3:4 (scale index 2), single picture at 1:1 (index
        // 1), template at 1:1 (index 0); the suffixes tag event names by mode.
        if (isdiy) {
            scalepos = 2;
            changesize(3, 4);
            CLICK_OPTIONS += "diy";
            tongji += "diy";
        } else if (isonepic) {
            scalepos = 1;
            changesize(1, 1);
            CLICK_OPTIONS += "picone";
            tongji += "picone";
        } else {
            scalepos = 0;
            changesize(1, 1);
            tongji += "collage";
        }
        // Template mode reopens the template last saved for this photo count, or the default from
        // getdefultnum when none was saved (stored value -1).
        if (!isdiy && !isonepic) {
            templateNumber = getlocalvalue();
            if (templateNumber == -1) {
                templateNumber = getdefultnum();
            }
        }
        // iniView must run before the ad setup below, because it assigns nativeView, which the
        // banner loader uses as its root.
        iniView();
        CMWorkaround.assistActivity(this);//适配高度
        // Small copies of diy stickers are synced once on a background thread; the flag stops the
        // check on later launches.
        boolean aBoolean = CMUtilsShared.getBoolean(getBaseContext(), CMUtilsShared.SettingField.ISUPDATE_DIYSTIKCER, false);
        if (!aBoolean) {
            new Thread() {
                @Override
                public void run() {
                    updataDiySticker();
                }
            }.start();
        }
        stickerGroupManager = new CMStickerGroupManager(this);
        // Online sticker groups are requested on the shared executor so openSticker can list them
        // later without blocking the UI.
        CMExecutorServiceUtil.getInstance().getExecutorService().execute(() -> stickerGroupManager.requestOnlineRes(new CMTemplateCollageActivity$3(this)));

        // Ad loaders are looked up in the shared pool by key and only created and registered when
        // missing, so repeat visits reuse one loader. The interstitial is preloaded here and shown
        // in dialogCancel; the banner reports back through this activity as its listener.
        CMADPool pool = CMADPool.getInstance();
        adLoader = (CMInterstitialADLoader) pool.getADLoader("17207_56191");
        if (adLoader == null) {
            adLoader = new CMInterstitialADLoader("17207_56191", this);
            adLoader.setAdManager(new CMBackADManager());
            pool.addToPool("17207_56191", adLoader);
        }
        adLoader.loadAd();
        bannerADLoader = (CMBannerADLoader) pool.getADLoader("17207_23975");
        if (bannerADLoader == null) {
            bannerADLoader = new CMBannerADLoader("17207_23975", this);
            bannerADLoader.setAdManager(new CMBannerADManager());
            pool.addToPool("17207_23975", bannerADLoader);
        }
        bannerADLoader.setAdRoot(nativeView);
        bannerADLoader.setAdListener(this);
        bannerADLoader.loadAd();
    }

    /**
     * 检查diy贴纸
     */
    private void updataDiySticker() {
        // Works with two folders under external storage named after the app: full-size diy
        // stickers and their small copies. Both are created when missing.
        String appName = CMAppPackages.getAppName();
        String path_diy = Environment.getExternalStorageDirectory().getPath()
                + File.separator + appName + "/.diysticker";
        String path_diy_small = Environment.getExternalStorageDirectory().getPath()
                + File.separator + appName + "/.diysticker_small";
        File file_diy = new File(path_diy);
        File file_diy_small = new File(path_diy_small);
        if (!file_diy_small.exists()) {
            try {
                file_diy_small.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!file_diy.exists()) {
            try {
                file_diy.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If the full-size folder cannot be listed, the method returns without setting the flag,
        // so the check runs again on the next launch.
        File[] files_bg = file_diy.listFiles();
        if (files_bg == null) return;
        File[] files_bg_small = file_diy_small.listFiles();
        // If the small-copy folder cannot be listed, a small copy is regenerated for every
        // full-size sticker.
        if (files_bg_small == null) {
            for (int i = 0; i < files_bg.length; i++) {
                CMBitmapIoCache.putBitmapToSmallPath(files_bg[i].getPath());
            }
            CMUtilsShared.setBoolean(getBaseContext(), CMUtilsShared.SettingField.ISUPDATE_DIYSTIKCER, true);
            return;
        }
        try {
            // Only the file counts are compared: with 5 full-size files and 5 small ones nothing
            // is regenerated; with 5 and 3 all 5 small copies are rewritten.
            if (files_bg.length == files_bg_small.length) {
                CMUtilsShared.setBoolean(getBaseContext(), CMUtilsShared.SettingField.ISUPDATE_DIYSTIKCER, true);
            } else {
                for (int i = 0; i < files_bg.length; i++) {
                    CMBitmapIoCache.putBitmapToSmallPath(files_bg[i].getPath());
                }
                CMUtilsShared.setBoolean(getBaseContext(), CMUtilsShared.SettingField.ISUPDATE_DIYSTIKCER, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CMUtilsShared.setBoolean(getBaseContext(), CMUtilsShared.SettingField.ISUPDATE_DIYSTIKCER, true);
        }
    }

    /**
     * 单图模式切换边框
     */
    private void changeonepicborder() {
        // Selects a diy sticker first if none is selected, so the border has a target.
        if (collageOperationView.getSelectdiysticker() == null) {
            collageOperationView.setdiysticker();
        }
        if (collageOperationView.getSelectdiysticker() != null) {
            // Each tap moves to the next of four border styles; after five taps bordertype is 5
            // and style 1 is shown. The background image view gets the same style and is only
            // active at the original ratio (scalepos 0).
            bordertype++;
            collageOperationView.getSelectdiysticker().setBordertype(bordertype % 4);
            collageOperationView.getSurfaceView().invalidate();
            if (scalepos == 0) {
                collageOperationView.getBgImageView().setIsuse(true);
            } else {
                collageOperationView.getBgImageView().setIsuse(false);
            }
            collageOperationView.getBgImageView().setBordertype(bordertype % 4);
        }
    }

    /**
     * 在新的页面打开画笔
     */
    private void openbrush() {
        Intent intent = new Intent(getApplicationContext(), CMTem_BrushActivity.class);
        // Ignored while another launch is under way; cangobrush comes back after 2 seconds through
        // the shared handler.
        if (cangobrush) {
            if (brushBitmap != null) {
                brushBitmap = null;
            }
            // Stickers are deselected before rendering the snapshot at the view's width; the brush
            // screen reads brushBitmap statically and returns under request tobrush.
            collageOperationView.noStickerSelected();
            brushBitmap = collageOperationView.getResultBitmap(collageOperationView.getWidth());
            startActivityForResult(intent, tobrush);
            cangobrush = false;
            handler.postDelayed(() -> cangobrush = true, 2000);
        }
    }

    /**
     * 根据puzzle类加载模板
     */
    private void iniPuzzle() {
        // diy and single-picture modes use no template: the free-layout editor gets the URIs, the
        // collage grid is hidden and the canvas is resized.
        if (isdiy || isonepic) {
            CMCollagePoint.init();
            collageOperationView.setIsdiyeditor(true);
            collageOperationView.setIsonpic(isonepic);
            collageOperationView.setdiyimgs(uriList);
            collageOperationView.initBackground(null);
            collageOperationView.hidecollage();
            collageOperationView.changesize();
            return;
        }
        collageOperationView.setIsdiyeditor(false);
        CMLayoutFactory layoutFactory = new CMLayoutFactory(); // 模板构造工厂
        // Template mode: the resource at templateNumber in the list for this photo count is built
        // from its JSON into a full-size puzzle.
        CMPuzzleRes puzzleRes = CMLayoutPuzzleManage.getSingletManager(getApplication()).getPuzzleRess(uriList.size()).get(templateNumber);
        CMDefaultLayoutBuilder layoutBuilder = new CMDefaultLayoutBuilder(getApplication());
        layoutFactory.buildLayouts(puzzleRes.getJsonObject(), layoutBuilder);
        CMLayoutPuzzle puzzle = layoutBuilder.getResult();
        collageOperationView.setPuzzle(puzzle);
        puzzle.setName(puzzleRes.getName());
        CMPuzzleExtras puzzleExtras = puzzle.getPuzzleExtras();

        // CMUtilsData.changeTemp holds two URIs whose photos should trade places; their indices in
        // uriList are found and swapped, then the request is cleared. An unmatched URI keeps index
        // 0, so if only the second one matches at index 3 the swap is between 0 and 3.
        if (CMUtilsData.changeTemp.size() != 0) {
            int o = 0;
            int t = 0;
            for (int i = 0; i < uriList.size(); i++) {
                if (uriList.get(i) != null) {
                    if (CMUtilsData.changeTemp.get(0) != null && uriList.get(i).toString().equals(CMUtilsData.changeTemp.get(0).toString())) {
                        o = i;
                    }
                    if (CMUtilsData.changeTemp.get(1) != null && uriList.get(i).toString().equals(CMUtilsData.changeTemp.get(1).toString())) {
                        t = i;
                    }
                }
            }
            Collections.swap(uriList, o, t);
            CMUtilsData.changeTemp.clear();
        }
        collageOperationView.setImages(uriList);

        // A shadow is only possible when the template index is below 17 and there is exactly one
        // photo; otherwise it is switched off.
        if (templateNumber < 17 && uriList.size() == 1) {// 模板序号小于17且只有一张图片时才可以存在阴影
            if (!isdiy && !isonepic) {
                collageOperationView.setShadow(isShowShadow);
            }
        } else {
            if (!isdiy && !isonepic) {
                collageOperationView.setShadow(false);
            }
        }
        // The background is set up only during the first onResume (isCreate); template or ratio
        // changes later keep the current background.
        if (isCreate) {
            if (isChangeBlur) {
                if (collageOperationView != null && bottomBarView != null && collageOperationView.getcurBackgroundRes() == null) {
                    if (puzzleExtras != null) {
                        puzzleExtras.isImageBackground();
                    }
                }
            } else {
                if (collageOperationView == null || bottomBarView == null || collageOperationView.getcurBackgroundRes() != null) {
                    if (collageOperationView != null && bottomBarView != null) {
                        collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
                    }
                }
            }
            // The first photo becomes the reference for the background.
            bguri = uriList.get(0);
            if (collageOperationView != null) {
                collageOperationView.initBackground(null);
            }
            isopen = true;
        }
    }

    private void iniView() {
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        collage_ad = (FrameLayout) findViewById(R.id.collage_ad);
        shadow_lin = (LinearLayout) findViewById(R.id.shadow_lin);
        square_top_bar = (View) findViewById(R.id.square_top_bar);
        bottomparent = (RelativeLayout) findViewById(R.id.bottomparents);
        scalemenu = (RelativeLayout) findViewById(R.id.scalemenu);
        filtermenu = (RelativeLayout) findViewById(R.id.filtermenu);
        stickermenu = (ViewGroup) findViewById(R.id.stickermenu);
        adjustfiltermenu = (RelativeLayout) findViewById(R.id.adjustfiltermenu);
        menuparent = (LinearLayout) findViewById(R.id.menuparent);
        layoutTv = (View) findViewById(R.id.layouttv);
        // Template tab: shows the thumbnail list and highlights the first tab icon.
        layoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("1");
                showlistmenu(R.string.bottom_1temple, true);
                hideAllBar();
                iconListViewRoot.setVisibility(View.VISIBLE);
                selecteItem(0);
            }
        });
        ratioTv = (View) findViewById(R.id.ratiotv);
        // Background tab: hides the template list and opens the background panel in the secondary
        // menu.
        ratioTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setfabric();
                iconListViewRoot.setVisibility(View.GONE);
                hideAllBar();
                showlistmenu(R.string.bottom_4background, true);
                selecteItem(1);
                addBgLayout();
            }
        });
        borderTv = (View) findViewById(R.id.bordertv);
        // Border tab: hides the template list and opens the padding and corner-round bar.
        borderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("3");
                iconListViewRoot.setVisibility(View.GONE);
                showlistmenu(R.string.bottom_2border, true);
                clickAdjustBar();
                selecteItem(2);
            }});
        layoutIv = (ImageView) findViewById(R.id.layoutiv);
        ratioIv = (ImageView) findViewById(R.id.ratioiv);
        borderIv = (ImageView) findViewById(R.id.borderiv);

        TextView bottombt = (TextView) findViewById(R.id.filterbottomtv);
        colorrec = (RecyclerView) findViewById(R.id.colorrec);
        framercolorrl = (RelativeLayout) findViewById(R.id.framercolorrl);
        View framercolorbt = findViewById(R.id.framercolorbt);
        CMClickStyle.setClickNothing(framercolorrl);
        // Toggles the frame color strip; see showframercolor.
        framercolorbt.setOnClickListener((view) -> showframercolor());

        TextView bottombt3 = (TextView) findViewById(R.id.scalebottomtv);
        setTextFont();
        selecteItem(0);
        setTextFont();
        collageOperationView = (CMCollageOperationView) findViewById(R.id.collage_operation);
        collageOperationView.setTextStickerInterface(this);
        // Selecting a grid cell closes the background view and the strength bar and opens the
        // picture bar for that cell; allFlag turns false so later strength changes apply only to
        // that cell. Deselecting closes the bar. Taps within 500 ms are ignored.
        collageOperationView.setSelectedEditListener(selected -> {
            if (!isCanclick())
                return;
            if (selected) {
                allFlag = false;
                hidebgview();
                showSinglePicBar(false);
                if (adjustFilterLayout != null) {
                    removeAdjustLayout();
                }
            } else {
                hideSinglePicBar();
            }
        });

        collageOperationView.setCollageLoadingListener(new CMCollageOperationView.CollageLoadingListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void endLoading() {
            }
        });
        toorBar = (RelativeLayout) findViewById(R.id.filter_tool_layout);
        bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
        bgmenu = (RelativeLayout) findViewById(R.id.bgmenu);
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
        bottomBarView = new CMBottomBarViewNew(this, this, isdiy, isonepic, false);
        // diy mode allows at most 15 photos; starting with 15 marks the add-photo button full.
        if (uriList != null && isdiy && uriList.size() == 15) {
            bottomBarView.setisfull(true);
        }
        // The saved template index is used here, not templateNumber: with one photo and a saved
        // index of 3, or no saved value (-1), the shadow toggle is shown; with a saved index of 20
        // it is hidden.
        if (getlocalvalue() < 17 && uriList.size() == 1 && !isdiy && !isonepic) {
            collageOperationView.setShadow(isShowShadow);
            bottomBarView.setShadowImage(isShowShadow);
            bottomBarView.setShadowShow(true);
        } else if (!isdiy && !isonepic) {
            collageOperationView.setShadow(false);
            bottomBarView.setShadowShow(false);
        }
        bottommenu.addView(bottomBarView);

        findViewById(R.id.btn_back).setOnClickListener((view) -> dialogCancel());
        findViewById(R.id.btn_share).setOnClickListener(view -> clickShareBtn());
        CMClickStyle.setClickSpring(findViewById(R.id.btn_share), this);

        CMClickStyle.setClickNothing((LinearLayout) findViewById(R.id.bottomlayout));
        CMClickStyle.setClickNothing(findViewById(R.id.adjustbottomtv));
        CMClickStyle.setClickNothing(findViewById(R.id.bgbottomtv));
        CMClickStyle.setClickNothing(findViewById(R.id.scalebottomtv));
        CMClickStyle.setClickNothing(findViewById(R.id.filterbottomtv));

        View bottombtt = findViewById(R.id.bottombt);
        View adjustbottombt = findViewById(R.id.adjustbottombt);
        View bgbottombt = findViewById(R.id.bgbottombt);
        View scalebottombt = findViewById(R.id.scalebottombt);
        View filterbottombt = findViewById(R.id.filterbottombt);

        zhanwei1 = findViewById(R.id.zhanwei1);
        zhanwei2 = findViewById(R.id.zhanwei2);
        nativeView = (FrameLayout) findViewById(R.id.admob_ad);
        hideTop = findViewById(R.id.hide_top);
        hideBottom = findViewById(R.id.hide_bottom);
        singleparent = (LinearLayout) findViewById(R.id.singleparent);
        adjustparent = (LinearLayout) findViewById(R.id.adjustparent);
        bgparent = (LinearLayout) findViewById(R.id.bgparent);
        scaleparent = (LinearLayout) findViewById(R.id.scaleparent);
        frameparent = (RelativeLayout) findViewById(R.id.framerparent);
        filterparent = (LinearLayout) findViewById(R.id.filterparent);

        // Every panel's close button goes through hidelistmenu, debounced by isCanclick.
        bottombtt.setOnClickListener((view -> {
            if (isCanclick())
                hidelistmenu();
        }));
        adjustbottombt.setOnClickListener((view -> {
            if (isCanclick())
                hidelistmenu();
        }));
        bgbottombt.setOnClickListener((view -> {
            if (isCanclick())
                hidelistmenu();
        }));
        scalebottombt.setOnClickListener((view -> {
            if (isCanclick())
                hidelistmenu();
        }));
        filterbottombt.setOnClickListener((view -> {
            if (isCanclick())
                hidelistmenu();
        }));
    }

    private void selecteItem(int direction) {
        // All three tab icons are reset to unselected first; only index 0 (template), 1
        // (background) or 2 (adjust) is then highlighted, and any other value leaves all three
        // unselected.
        Glide.with(this).load(R.mipmap.cm_img_template).into(layoutIv);
        Glide.with(this).load(R.drawable.cm_img_background).into(ratioIv);
        Glide.with(this).load(R.mipmap.cm_img_adjust).into(borderIv);
        switch (direction) {
            case 0:
                Glide.with(this).load(R.drawable.cm_img_template_selected).into(layoutIv);
                break;
            case 1:
                Glide.with(this).load(R.drawable.cm_img_background_selected).into(ratioIv);
                break;
            case 2:
                Glide.with(this).load(R.drawable.cm_img_adjust_selected).into(borderIv);
                break;
        }
    }

    private void changesize(float wid, float high) {
        // (0, 0) means the single picture's original ratio: the current size and background are
        // saved, the canvas is resized to the first diy sticker's bitmap by a recursive call, and
        // that bitmap becomes the background.
        if (wid == high && wid == 0) {
            oldCollagew = CMCollageConfig.MaxShowWidth;
            oldCollageh = CMCollageConfig.MaxShowHeight;
            oldbgres = collageOperationView.getBackgroundRes();
            Bitmap bitmap = null;
            try {
                List<CMStickerRenderable> diyStickers = collageOperationView.getSurfaceView().getDiyStickers();
                if (diyStickers != null && diyStickers.size() > 0) {
                    CMStickerRenderable cmStickerRenderable = diyStickers.get(0);
                    if (cmStickerRenderable != null && cmStickerRenderable.getSticker() != null) {
                        bitmap = cmStickerRenderable.getSticker().getBitmap();
                    }
                }
                if (bitmap != null) {
                    changesize(bitmap.getWidth(), bitmap.getHeight());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            collageOperationView.setIsdiyeditor(false);
            if (bitmap != null && !bitmap.isRecycled()) {
                collageOperationView.setBackground(bitmap, false);
            }
        } else if (wid == high) {
            CMCollageConfig.InitMaxShowSize(MaxShowWidth, MaxShowWidth);
            CMCollageConfig.CreateSingleton(getApplication());
        } else if (wid < high) {
            MaxShowHeight = CMScreenInfoUtil.screenHeight(this) - CMScreenInfoUtil.dip2px(this, 153) - (int) getResources().getDimension(R.dimen.ad_height);
            if ((MaxShowHeight * wid / high) > MaxShowWidth) {
                CMCollageConfig.InitMaxShowSize(MaxShowWidth, (int) (MaxShowWidth * high / wid));
            } else {
                CMCollageConfig.InitMaxShowSize((int) (MaxShowHeight * wid / high), MaxShowHeight);
            }
            CMCollageConfig.CreateSingleton(getApplication());
        } else {
            CMCollageConfig.InitMaxShowSize(MaxShowWidth, (int) (MaxShowWidth * high / wid));
            CMCollageConfig.CreateSingleton(getApplication());
        }

        // Static scale factor for CMCollageOperationView, computed from the new canvas size as the
        // square root of W*H / (W*W).
        CMCollageOperationView.changesize = (float) Math.sqrt(CMCollageConfig.MaxShowWidth * CMCollageConfig.MaxShowHeight / (CMCollageConfig.MaxShowWidth * CMCollageConfig.MaxShowWidth));

        // The transform panel centers on the middle of the new canvas, e.g. 540, 720 for 1080 by
        // 1440.
        CMImageTransformPanel.centerx = (int) ((float) CMCollageConfig.MaxShowWidth / 2.0f);
        CMImageTransformPanel.centery = (int) ((float) CMCollageConfig.MaxShowHeight / 2.0f);

        // The background image view is only used in single-picture mode at the original ratio
        // (scalepos 0); every other case turns it off.
        if (collageOperationView != null && collageOperationView.getBgImageView() != null) {
            if (isonepic) {
                if (scalepos == 0) {
                    collageOperationView.getBgImageView().setIsuse(true);
                } else {
                    collageOperationView.getBgImageView().setIsuse(false);
                }
            } else {
                collageOperationView.getBgImageView().setIsuse(false);
            }
        }
    }

    /**
     * 防两次点击
     */
    final boolean isCanclick() {
        // Returns true at most once per 500 ms: taps at 0, 200 and 600 ms give true, false, true.
        if (!canclick) return false;
        canclick = false;
        handler.postDelayed(() -> canclick = true, 500);
        return true;
    }

    private void clickShareBtn() {
        if(isCanclick()) {
            // The final bitmap is passed to the share screen through the static
            // CMSwapBitmap.swapIn, and the template index is saved for this photo count.
            Intent intent = new Intent(CMTemplateCollageActivity.this, CMShareActivity.class);
            if (CMSwapBitmap.swapIn != null && !CMSwapBitmap.swapIn.isRecycled()) {
                CMSwapBitmap.swapIn = null;
            }
            CMSwapBitmap.swapIn = this.collageOperationView.getResultBitmap();
            KLog.e(CMSysConfig.EXPORT_SIZE);
            ispng = isonepic ? (scalepos == 0 ? true : false) : false;
            startActivity(intent);
            setlocalvalue();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlays that the clip action faded in before opening the diy sticker screen.
        hideBottom.setVisibility(View.GONE);
        hideTop.setVisibility(View.GONE);
        // One-time layout load after onStart; the callbacks keep uriList matching the editor's
        // deletions and swaps, and a deletion below 15 photos re-enables adding photos.
        if (isCreate && uriList != null) {
            iniPuzzle();
            collageOperationView.setClickDiyEditor(new CMCollageOperationView.ClickDiyEditor() {
                @Override
                public void ClickEditor(CMDiySticker cmDiySticker) {
                    selectdiysticker = cmDiySticker;
                }

                @Override
                public void hidesingle() {
                    hideSinglePicBar();
                }

                @Override
                public void onlogtouch() {
                    showSinglePicBar(true);
                }

                @Override
                public void delimg(ArrayList<Uri> uris) {
                    uriList = uris;
                    if (uriList != null && uriList.size() < 15) {
                        if (bottomBarView != null) {
                            bottomBarView.setisfull(false);
                        }
                    }
                }

                @Override
                public void swapcollage(ArrayList<Uri> uris) {
                    // A swap only changes the thumbnails when there is more than one photo.
                    if (uriList.size() != 1) {
                        uriList = uris;
                        setimgs();
                    }
                }

                @Override
                public void endloaddiy() {
                }
            });
            isCreate = false;
            collageOperationView.sethidesingle(() -> hideSinglePicBar());
            handler.postDelayed(() -> {
            }, 3000);

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // First start in template mode: a small puzzle (size60) is built for every template of
        // this photo count to feed the thumbnail list, and the thumbnails are cropped by setimgs.
        if (isCreate) {
            if (!isdiy && !isonepic) {
                if (uriList == null || uriList.size() == 0) {
                    startchoosepic(false);
                    return;
                }
                List<CMPuzzleRes> puzzleRess = CMLayoutPuzzleManage.getSingletManager(getApplication()).getPuzzleRess(
                        uriList.size());
                puzzles = new ArrayList<CMLayoutPuzzle>();
                CMLayoutFactory factory = new CMLayoutFactory();
                for (CMPuzzleRes puzzleRes : puzzleRess) {
                    CMSampleLayoutBuilder go = new CMSampleLayoutBuilder(getApplication(), getResources()
                            .getDimensionPixelOffset(R.dimen.size60));
                    factory.buildLayouts(puzzleRes.getJsonObject(), go);
                    puzzles.add(go.getResult());
                }
                if (iconListView == null) {
                    initrec();
                }

                setimgs();
                // Twelve photos mark the add-photo button full.
                if (uriList.size() == 12) {
                    bottomBarView.setisfull(true);
                }
            } else {
                // diy and single-picture modes only need the collage configuration singleton.
                CMCollageConfig.CreateSingleton(getApplicationContext());
            }

        }
    }

    private void addAdjustView() {
        // The dialog callback is created once and shared with addadjustFilterView; whichever of
        // the two methods runs first creates it.
        if (processDialog == null) {
            processDialog = new CMProcessDialog() {
                @Override
                public void show() {
                    showProcessDialog();
                }

                @Override
                public void hide() {
                    dismissProcessDialog();
                }

                @Override
                public void close() {
                    hideadjustfilter();
                }

                // Applies an adjusted bitmap: single picture sets it on the selected diy sticker
                // and keeps the adjustment list, template mode sets it on the selected cell with
                // its display matrix; diy mode changes nothing. Afterwards the blurred background
                // is refreshed when it comes from that photo.
                @Override
                public void changebit(Bitmap bitmaps, GPUFilterType gpuFilterType, ArrayList<CMBean_Myadjust> myadjusts) {
                    if (isonepic) {
                        allSeletType = gpuFilterType;
                        collageOperationView.getSelectdiysticker().setBitmap(bitmaps);
                        collageOperationView.getSurfaceView().invalidate();
                        collageOperationView.getSelectdiysticker().getBitwithuri().setList(myadjusts);
                    } else if (!isdiy) {
                        CMImageLayout mSelectedImageLayout = getselectlayout();
                        if (mSelectedImageLayout != null) {
                            mSelectedImageLayout.setGpuFilterType(gpuFilterType);
                            mSelectedImageLayout.setImageBitmap(bitmaps, mSelectedImageLayout.getDisplayMatrix(), 1, 4);
                            mSelectedImageLayout.getBitwithuri().setList(myadjusts);
                        }
                    }
                    changefilterblurbc(false);
                }

                @Override
                public void setGputype(GPUFilterType gpuFilterType) {
                    if (isonepic) {
                        allSeletType = gpuFilterType;
                    } else if (!isdiy) {
                        getselectlayout().setGpuFilterType(gpuFilterType);
                    }
                }
            };
            // An empty click listener makes the panel clickable, so taps on it do not reach the
            // collage underneath.
            adjustfiltermenu.setOnClickListener(v -> {

            });
        }
        // A new adjust view is made on each call and gets every cell of the current puzzle as
        // source.
        adjustView = new CMAdjustView(this, handler);
        adjustView.setDialog(processDialog);
        adjustfiltermenu.addView(adjustView);
        adjustView.setSrcBitmaps(collageOperationView.getPuzzle().getImageLayouts());
        square_top_bar.setVisibility(View.GONE);
        CMAnimUtil.viewshowanim(adjustfiltermenu, handler);
        zhanwei1.setVisibility(View.VISIBLE);
    }

    private void addadjustFilterView() {
        if (processDialog == null) {
            processDialog = new CMProcessDialog() {
                @Override
                public void show() {
                    showProcessDialog();
                }

                @Override
                public void hide() {
                    dismissProcessDialog();
                }

                @Override
                public void close() {
                    hideadjustfilter();
                }

                @Override
                public void changebit(Bitmap bitmaps, GPUFilterType gpuFilterType, ArrayList<CMBean_Myadjust> myadjusts) {
                    if (isonepic) {
                        allSeletType = gpuFilterType;
                        collageOperationView.getSelectdiysticker().setBitmap(bitmaps);
                        collageOperationView.getSurfaceView().invalidate();
                        collageOperationView.getSelectdiysticker().getBitwithuri().setList(myadjusts);
                    } else if (!isdiy) {
                        CMImageLayout mSelectedImageLayout = getselectlayout();
                        if (mSelectedImageLayout != null) {
                            mSelectedImageLayout.setGpuFilterType(gpuFilterType);
                            mSelectedImageLayout.setImageBitmap(bitmaps, mSelectedImageLayout.getDisplayMatrix(), 1, 4);
                            mSelectedImageLayout.getBitwithuri().setList(myadjusts);
                        }
                    }
                    changefilterblurbc(false);
                }

                @Override
                public void setGputype(GPUFilterType gpuFilterType) {
                    if (isonepic) {
                        allSeletType = gpuFilterType;
                    } else if (!isdiy) {
                        getselectlayout().setGpuFilterType(gpuFilterType);
                    }
                }
            };
            adjustfiltermenu.setOnClickListener(v -> {

            });
        }
        adjustFilterView = new CMAdjustFilterView(this, handler);
        adjustFilterView.setDialog(processDialog);
        adjustfiltermenu.addView(adjustFilterView);
        // The filter view starts from the original photo with its current filter type, size and
        // adjustment list: the first URI in single-picture mode, the selected cell's in template
        // mode.
        if (isonepic) {
            adjustFilterView.setSrcBitmap(uriList.get(0), allSeletType, collageOperationView.getSize(), collageOperationView.getSelectdiysticker().getBitwithuri().getList());
        } else if (!isdiy) {
            CMImageLayout mSelectedImageLayout = getselectlayout();
            adjustFilterView.setSrcBitmap(mSelectedImageLayout.getOriImageUri(),
                    mSelectedImageLayout.getGpuFilterType(), mSelectedImageLayout.getImageSize(), mSelectedImageLayout.getBitwithuri().getList());
        }
        square_top_bar.setVisibility(View.GONE);
        CMAnimUtil.viewshowanim(adjustfiltermenu, handler);
        zhanwei1.setVisibility(View.VISIBLE);
    }

    private void hideadjustfilter() {
        // Does nothing when the panel is already gone. The child views are removed and destroyed
        // 300 ms later, after the hide animation has started.
        if (adjustfiltermenu.getVisibility() != View.GONE) {
            hideSinglePicBar();
            CMAnimUtil.viewhideanim(adjustfiltermenu, handler);
            square_top_bar.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.GONE);
            handler.postDelayed(() -> {
                adjustfiltermenu.removeAllViews();
                if (adjustFilterView != null) adjustFilterView.destory();
                adjustFilterView = null;
                if (adjustView != null) adjustView.destory();
                adjustView = null;
            }, 300);
        }
    }

    private CMImageLayout getselectlayout() {
        // Falls back to the cell at seladjustnum when no layout is selected.
        if (collageOperationView.getSelectedLayout() != null) {
            return collageOperationView.getSelectedLayout().getSelectedImageLayout();
        } else {
            return collageOperationView.getPuzzle().getImageLayouts().get(seladjustnum);
        }
    }

    /**
     * 初始化模板选项列表
     */
    private void initrec() {
        iconListView = (RecyclerView) findViewById(R.id.icon_list_view);
        View radioBtn = findViewById(R.id.radio_btn);
        // The ratio button opens the scale panel.
        radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("2");
                showlistmenu(R.string.bottom_12scale, true);
                addScaleLayout();
            }
        });
        iconListViewRoot = findViewById(R.id.icon_list_view_root);
        iconListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        iconListView.addItemDecoration(new CMRecItemDecoration());
    }

    /**
     * Fills one sticker resource from the returned cache names and places it on the collage. Each
     * name overwrites the previous one, so only the last remains.
     */
    private void addDiySticker(ArrayList<String> uri) {
        CMStickerRes res;
        res = new CMStickerRes();
        if (uri != null && uri.size() > 0) {
            for (String uriString : uri) {
                res.setContext(this.getApplicationContext());
                res.setName(uriString);
                res.setIconFileName(uriString);
                res.setImageFileName(uriString);
                res.setIconType(CMRes.LocationType.CACHE);
                res.setImageType(CMRes.LocationType.CACHE);
            }
        }
        addSticker(res);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the runtime to collect garbage and run finalizers when the screen is no longer
        // visible.
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The static handoff bitmaps are cleared on every return, whatever the request.
        brushBitmap = null;
        cropbitmap = null;
        // Request 222 goes to the empty hidebglock, and request 333 clears the frame ad lock; both
        // need RESULT_OK, and every other branch needs non-null data.
        if (resultCode == RESULT_OK && requestCode == 222) {
            hidebglock();
        } else if (resultCode == RESULT_OK && requestCode == 333) {
            hideframerlock();
        } else if (data != null) {
            // Request 3: a replacement photo picked in the gallery for the selected cell.
            if (requestCode == 3) { // 单图替换
                onHasSelected(Uri.parse(data.getStringExtra("select_single_result_key")));
            } else if (requestCode == SIZE_PICK_IMAGE && data != null) { // 背景裁切
                // The picked background is cropped off the UI thread under the progress dialog;
                // isChangeBlur records that the background is a photo.
                Uri uri = data != null ? data.getData() : null;
                if (uri != null) {
                    showProcessDialog();
                    CMAsyncBitmapCropExecute.asyncBitmapCrop(CMTemplateCollageActivity.this, uri,
                            CMSysConfig.getImageQuality(), bitmap -> {
                                isChangeBlur = true;
                                collageOperationView.setBackground(bitmap);
                                dismissProcessDialog();
                            });
                } else {
                    Toast.makeText(CMFotoCollageApplication.context,
                            "The image does not exist!",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 0) {
                ArrayList<String> uri = data.getStringArrayListExtra("data");
                addDiySticker(uri);

            } else if (requestCode == tobrush && resultCode == RESULT_OK) {
                // The brush result is passed statically. Missing position extras default to -1,
                // and then the sticker is placed at 100, 100 instead of at the drawn area.
                Bitmap bitmap = CMTem_BrushActivity.result;
                if (bitmap == null) return;
                float x = data.getFloatExtra("topx", -1);
                float y = data.getFloatExtra("topy", -1);
                float width = data.getFloatExtra("allx", -1);
                float height = data.getFloatExtra("ally", -1);
                if (x != -1) {
                    collageOperationView.addbrushsticker(bitmap, x,
                            y, width, height);
                } else {
                    collageOperationView.addSticker(bitmap, 100, 100, false, 1);
                }
                CMTem_BrushActivity.result = null;
                System.gc();
                System.runFinalization();
            } else if (requestCode == 113 && resultCode == RESULT_OK) {
                changeselbit();
            } else if (requestCode == 114 && resultCode == RESULT_OK) {
                // Request 114 returns from the crop screen with the result cached under cachename.
                Bitmap map = CMBitmapIoCache.getBitmapFromRGB(cachename);
                CMImageLayout mSelectedImageLayout;
                if (isdiy || isonepic) {
                    // At the single picture's original ratio the canvas takes the cropped bitmap's
                    // size, and the stickers are rescaled from the old to the new canvas only if
                    // the size changed.
                    if (isonepic && scalepos == 0) {
                        float oldw = CMCollageConfig.MaxShowWidth;
                        float oldh = CMCollageConfig.MaxShowHeight;
                        changesize(map.getWidth(), map.getHeight());
                        float neww = CMCollageConfig.MaxShowWidth;
                        float newh = CMCollageConfig.MaxShowHeight;
                        collageOperationView.changesize();
                        collageOperationView.setBackground(map);
                        if (oldh != newh || oldw != neww) {
                            collageOperationView.resetdiysticker(oldw, oldh, neww, newh);
                        }
                    } else {
                        CMDiySticker selectdiysticker = collageOperationView.getSelectdiysticker();
                        if (selectdiysticker == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int oldw = selectdiysticker.getWidth();
                        int oldh = selectdiysticker.getHeight();
                        selectdiysticker.setBitmap(map);
                        // Half the size change keeps the sticker centred: 400 by 300 cropped to
                        // 300 by 300 gives an offset of 50, 0.
                        oldw = (oldw - map.getWidth()) / 2;
                        oldh = (oldh - map.getHeight()) / 2;
                        if (oldw != 0 || oldh != 0) {
                            selectdiysticker.setIschangesize(true, oldw, oldh);
                            collageOperationView.resetwhshow();
                        }
                    }

                    collageOperationView.getSurfaceView().invalidate();
                } else {
                    // Template mode: the cropped bitmap goes into the selected cell and the crop
                    // rectangle is stored with it, so later filters crop again the same way; the
                    // static rectangle is cleared after copying.
                    mSelectedImageLayout = getselectlayout();
                    mSelectedImageLayout.setImageBitmap(map, mSelectedImageLayout.getDisplayMatrix(), 1, 4);
                    mSelectedImageLayout.getBitwithuri().setRectF(new Rect(CMCropImageView.cropRect));
                    CMCropImageView.cropRect = null;
                }
            } else if (requestCode == SIZE_PICK_fordiy) {
                // Adds one photo in diy mode and passes the whole list to the editor.
                Uri uri = data.getData();
                if (uri != null) {
                    if (uriList == null) {
                        uriList = new ArrayList<>();
                    }
                    uriList.add(uri);
                    if (uriList.size() == 15) {
                        if (bottomBarView != null) bottomBarView.setisfull(true);
                    }
                    collageOperationView.setUriList(uriList);
                } else {

                    Toast.makeText(CMFotoCollageApplication.context,
                            "The image does not exist!",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void changeselbit() {
        KLog.e(Boolean.FALSE);
        // Loads the adjusted bitmap from the cache. In diy and single-picture modes it replaces
        // the selected diy sticker's bitmap, and also the background at the original ratio; with
        // no selected sticker nothing more happens.
        Bitmap map = CMBitmapIoCache.getBitmapFromRGB(cachename);
        CMImageLayout mSelectedImageLayout;
        if (isdiy || isonepic) {
            if (isonepic && scalepos == 0) {
                collageOperationView.setBackground(map);
            }
            CMDiySticker selectdiysticker = collageOperationView.getSelectdiysticker();
            if (selectdiysticker == null) {
                return;
            }
            selectdiysticker.setBitmap(map);
            collageOperationView.getSurfaceView().invalidate();
            collageOperationView.changediybitmaps();
            // These modes have no template layouts to update.
            return;
        }
        // Template mode: the selected cell keeps its display matrix with the new bitmap.
        mSelectedImageLayout = getselectlayout();
        mSelectedImageLayout.setImageBitmap(map, mSelectedImageLayout.getDisplayMatrix(), 1, 4);
    }

    private void applyChangedBitmap(Bitmap map) {
        CMImageLayout mSelectedImageLayout;
        // Same steps as changeselbit for diy and single-picture modes, but it then also sets the
        // bitmap on the selected template cell and closes the progress dialog.
        if (isdiy || isonepic) {
            if (isonepic && scalepos == 0) {
                collageOperationView.setBackground(map);
            }
            CMDiySticker selectdiysticker = collageOperationView.getSelectdiysticker();
            if (selectdiysticker == null) {
                return;
            }
            selectdiysticker.setBitmap(map);
            collageOperationView.getSurfaceView().invalidate();
            collageOperationView.changediybitmaps();
        }
        mSelectedImageLayout = getselectlayout();
        mSelectedImageLayout.setImageBitmap(map, mSelectedImageLayout.getDisplayMatrix(), 1, 4);
        dismissProcessDialog();
    }

    private void hideframerlock() {
        try {
            // Records in the "frameradshow" preferences that this frame manager's ad is no longer
            // shown, then refreshes the frame view; failures are only logged.
            SharedPreferences mPrefs = getSharedPreferences("frameradshow", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putBoolean(frameManager.getADKey(), false);
            mEditor.commit();
            frameManager.setShowAd(false);
            framerlayout.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHideAnimation(final View view, int duration) {
        // Ignores a null view or a negative duration. Fades from opaque to transparent; with
        // fillAfter false the view shows at full alpha again once the animation ends.
        if (null == view || duration < 0) {
            return;
        }
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        animation.setFillAfter(false);
        view.startAnimation(animation);

    }

    /**
     * 获取图片的大小
     */
    private int getIconCollageCropSize(int baseSize, int count) {
        // Integer division with a larger share from four photos up: with a base of 1000, 2 photos
        // give 1000 / 2 / 5 = 100 and 6 photos give 1000 / 6 / 3 = 55.
        if (count >= 4) {
            return baseSize / count / 3;
        } else {
            return baseSize / count / 5;
        }
    }


    // 打开图库选择单张图片
    private void showSelectPhotoFragment() {
        Intent intent = new Intent(CMTemplateCollageActivity.this, CMGalleryActivity.class);
        // Opens the gallery to pick one photo; it returns under request 3 to onHasSelected.
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 3);
    }

    // 选择单张图片回调
    private void onHasSelected(final Uri uri) {
        CMAsyncUriBitmapCrop crop = new CMAsyncUriBitmapCrop();
        // Only acts when a cell is selected.
        if (collageOperationView != null && collageOperationView.getSelectedLayout() != null && collageOperationView.getSelectedLayout().getSelectedImageLayout() != null) {
            CMImageLayout mSelectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            // When the template has one cell per photo, the URI list is updated too. Matching uses
            // ==, so only the same Uri object as the cell's original is replaced; then the
            // thumbnails are rebuilt.
            if (puzzles.get(templateNumber).getImageLayouts().size() == uriList.size()) {
                if (uriList.size() == 1) {
                    uriList.set(0, uri);
                } else {
                    for (int i = 0; i < uriList.size(); i++) {
                        if (uriList.get(i) == mSelectedImageLayout.getOriImageUri()) {
                            uriList.set(i, uri);
                        }
                    }
                }
                setimgs();
            }
            if (uri != null && mSelectedImageLayout != null) {
                // The new photo is decoded at the cell's size and placed in the cell when the
                // bitmap is usable.
                crop.setData(this, uri, mSelectedImageLayout.getImageSize());
                crop.setOnBitmapCropListener(bitmap -> {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        collageOperationView.setSelectedLayoutImage(bitmap, uri);
                    }
                });
                crop.execute();
            }
        }
    }

    private void setimgs() {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        // Thumbnails are cropped from a copy of the list, so later edits to uriList do not affect
        // the crop under way. On success the previous adapter is destroyed and a new one is made
        // with the puzzles and the current template selected.
        CMSampleAsyncMultiBitmapCrop.AsyncMutiBitmapCropExecute(this, (List<Uri>) uriList.clone(),
                getIconCollageCropSize(sys_img_quality, uriList.size()),
                new CMAsyncMultiBitmapsCrop.OnMultiBitmapCropListener() {

                    @Override
                    public void onMultiBitmapCropSuccess(List<Bitmap> bitmaps) {
                        if (iconListAdapter != null) {
                            iconListAdapter.onDestroy();
                            iconListAdapter = null;
                        }
                        iconListAdapter = new CMIconListAdapter(getApplicationContext(), puzzles, uriList.size());
                        iconListAdapter.setOnSelectPosition(CMTemplateCollageActivity.this);
                        iconListAdapter.setSelected(templateNumber);
                        if (iconListView == null) {
                            initrec();
                        }
                        iconListView.setAdapter(iconListAdapter);
                        iconListAdapter.setImages(bitmaps);
                        iconListAdapter.setSelected(templateNumber);

                    }

                    @Override
                    public void onMultiBitmapCropStart() {

                    }

                    @Override
                    public void onMultiBitmapCropFail() {

                    }
                });

    }

    /**
     * 销毁工作
     */
    @Override
    protected void onDestroy() {
        // Releases views and their drawing caches, clears the static bitmaps and crop rectangle,
        // and removes all pending handler callbacks so no delayed runnable touches released views.
        if (nativeView != null) {
            nativeView.removeAllViews();
            nativeView.destroyDrawingCache();
        }
        if (scaleLayout != null) {
            scaleLayout = null;
        }
        if (collageOperationView != null) {
            collageOperationView.onDestroy();
            collageOperationView.destroyDrawingCache();
        }

        collageOperationView = null;
        if (iconListAdapter != null) {
            iconListAdapter.onDestroy();
        }

        if (bottomBarView != null) {
            bottomBarView.distorey();
            bottomBarView.destroyDrawingCache();
        }

        bottomBarView = null;
        iconListView = null;
        adjustBarView = null;

        if (filterView != null) {
            filterView.dispose();
            filterView.destroyDrawingCache();
            filterView = null;

        }
        if (framerlayout != null) {
            framerlayout.dispose();
            framerlayout.destroyDrawingCache();
            framerlayout = null;
        }
        if (instaTextView != null) {
            instaTextView.dispose();
            instaTextView.destroyDrawingCache();
            instaTextView = null;
        }
        brushBitmap = null;
        cropbitmap = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        CMCropImageView.cropRect = null;

        super.onDestroy();
        adLoader = null;
    }

    private void addSticker(CMImageRes res) {
        // Stickers without a usable bitmap are skipped.
        Bitmap bitmap = res.getLocalImageBitmap();
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        Random ran = new Random();
        // Random placement inside the canvas area: x lies in [80 dp, 80 dp + screen width − 200
        // dp), and the y offset and range depend on whether the screen is small, wider than 590
        // dp, or neither.
        float x = CMScreenInfoUtil.screenWidth(this) - CMScreenInfoUtil.dip2px(this, 200);
        float addy = 0;
        float y = 0;
        if (CMSysConfig.isMinScreen()) {
            addy = CMScreenInfoUtil.dip2px(this, 86);
            y = CMScreenInfoUtil.dip2px(this, 150);
        } else if (CMScreenInfoUtil.screenWidth(this) > CMScreenInfoUtil.dip2px(this, 590)) {
            addy = CMScreenInfoUtil.dip2px(this, 135);
            y = CMScreenInfoUtil.dip2px(this, 200);
        } else {
            addy = CMScreenInfoUtil.dip2px(this, 95);
            y = CMScreenInfoUtil.dip2px(this, 200);
        }
        float addx = CMScreenInfoUtil.dip2px(this, 80);
        addx += ran.nextInt((int) x);
        addy += ran.nextInt((int) y);
        // Resources whose name contains "diy" are added with type 3, all others with type 1.
        if (res.getName().contains("diy")) {

            collageOperationView.addSticker(bitmap, addx, addy, false, 3);
        } else {
            collageOperationView.addSticker(bitmap, addx, addy, false, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the innermost open UI in this order: color picker, frame ad state, list
        // panel, picture bar, adjust panel, text editor, strength bar, background, frame colors;
        // only when nothing is open does it show the exit handling. super is not called for back,
        // so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (colorPickerPopup != null && colorPickerPopup.ishsow()) {
                KLog.e();
                colorPickerPopup.dismiss();
            } else if (frameFlag) {
                if (framerlayout != null) framerlayout.setUpdate();
            } else if (listshow) {
                hidelistmenu();
            } else if (singlePicBarView != null) {
                hideSinglePicBar();
            } else if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
                hideadjustfilter();
            } else if (instaTextView != null) {
                // When the text view reports that it handled back, the panel closes; otherwise the
                // screen returns to the gallery and saves the template index.
                if (instaTextView.backKey()) {
                    hidelistmenu();
                    instaTextView = null;
                } else {
                    startchoosepic(true);
                }
            } else if (adjustFilterLayout != null) {
                removeAdjustLayout();
            } else if (bottomparent.getVisibility() == View.VISIBLE) {
                hidebgview();
            } else if (framercolorrl.getVisibility() == View.VISIBLE) {
                showframercolor();
            } else {
                dialogCancel();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 模板切换事件监听
     */
    @Override
    public void onClickPosition(int pos) {
        // Re-selecting the current template does nothing.
        if (templateNumber != pos) {
            // At ratio index 3 some template and photo-count pairs are banned; CMCollageCheck is
            // given the 1-based template number.
            if (scalepos == 3 && CMCollageCheck.isBan(uriList.size(), pos + 1)) {
                Toast.makeText(this, getText(R.string.no_size), Toast.LENGTH_SHORT).show();
            } else {
                // The shadow toggle and shadow are on for templates below 17 with a single photo,
                // and off otherwise in template mode.
                if (pos < 17 && uriList.size() == 1 && !isdiy && !isonepic) {
                    bottomBarView.setShadowShow(true);
                    collageOperationView.setShadow(true);
                } else if (!isdiy && !isonepic) {
                    bottomBarView.setShadowShow(false);
                    collageOperationView.setShadow(false);
                }

                // The switch itself is debounced; the shadow state above changes even for a tap
                // that is then ignored.
                if (isCanclick()) {
                    templateNumber = pos;
                    iconListAdapter.setSelected(pos);
                    iniPuzzle();
                }
            }

        }
    }

    /**
     * 显示app对应的功能栏
     */
    private void showlistmenu(int str, boolean isbg) {
        // Hides the top bar and frame colors, then shows the panel for the given string id. isbg
        // true (calls from the tab buttons) skips re-animating menuparent; the spacer view is
        // shown in every case.
        square_top_bar.setVisibility(View.GONE);
        if (framercolorrl.getVisibility() == View.VISIBLE) {
            framercolorrl.setVisibility(View.GONE);
        }
        if (str == R.string.bottom_2border) {
            selecteItem(2) ;
            if (!isbg) {
                CMAnimUtil.viewshowanim(menuparent, handler);
            }
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (str == R.string.bottom_12scale) {
            CMAnimUtil.viewshowanim(scaleparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (str == R.string.bottom_5sticker) {
            CMAnimUtil.viewshowanim(stickermenu, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (str == R.string.bottom_4background) {
            selecteItem(1);
            // The background panel has its own container in diy and single-picture modes; template
            // mode shows it inside menuparent.
            if (isdiy || isonepic) {
                CMAnimUtil.viewshowanim(bgparent, handler);
            } else {
                if (!isbg) {
                    CMAnimUtil.viewshowanim(menuparent, handler);
                }
            }
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (str == R.string.bottom_3frame) {
            CMAnimUtil.viewshowanim(frameparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (str == R.string.bottom_8filter) {
            CMAnimUtil.viewshowanim(filterparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (str == R.string.bottom_1temple) {
            selecteItem(0);
            if (!isbg) {
                CMAnimUtil.viewshowanim(menuparent, handler);
            }
            zhanwei1.setVisibility(View.VISIBLE);
        } else {
            CMAnimUtil.viewshowanim(menuparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        }
        listshow = true;
    }

    final void hidelistmenu() {
        try {
            // Closes the first visible panel in this order. Frame, sticker and filter views are
            // removed 300 ms later, after the hide animation starts.
            if (collageOperationView != null) {
                collageOperationView.unclick(false);
            }
            if (adjustparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(secondaryMenu, handler);
            } else if (bgparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(bgparent, handler);
            } else if (scaleparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(scaleparent, handler);
                // Closing the scale panel in template mode returns here, so the top bar, spacers
                // and listshow stay unchanged.
                if (!isdiy && !isonepic) return;
            } else if (frameparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(frameparent, handler);
                handler.postDelayed(() -> frameparent.removeView(framerlayout), 300);
            } else if (stickermenu.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(stickermenu, handler);
                handler.postDelayed(() -> {
                    stickermenu.removeView(stickerView);
                    stickerView = null;
                }, 300);
            } else if(filterparent.getVisibility() == View.VISIBLE) {
                CMAnimUtil.viewhideanim(filterparent, handler);
                handler.postDelayed(() -> {
                    filtermenu.removeView(filterView);
                    filterView = null;
                }, 300);
            } else if(adjustfiltermenu.getVisibility() == View.VISIBLE){
                hideadjustfilter();
            }else {
                CMAnimUtil.viewhideanim(menuparent, handler);
                // When no specific panel is open, menuparent hides and every child of the
                // secondary menu is hidden after 300 ms.
                handler.postDelayed(() -> {
                    if (secondaryMenu.getChildCount() > 0) {
                        for (int i = 0; i < secondaryMenu.getChildCount(); i++) {
                            secondaryMenu.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
            // Clears Glide's memory cache whenever a panel closes; errors are logged and other
            // throwables ignored.
            Glide.get(getApplicationContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
        square_top_bar.setVisibility(View.VISIBLE);
        zhanwei1.setVisibility(View.GONE);
        zhanwei2.setVisibility(View.GONE);
        listshow = false;
    }

    private void dobottomclick(String resDescription) {
        // Dispatches on the visible label text, so each bottom-bar label must equal its string
        // resource exactly; any action marks the collage as edited.
        isEdited = true;
        if (resDescription.equals(getString(R.string.bottom_1temple))) {
            // Without photos a centred custom toast is shown; it is built once and reused.
            if (uriList == null || uriList.size() == 0) {
                if (toast_nopic == null) {
                    toast_nopic = new Toast(getApplicationContext());
                    toast_nopic.setGravity(Gravity.CENTER, 0, 70);
                    toast_nopic.setDuration(Toast.LENGTH_SHORT);
                    View v = LayoutInflater.from(this).inflate(R.layout.cm_nopic_toast, null);
                    toast_nopic.setView(v);
                }
                toast_nopic.show();
                return;
            }
            collageOperationView.unclick(true);
            showlistmenu(R.string.bottom_1temple, false);
            hideAllBar();
            selecteItem(0);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.cm_gallery_anim);
            iconListViewRoot.clearAnimation();
            iconListViewRoot.setAnimation(animation);//列表加入动画
            iconListViewRoot.setVisibility(View.VISIBLE);//列表可见

            if (!isCreate) {
                setfabric();
            }

        } else if (resDescription.equals(getString(R.string.adjust_contrast))) {
            addAdjustView();

        } else if (resDescription.equals(getString(R.string.bottom_2border))) {
            // Border: single picture in the square build cycles border styles, diy toggles the
            // frame color strip, template mode opens the padding and corner bar.
            if (CMFotoCollageApplication.isinquare() && isonepic) {
                changeonepicborder();
                bottomBarView.setBordertype(bordertype % 4);
            } else if (isdiy) {
                showframercolor();
                setfabric();
            } else {
                showlistmenu(R.string.bottom_2border, false);
                selecteItem(2);
                clickAdjustBar();
                setfabric();
            }
        } else if (resDescription.equals(getString(R.string.bottom_4background))) {
            setfabric();
            showlistmenu(R.string.bottom_4background, false);
            addBgLayout();
        } else if (resDescription.equals(getString(R.string.bottom_5sticker))) {
            showlistmenu(R.string.bottom_5sticker, false);
            openSticker();

            setfabric();
        } else if (resDescription.equals(getString(R.string.bottom_8filter))) {
            // Whole-image filter: single picture opens the adjust filter panel, other modes open
            // the filter bar applying to every image.
            allFlag = true;
            if (isonepic) {
                addadjustFilterView();
            } else {
                showlistmenu(R.string.bottom_8filter, false);
                onClickAllFliter();
            }
            setfabric();
        } else if (resDescription.equals(getString(R.string.bottom_6font))) {
            // Text: the editor prepares its sticker surface for text before the overlay opens.
            square_top_bar.setVisibility(View.GONE);
            collageOperationView.setstickerfortext();

            clickWatermark();
            setfabric();
        } else if (resDescription.equals(getString(R.string.bottom_7clip))) {
            setfabric();
            // Clip fades in the top and bottom overlays over 300 ms, then message 1 opens the diy
            // sticker screen; onResume hides the overlays again.
            if (isCanclick()) {
                hideBottom.setAlpha(0);
                hideTop.setAlpha(0);
                hideBottom.setVisibility(View.VISIBLE);
                hideTop.setVisibility(View.VISIBLE);
                hideTop.animate().alpha(1).setDuration(300).setListener(null);
                hideBottom.animate().alpha(1).setDuration(300).setListener(null);
                handler.sendEmptyMessage(1);
            }

        } else if (resDescription.equals(getString(R.string.bottom_10shadow))) {
            // Flips both the saved preference and the view's current shadow, and mirrors it on the
            // bottom-bar icon.
            isShowShadow = !isShowShadow;
            collageOperationView.setShadow(!collageOperationView.isShadow());
            bottomBarView.setShadowImage(collageOperationView.isShadow());
            setfabric();
        } else if (resDescription.equals(getString(R.string.bottom_9brush))) {
            openbrush();
            setfabric();
        } else if (resDescription.equals(getString(R.string.bottom_3frame))) {
            showlistmenu(R.string.bottom_3frame, false);
            addFramerLayout();
            setfabric();
        } else if (resDescription.equals(getString(R.string.bottom_11addimg))) {
            // At most 15 photos can be added; the system picker returns under SIZE_PICK_fordiy.
            if (uriList != null && uriList.size() >= 15) {
                Toast.makeText(this, R.string.cannotaddimg, Toast.LENGTH_SHORT).show();
            } else {
                Intent i;
                try {
                    i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, SIZE_PICK_fordiy);
                    setfabric();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (resDescription.equals(getString(R.string.bottom_12scale))) {
            setfabric();
            if (!isdiy && !isonepic) {
                selecteItem(1);
            }
            showlistmenu(R.string.bottom_12scale, false);
            addScaleLayout();

        } else if (resDescription.equals(getString(R.string.singlebar_12crop))) {
            croppic();

        } else if (resDescription.equals(getString(R.string.singlebar_3mirror))) {
            // Mirror and flip toggle their flags before selectstickerchange applies them.
            mirror = !mirror;
            selectstickerchange(true);
        } else if (resDescription.equals(getString(R.string.singlebar_2flip))) {
            flip = !flip;
            selectstickerchange(false);
        }
    }

    /**
     * 改变边框颜色的显示
     */
    private void showframercolor() {
        // Toggles the frame color strip. The color adapter is created once, and each picked color
        // is applied to the frame at once.
        if (framercolorrl.getVisibility() == View.VISIBLE) {
            framercolorrl.setVisibility(View.GONE);
            zhanwei1.setVisibility(View.GONE);
            square_top_bar.setVisibility(View.VISIBLE);
        } else {
            if (coloradapter == null) {
                coloradapter = new CMFramerColoraAdapter(this);
                coloradapter.setColorChange(color -> collageOperationView.changframercolor(color));
                colorrec.setAdapter(coloradapter);
                colorrec.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            }
            square_top_bar.setVisibility(View.GONE);
            framercolorrl.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Reads canclick without clearing it; the dispatched action debounces itself where needed.
        if (canclick) {
            if (collageOperationView != null) {
                // diy and single-picture modes deselect stickers before any bottom-bar action.
                if (isdiy || isonepic) {
                    collageOperationView.noStickerSelected();
                }
            }
            if (v != null) {
                // Dispatches the text of the first TextView child of the tapped item; items
                // without one do nothing.
                ViewGroup viewGroup = (ViewGroup) v;
                for (int index = 0; index < viewGroup.getChildCount(); index++) {
                    View nextChild = viewGroup.getChildAt(index);
                    if (nextChild instanceof TextView) {
                        dobottomclick(((TextView) nextChild).getText().toString());
                        return;
                    }
                }
            }
        }
    }

    private void clickAdjustBar() {
        // hideAllBar discards the old bar, so a new adjust bar is built on every call and starts
        // from the editor's current values.
        hideAllBar();
        if (adjustBarView == null) {
            adjustBarView = new CMAdjustBarView(this);
            adjustBarView.setAdjustBarProgressListener(new CMAdjustBarView.AdjustBarInProgressListener() {
                int model = 0;


                @Override
                public void onProgressChanged(int progress) {
                    // Mode 2 changes only the inner padding, other modes the outer padding; the
                    // padding is half the progress, e.g. 20 gives 10.
                    if (model == 2) {
                        collageOperationView.setInPadding(progress * 0.5f);
                    } else {
                        collageOperationView.setAllpadding(progress * 0.5f);
                    }
                }

                @Override
                public void onRoundChanged(int progress) {
                    // The corner round is progress / 200, e.g. 100 gives 0.5.
                    collageOperationView.setLayoutRound(progress / 200.0f);
                }

                @Override
                public void onMarginModeChanged(int model) {
                    this.model = model;
                    // Mode 1 turns collage padding on and mode 0 off; mode 2 changes no setting
                    // here.
                    if (model == 1) {
                        collageOperationView.useCollagePadding();
                    } else if (model == 0) {
                        collageOperationView.nonuseCollagePadding();
                    }
                }
            });
            // The starting positions invert the setters: padding / 0.5 and round × 200.
            adjustBarView.setSeekBarInProgress(
                    (int) (collageOperationView.getPaddingLayout() / 0.5f));
            adjustBarView.setSeekRoundBarProgress((int) (collageOperationView
                    .getLayoutRound() * 200));

        }
        adjustBarView.setVisibility(View.VISIBLE);
        secondaryMenu.addView(adjustBarView);
    }

    @Override
    public void back() {
        super.back();
    }

    @Override
    public void share() {
        super.share();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the runtime to collect garbage and run finalizers when the screen comes back.
        System.gc();
        System.runFinalization();

    }

    private void hidebglock() {

    }

    /**
     * 隐藏背景菜单
     */
    private void hidebgview() {
        // Only acts while the bottom background container is visible: it restores the top bar and
        // hides the strength bar.
        if (bottomparent.getVisibility() != View.GONE) {
            square_top_bar.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.GONE);
            if (adjustFilterLayout != null) {
                adjustFilterLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加入文字编辑layout
     */
    private void clickWatermark() {
        if (isCanclick()) {
            // Posted on a new main-thread Handler. The static label strings must be set before the
            // text view is created. The overlay goes on the root layout and the sticker surface is
            // hidden while editing; the finished text becomes a new sticker.
            new Handler().post(() -> {
                CMSettingView.text_text_shadow = getString(R.string.text_text_shadow);
                CMSettingView.text_Alignment = getString(R.string.text_Alignment);
                CMEditColorView.text_text_color = getString(R.string.text_text_color);
                CMEditColorView.text_backround_color = getString(R.string.text_backround_color);
                CMTextFixedView.dpsize = CMFotoCollageApplication.dpsize * 20;
                CMTextFixedView.copy = getString(R.string.text_copy);
                instaTextView = new CMInstaTextView(getApplicationContext());
                instaTextView.setFinishEditTextCall(new CMInstaTextView.FinishEditTextCall() {
                    @Override
                    public void finishEdittext(CMTextDrawer textDrawer) {
                    }

                    @Override
                    public void finishEditText2(CMTextDrawer textDrawer) {
                        CMInstaTextView.AddTextDrawer(collageOperationView, textDrawer);
                    }

                    @Override
                    public void onTextBold() {
                    }

                    @Override
                    public void oncleartext(boolean status) {
                    }

                    @Override
                    public void hidemenu() {
                        hidelistmenu();
                    }

                });
                rootLayout.addView(instaTextView);
                instaTextView.addText();
                instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            });
        }

    }

    /**
     * 加入边框layout
     */
    private void addFramerLayout() {
        // The frame view is created once and keeps the editor's current frame position;
        // hidelistmenu removes it from its parent but keeps it.
        if (framerlayout == null) {
            hideAllBar();
            framerlayout = new CMFrameViewNew(getApplicationContext());
            framerlayout.setClickPos(collageOperationView.biankuangpos);
        }
        if (onClickpos == null) {
            // Frame callbacks: a pick sets the frame, close removes the view and closes the panel,
            // and Update sets frameFlag from the manager's ad state and the ad-removal purchase.
            onClickpos = new CMFramerAdapter.OnClickpos() {
                @Override
                public void Clickpos(int pos, int type) {
                    KLog.e("\u9009\u62e9\u4e86" + pos);
                    collageOperationView.setbiankuang(pos, type);
                    new StringBuilder().append("Frame - use ").append(pos);
                }

                @Override
                public void showAD(CMFrameManager manager) {
                    Toast.makeText(getApplicationContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void close() {
                    frameparent.removeView(framerlayout);
                    hidelistmenu();
                }

                @Override
                public void Update(CMFrameManager manager) {
                    frameFlag = manager.isShowAd()
                            && !CMUtilsShared.getBoolean(CMTemplateCollageActivity.this,
                            CMUtilsShared.SettingField.ISBUY_AD, false);
                }

                @Override
                public void setBuyID() {
                    payforad();
                }
            };
        }
        framerlayout.setClickByAd(onClickpos);
        // If adding fails, for example because the view still has a parent, it is removed and
        // added again.
        try {
            frameparent.addView(framerlayout);
        } catch (Exception e) {
            e.printStackTrace();
            frameparent.removeView(framerlayout);
            frameparent.addView(framerlayout);
        }
    }

    /**
     * 加入比例layout
     */
    private void addScaleLayout() {
        if (scalelistener == null) {
            // Returns false when the ratio did not change or is banned, and true after applying
            // it.
            scalelistener = (CMScaleRes scaleRes, int pos) -> {
                // diy: the canvas is resized and every sticker is rescaled from the old to the new
                // canvas size.
                if (isdiy) {
                    if (pos == scalepos) {
                        return false;
                    }
                    scalepos = pos;
                    float oldw = CMCollageConfig.MaxShowWidth;
                    float oldh = CMCollageConfig.MaxShowHeight;
                    changesize(scaleRes.getW(), scaleRes.getH());
                    float neww = CMCollageConfig.MaxShowWidth;
                    float newh = CMCollageConfig.MaxShowHeight;
                    collageOperationView.changesize();
                    collageOperationView.resetdiysticker(oldw, oldh, neww, newh);
                } else if (isonepic) {
                    KLog.e("openOnepic : " + pos);
                    int lastpos = scalepos;
                    if (pos == lastpos) {
                        return false;
                    }
                    scalepos = pos;
                    float oldw = CMCollageConfig.MaxShowWidth;
                    float oldh = CMCollageConfig.MaxShowHeight;
                    changesize(scaleRes.getW(), scaleRes.getH());
                    // Leaving the original ratio: the earlier background is restored (a blur when
                    // none was saved or it was the blur), the picture shown as background goes
                    // back onto the first diy sticker, and the old size comes from the values
                    // saved when the original ratio was entered.
                    if (lastpos == 0) {
                        // 从原图比例切出时恢复背景，并把原背景图放回贴纸
                        Bitmap backgroundBitmap = collageOperationView.getBackgroundBitmap();
                        if (oldbgres == null) {
                            collageOperationView.ChangeBlurBackground(bgprogress, true);
                        } else if ("bg_blur".equals(oldbgres.getName())) {
                            collageOperationView.ChangeBlurBackground(bgprogress, true);
                        } else {
                            collageOperationView.setBackground(oldbgres, false);
                        }
                        ((CMStickerRenderable) collageOperationView.getSurfaceView().getDiyStickers().get(0))
                                .getSticker().setBitmap(backgroundBitmap);
                        collageOperationView.resetwhshow();
                        collageOperationView.setIsdiyeditor(true);
                        oldw = oldCollagew;
                        oldh = oldCollageh;
                    }
                    // At the original ratio the background button is disabled, since the
                    // background is the picture itself.
                    if (scalepos == 0) {
                        bottomBarView.setbgunclick();
                    } else {
                        bottomBarView.setbgclickable();
                    }
                    float neww = CMCollageConfig.MaxShowWidth;
                    float newh = CMCollageConfig.MaxShowHeight;
                    collageOperationView.changesize();
                    collageOperationView.resetdiysticker(oldw, oldh, neww, newh);
                } else {
                    if (pos == scalepos) {
                        return false;
                    }
                    // Template mode: ratio 3 is refused for banned template and photo-count pairs;
                    // otherwise the puzzle is rebuilt for the new size and the frame is reset.
                    if (pos == 3 && CMCollageCheck.isBan(uriList.size(), templateNumber + 1)) {
                        Toast.makeText(getApplicationContext(), getText(R.string.no_size), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    scalepos = pos;
                    changesize(scaleRes.getW(), scaleRes.getH());
                    if (iconListAdapter != null) {
                        iconListAdapter.setSelected(templateNumber);
                    }
                    iniPuzzle();
                    collageOperationView.resetframer();
                }
                return true;
            };
        }
        // The scale layout is created once and reused; the parent check avoids adding it twice.
        if (scaleLayout == null) {
            scaleLayout = new CMScaleLayout(getApplicationContext(), scalepos, isonepic);
            scaleLayout.setClick(scalelistener);
        }
        scaleLayout.setVisibility(View.VISIBLE);
        if (scaleLayout.getParent() != null) {
            return;
        }
        scalemenu.addView(scaleLayout);
    }

    /**
     * 加入背景layout
     */
    private void addBgLayout() {
        // The background view is created once; its "Normal" item is a blur of the first photo.
        if (backgroundView == null) {
            backgroundView = new CMCollageBackgroundView(this);
            CMImageRes normalRes = new CMImageRes();
            normalRes.setContext(this);
            normalRes.setIconType(CMRes.LocationType.RES);
            normalRes.setName("Normal");
            normalRes.setIconID(R.drawable.cm_img_background_normal);
            normalRes.setImageType(CMRes.LocationType.BLUR);
            normalRes.setImageFileName(uriList.get(0).toString());
            backgroundView.setAdapterData(groupManager.getResList());
            backgroundView.setNormalRes(normalRes);
            backgroundView.setOnBarViewItemClickListener(res -> {
                // A preset background replaces the photo background. Clearing the background URI
                // makes changefilterblurbc skip later blur refreshes, so the preset stays after
                // filtering.
                collageOperationView.setBackground(res.getLocalImageBitmap());
                isChangeBlur = false;
                // A picked background stays when a filter later refreshes the blurred one.
                collageOperationView.setBguri(null);
                bgprogress = 18;
                isopen = false;
            });
            backgroundView.loadData();
        }
        if (!isdiy && !isonepic) {
            selecteItem(1);
        }
        backgroundView.setVisibility(View.VISIBLE);
        if (backgroundView.getParent() != null) {
            return;
        }
        // Template mode shows the backgrounds in the secondary menu, the other modes in their own
        // background container.
        if (!isdiy && !isonepic) {
            secondaryMenu.addView(backgroundView);
        } else {
            bgmenu.addView(backgroundView);
        }
    }

    @Override
    public void editTextSticker(final CMTextDrawer drawer) {

        // Opens the same text overlay as clickWatermark but loads the existing drawer, and the
        // finished text replaces that sticker's text instead of adding one.
        new Handler().post(() -> {
            instaTextView = new CMInstaTextView(getApplicationContext());
            instaTextView.setFinishEditTextCall(new CMInstaTextView.FinishEditTextCall() {
                @Override
                public void finishEdittext(CMTextDrawer textDrawer) {
                }

                @Override
                public void finishEditText2(CMTextDrawer textDrawer) {
                    CMInstaTextView.editTextDrawer(collageOperationView, textDrawer);
                }

                @Override
                public void onTextBold() {
                }

                @Override
                public void oncleartext(boolean status) {
                }

                @Override
                public void hidemenu() {
                    hidelistmenu();
                }
            });
            square_top_bar.setVisibility(View.GONE);
            rootLayout.addView(instaTextView);

            instaTextView.editText(drawer);
            instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
            collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
        });
    }

    /**
     * 全部滤镜点击
     */
    private void onClickAllFliter() {
        // The bar is created once per panel opening, since hidelistmenu and singfilter discard it.
        // Its preview is cropped from the last photo at size 400, or loaded from the bundled asset
        // when there are no photos.
        if (filterView == null) {
            hideAllBar();
            Bitmap previewBitmap;
            if (uriList.size() > 0) {
                previewBitmap = CMSampleBitmapCrop.CropItemImage(this, uriList.get(uriList.size() - 1), 400);
            } else {
                previewBitmap = CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmfilter/filter.png");
            }
            filterView = new CMFilterBarView(this, previewBitmap);
            filtermenu.addView(filterView);
        }
        // The whole-collage listener is created once and attached on every opening, and the bar
        // re-selects the current filter type.
        if (filterAllListener == null)
            this.filterAllListener = new OnFilterAllListener();
        filterView.setmListener(this.filterAllListener);
        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
        filterView.setVisibility(View.VISIBLE);
        filterView.selectFilter(allSeletType);
        CMAnimUtil.viewshowanim(filterView, handler);
    }

    /**
     * 单张图片时的滤镜点击
     */
    private void onClickOneFliter() {
        if (filterView == null) {
            hideAllBar();
            Bitmap previewBitmap;
            // Only single-picture mode previews the photo; other modes use the bundled asset
            // image.
            if (isonepic && uriList != null && uriList.size() > 0) {
                previewBitmap = CMSampleBitmapCrop.CropItemImage(this, uriList.get(uriList.size() - 1), 400);
            } else {
                previewBitmap = CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmfilter/filter.png");
            }
            filterView = new CMFilterBarView(this, previewBitmap);
            filtermenu.addView(filterView);
        }
        if (filterListener == null) {
            this.filterListener = new OnFilterListener();
        }
        filterView.setmListener(this.filterListener);
        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
        filterView.setVisibility(View.VISIBLE);
        filterView.selectFilter(allSeletType);
        CMAnimUtil.viewshowanim(filterView, handler);
    }

    private void hideAllBar() {
        // The adjust bar is removed and discarded; the scale and background views are only removed
        // from the secondary menu and kept for reuse.
        if (adjustBarView != null) {
            secondaryMenu.removeView(adjustBarView);
            adjustBarView = null;
        }
        if (scaleLayout != null) {
            secondaryMenu.removeView(scaleLayout);
        }
        if (backgroundView != null) {
            secondaryMenu.removeView(backgroundView);
        }
    }

    /**
     * 显示单图操作栏
     */
    private void showSinglePicBar(boolean isdiyBar) {
        if (isdiyBar) {
            // Returns early when the requested kind of bar is already on screen; otherwise any
            // existing bar is removed so only one is shown.
            if (singlePicBarView_diy != null && singleparent.getVisibility() == View.VISIBLE) {
                return;
            }
        } else if (singlePicBarView != null && singleparent.getVisibility() == View.VISIBLE) {
            return;
        }
        if (singlePicBarView != null) {
            singleparent.removeView(singlePicBarView);
            singlePicBarView = null;
        }
        if (singlePicBarView_diy != null) {
            singleparent.removeView(singlePicBarView_diy);
            singlePicBarView_diy = null;
        }
        // An open list panel and the adjust panel are closed before the picture bar appears, and
        // the bottom menu is hidden while it is shown.
        if (listshow) {
            hidelistmenu();
            hideadjustfilter();
        }
        if (framercolorrl.getVisibility() == View.VISIBLE) {
            showframercolor();
        }
        singleparent.setVisibility(View.VISIBLE);
        bottommenu.setVisibility(View.INVISIBLE);
        if (isdiyBar) {
            createSinglePicBardiy();
            singleparent.addView(singlePicBarView_diy);
        } else {
            createSinglePicBar();
            // The template picture bar also hides the sticker layer; hideSinglePicBar shows it
            // again outside diy mode.
            if (collageOperationView != null) {
                collageOperationView.hideStickerView();
            }
            singleparent.addView(singlePicBarView);
        }
        CMAnimUtil.viewshowanim(singleparent, handler);
    }

    private void createSinglePicBardiy() {
        singlePicBarView_diy = new CMSinglePicBarView_Diy(this);
        singlePicBarView_diy.setFlipSelected(flip);
        singlePicBarView_diy.setMirrorSelected(mirror);
        singlePicBarView_diy.setSinglePicListener(btn -> {
            switch (btn) {
                case BREAK:
                    collageOperationView.cancelSelectLayout();
                    hideSinglePicBar();
                    break;
                // Flip and mirror toggle their flags, apply them, and update the button state;
                // filter and crop close the bar after 1.5 seconds.
                case FLIP:
                    flip = !flip;
                    selectstickerchange(false);
                    if (singlePicBarView_diy != null) {
                        singlePicBarView_diy.setFlipSelected(flip);
                    }
                    break;
                case MIRROR:
                    mirror = !mirror;
                    selectstickerchange(true);
                    if (singlePicBarView_diy != null) {
                        singlePicBarView_diy.setMirrorSelected(mirror);
                    }
                    break;
                case FILTER:
                    singfilter();
                    handler.postDelayed(() -> hideSinglePicBar(), 1500);
                    break;
                case CROP:
                    croppic();
                    handler.postDelayed(() -> hideSinglePicBar(), 1500);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 镜像或翻转当前选中的图片
     */
    private void selectstickerchange(boolean ismirror) {
        // At the single picture's original ratio the background bitmap itself is redrawn with a
        // scale of -1, 1 (mirror) or 1, -1 (flip).
        if (isonepic && scalepos == 0) {
            Matrix matrix = new Matrix();
            if (ismirror) {
                matrix.setScale(-1.0f, 1.0f);
            } else {
                matrix.setScale(1.0f, -1.0f);
            }
            Bitmap backgroundBitmap = collageOperationView.getBackgroundBitmap();
            collageOperationView.setBackground(Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight(), matrix, true), true);
        } else {
            // Otherwise the selected diy sticker is used; single-picture mode falls back to the
            // first diy sticker, while other modes do nothing without a selection.
            CMDiySticker sticker = collageOperationView.getSelectdiysticker();
            if (sticker == null) {
                if (!isonepic) {
                    return;
                }
                sticker = (CMDiySticker) ((CMStickerRenderable) collageOperationView.getSurfaceView()
                        .getDiyStickers().get(0)).getSticker();
            }
            Matrix transform = sticker.getTransform();
            if (ismirror) {
                // setScale replaces the sticker's transform matrix before changebitmap applies it.
                transform.setScale(-1.0f, 1.0f);
            } else {
                transform.setScale(1.0f, -1.0f);
            }
            sticker.changebitmap(transform);
            collageOperationView.getSurfaceView().invalidate();
        }
        // Single-picture mode rebuilds the cached flipped copy so crops and filters start from
        // what is shown.
        if (isonepic) {
            set_flip_mirror();
        }
    }

    /**
     * 按当前翻转/镜像状态重新生成单图缓存
     */
    private void set_flip_mirror() {
        // Both flags are applied to the untouched source; flip and mirror together give a scale of
        // -1, -1, the same as a 180 degree rotation.
        Bitmap source = CMBitmapIoCache.getBitmapFromRGB(cacheforonepic);
        if (source != null) {
            Matrix matrix = new Matrix();
            if (flip) {
                matrix.postScale(1.0f, -1.0f);
            }
            if (mirror) {
                matrix.postScale(-1.0f, 1.0f);
            }
            CMBitmapIoCache.putRGB(cacheforonepic2,
                    Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
        }
    }

    private void createSinglePicBar() {
        singlePicBarView = new CMSinglePicBarView(this);
        singlePicBarView.setFlipSelected(flip);
        singlePicBarView.setMirrorSelected(mirror);
        singlePicBarView.setSinglePicListener(btn -> {
            switch (btn) {
                case BREAK:
                    collageOperationView.cancelSelectLayout();
                    hideSinglePicBar();
                    break;
                // Here the flags are only ever set to true, never cleared, so after the first use
                // the button stays selected.
                case FLIP:
                    collageOperationView.flipVertical();
                    if (!flip) {
                        flip = true;
                    }
                    if (singlePicBarView != null) {
                        singlePicBarView.setFlipSelected(flip);
                    }
                    break;
                case MIRROR:
                    if (!mirror) {
                        mirror = true;
                    }
                    collageOperationView.flipHorizontal();
                    singlePicBarView.setMirrorSelected(mirror);
                    break;
                case FILTER:
                    addadjustFilterView();
                    break;
                case CROP:
                    croppic();
                    break;
                case REPLACE:
                    showSelectPhotoFragment();
                    break;
                case ROTATE:
                    collageOperationView.rotationSelectLayout();
                    break;
                case CIRCULAR:
                    collageOperationView.changeShapeSelectLayout();
                    break;
                case ZOOM_IN:
                    collageOperationView.imageZoomIn();
                    break;
                case ZOOM_OUT:
                    collageOperationView.imageZoomOut();
                    break;
                case TOP:
                    collageOperationView.setImageMove(CMCollageView.ImageMoveGravity.TOP);
                    break;
                case BOTTOM:
                    collageOperationView.setImageMove(CMCollageView.ImageMoveGravity.BOTTOM);
                    break;
                case LEFT:
                    collageOperationView.setImageMove(CMCollageView.ImageMoveGravity.LEFT);
                    break;
                case RIGHT:
                    collageOperationView.setImageMove(CMCollageView.ImageMoveGravity.RIGHT);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 裁切当前选中的图片
     */
    private void croppic() {
        // diy crops the selected sticker's bitmap, or the last one clicked; without either it
        // shows an error.
        if (isdiy) {
            if (collageOperationView.getSelectdiysticker() != null) {
                cropbitmap = collageOperationView.getSelectdiysticker().getBitmap();
            } else {
                if (selectdiysticker == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    return;
                }
                cropbitmap = selectdiysticker.getBitmap();
            }
            startcrop();
        } else if (isonepic) {
            if (allSeletType != GPUFilterType.NOFILTER) {
                showProcessDialog();
                GPUFilter.asyncFilterForType(this, CMBitmapIoCache.getBitmapFromRGB(cacheforonepic2), allSeletType,
                        bitmap -> {
                            cropbitmap = bitmap;
                            startcrop();
                            dismissProcessDialog();
                        });
            } else {
                cropbitmap = CMBitmapIoCache.getBitmapFromRGB(cacheforonepic2);
                startcrop();
            }
        } else if (collageOperationView.getSelectedLayout() != null) {
            CMImageLayout mSelectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            Uri oriImageUri = mSelectedImageLayout.getOriImageUri();
            CMAsyncUriBitmapCrop crop = new CMAsyncUriBitmapCrop();
            crop.setData(getApplicationContext(), oriImageUri, mSelectedImageLayout.getImageSize());
            crop.setOnBitmapCropListener(bitmap -> {
                cropbitmap = bitmap;
                startcrop();
            });
            crop.execute();
        }
    }

    private void startcrop() {
        // One crop screen serves both modes; it reports under request 114.
        Intent intent = new Intent(getApplicationContext(), CMCropForOnepicActivity.class);
        startActivityForResult(intent, 114);
    }

    /**
     * 单张图片滤镜
     */
    private void singfilter() {
        CMImageLayout mSelectedImageLayout = null;
        // Any open filter bar is disposed first so the next one is built fresh.
        if (filterView != null) {
            filterView.dispose();
            filterView.destroyDrawingCache();
            filterView = null;
        }
        // Template mode filters one cell through the filter bar instead of the adjust screen.
        if (!isdiy && !isonepic) {
            KLog.e();
            showlistmenu(R.string.bottom_8filter, false);
            hideSinglePicBar();
            onClickOneFliter();
            return;
        }
        // diy and single-picture modes send the selected sticker's bitmap to the adjust screen
        // under request 113.
        Intent intent = new Intent(getApplicationContext(), CMAdjustActivity.class);
        if (isdiy || isonepic) {
            if (collageOperationView.getSelectdiysticker() != null) {
                cropbitmap = collageOperationView.getSelectdiysticker().getBitmap();
            } else {
                if (selectdiysticker == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    return;
                }
                cropbitmap = selectdiysticker.getBitmap();
            }
            startActivityForResult(intent, 113);
        } else {
            if (collageOperationView.getSelectedLayout() != null) {
                mSelectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            }
            if (mSelectedImageLayout == null || mSelectedImageLayout.getOriImageUri() == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                return;
            }
            cropbitmap = collageOperationView.getSelectedLayout().getSelectedImageLayout().getmBitmap();
            seladjustnum = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOrder();
            startActivityForResult(intent, 113);
        }
        // After 2 seconds the picture bar is removed, the bottom menu and stickers come back, and
        // the layout is deselected.
        handler.postDelayed(() -> {
            singleparent.setVisibility(View.GONE);
            if (singlePicBarView != null) {
                singleparent.removeView(singlePicBarView);
                singlePicBarView = null;
            } else if (singlePicBarView_diy != null) {
                singleparent.removeView(singlePicBarView_diy);
                singlePicBarView_diy = null;
            }
            bottommenu.setVisibility(View.VISIBLE);
            if (collageOperationView != null) {
                collageOperationView.showStickerView();
                collageOperationView.cancelSelectLayout();
            }
        }, 2000);
    }

    /**
     * 隐藏单图操作栏
     */
    private void hideSinglePicBar() {
        // The bottom menu comes back after 300 ms, and whichever bar is present is removed once
        // the hide animation has started.
        if (bottommenu.getVisibility() != View.VISIBLE) {
            handler.postDelayed(() -> bottommenu.setVisibility(View.VISIBLE), 300);
        }
        if (singlePicBarView != null || singlePicBarView_diy != null) {
            CMAnimUtil.viewhideanim(singleparent, handler);
            handler.postDelayed(() -> {
                if (singlePicBarView != null) {
                    singleparent.removeView(singlePicBarView);
                } else {
                    singleparent.removeView(singlePicBarView_diy);
                }
                square_top_bar.setVisibility(View.VISIBLE);
                singlePicBarView = null;
                singlePicBarView_diy = null;
            }, 300);
        }
        if (!isdiy) {
            if (collageOperationView != null) {
                collageOperationView.showStickerView();
            }
        }
    }


    private class OnFilterAllListener implements
            CMFilterBarView.OnFilterBarViewListener {

        @Override
        public void onFilterBarDisappear() {
        }

        @Override
        public void resourceFilterChanged(CMRes res, int id, int position) {
            // Position 0 closes an open strength bar.
            if (position == 0 && adjustFilterLayout != null) {
                removeAdjustLayout();
            }
            if (res != null) {
                allSeletType = ((GPUFilterRes) res).getFilterType();
            }
            GPUFilterRes filterRes = (GPUFilterRes) res;
            gpuFilterRes = filterRes;
            int filterpos = allFilterPos;
            allFilterPos = position;
            // Position 0, or a different position, applies the filter; tapping the same non-zero
            // position again opens the strength bar, except for filters whose name contains "S".
            if ((position == 0) || allFilterPos != filterpos) {
                filterProgress = 100;
                removeAdjustLayout();

                // Template mode filters every cell one after another under the progress dialog.
                if (!isdiy && !isonepic) {//全部滤镜
                    List<CMImageLayout> imageLayouts = collageOperationView.getPuzzle().getImageLayouts();
                    if (imageLayouts != null) {
                        if (res == null) return;
                        showProcessDialog();
                        recursionFilter(imageLayouts, 0, filterRes);
                    }
                } else if (isonepic && scalepos == 0) {
                    recursionFilterBg(filterRes);
                } else if (isdiy) {
                    List<CMStickerRenderable> diyStickers = collageOperationView.getSurfaceView().getDiyStickers();
                    if (diyStickers != null) {
                        if (res == null) return;
                        showProcessDialog();
                        recursionFilterDiy(diyStickers, 0, filterRes);
                    }
                } else {
                    // Single picture at other ratios filters the flipped cached copy and sets the
                    // result on the first diy sticker.
                    try {
                        showProcessDialog();
                        Bitmap bitmapFromRGB = CMBitmapIoCache.getBitmapFromRGB(cacheforonepic2);
                        ((GPUFilterRes) res).getFilterType();
                        GPUFilter.asyncFilterForType(getApplicationContext(), CMCropImageView.getoldcache(bitmapFromRGB, getApplicationContext()), ((GPUFilterRes) res).getFilterType(), bitmap -> {
                            ((CMStickerRenderable) collageOperationView.getSurfaceView().getDiyStickers().get(0)).getSticker().setBitmap(bitmap);
                            collageOperationView.getSurfaceView().invalidate();
                            changefilterblurbc(true);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (adjustFilterLayout == null && !(res.getName().contains("S"))) {
                KLog.e();
                addAdjustLayout();
            }
        }

    }

    /**
     * 全部滤镜处理
     */
    private void recursionFilter(List<CMImageLayout> layouts, int p, GPUFilterRes filterRes) {
        // Filters the cells one at a time: the original photo is decoded at its stored size,
        // filtered, cropped again by its stored rectangle, and set with the cell's display matrix.
        // The next cell is scheduled 4 ms later on the handler; after the last one the blurred
        // background is refreshed and the dialog closes.
        if (layouts != null && p < layouts.size()) {

            CMImageLayout imageLayout = layouts.get(p);
            // Auto-change is off while the bitmap is replaced and comes back when the next step is
            // scheduled.
            imageLayout.isAutoChange = false;
            if (imageLayout != null) {
                CMAsyncBitmapCropExecute.asyncBitmapCrop(this, imageLayout.getOriImageUri(), imageLayout.getBitwithuri()
                        .getBitsize(), bitmap -> GPUFilter.asyncFilterForType(
                                getApplicationContext(),
                                bitmap,
                                filterRes.getFilterType(),
                                filtered -> {
                                    imageLayout.getmBitmap();
                                    imageLayout.setImageBitmap(null);
                                    imageLayout.setImageBitmapfilter(
                                            imageLayout.getBitwithuri().getRectF() != null ? CMCropImageView
                                                    .getoldcache(
                                                            filtered,
                                                            imageLayout.getBitwithuri().getRectF())
                                                    : filtered,
                                            imageLayout.getDisplayMatrix());
                                    imageLayout.setGpuFilterType(filterRes
                                            .getFilterType());

                                    handler.postDelayed(() -> {
                                        recursionFilter(layouts, p + 1, filterRes);
                                        imageLayout.isAutoChange = true;
                                    }, 4);
                                }));
            }
        } else {
            changefilterblurbc(true);
        }

    }

    private void recursionFilterDiy(List<CMStickerRenderable> layouts, int p,
                                    GPUFilterRes filterRes) {
        // Like recursionFilter, but filters each sticker's current bitmap in place; after the last
        // one the dialog closes and the surface redraws.
        if (layouts != null && p < layouts.size()) {

            CMDiySticker sticker = (CMDiySticker) layouts.get(p).getSticker();
            if (sticker != null) {
                GPUFilter.asyncFilterForType(
                        this,
                        sticker.getBitmap(),
                        filterRes.getFilterType(),
                        bitmap -> {
                            sticker.getBitmap();
                            sticker.setBitmap(bitmap);
                            handler.postDelayed(() -> recursionFilterDiy(layouts, p + 1, filterRes), 4);
                        });
            }
        } else {
            dismissProcessDialog();
            collageOperationView.getSurfaceView().invalidate();
        }
    }

    private void recursionFilterBg(GPUFilterRes filterRes) {
        // Filters the flipped cached copy; in single-picture mode the result goes through
        // getoldcache before becoming the background.
        GPUFilter.asyncFilterForType(this, CMBitmapIoCache.getBitmapFromRGB(cacheforonepic2), filterRes.getFilterType(), bitmap -> {
            Bitmap result = isonepic ? CMCropImageView.getoldcache(bitmap, CMFotoCollageApplication.context) : bitmap;
            collageOperationView.setBackground(result);
            dismissProcessDialog();
        });
    }

    protected class OnFilterListener implements
            CMFilterBarView.OnFilterBarViewListener {

        OnFilterListener() {
        }

        @Override
        public void onFilterBarDisappear() {
        }

        @Override
        public void resourceFilterChanged(CMRes res, int id, int position) {
            // Same selection rules as the whole-collage listener, but only the selected cell is
            // filtered again from its original photo.
            if (position == 0 && adjustFilterLayout != null) {
                removeAdjustLayout();
            }
            GPUFilterRes filterRes = (GPUFilterRes) res;
            gpuFilterRes = filterRes;
            int filterpos = filterPos;
            filterPos = position;
            if ((position == 0) || filterPos != filterpos) {
                filterProgress = 100;
                removeAdjustLayout();
                final CMImageLayout mSelectedImageLayout = collageOperationView
                        .getSelectedLayout().getSelectedImageLayout();
                if (mSelectedImageLayout != null) {
                    int pro = mSelectedImageLayout.getBitwithuri().getBitsize();
                    showProcessDialog();
                    CMAsyncBitmapCropExecute.asyncBitmapCrop(
                            getApplicationContext(),
                            mSelectedImageLayout.getOriImageUri(), pro,
                            bitmap -> GPUFilter.asyncFilterForType(
                                    getApplicationContext(),
                                    bitmap,
                                    filterRes.getFilterType(),
                                    filtered -> {
                                        KLog.e();
                                        mSelectedImageLayout
                                                .getmBitmap();
                                        mSelectedImageLayout
                                                .setImageBitmap(null);
                                        mSelectedImageLayout
                                                .setImageBitmapfilter(
                                                        mSelectedImageLayout.getBitwithuri()
                                                                .getRectF() != null ? CMCropImageView
                                                                .getoldcache(
                                                                        filtered,
                                                                        mSelectedImageLayout.getBitwithuri()
                                                                                .getRectF())
                                                                : filtered,
                                                        mSelectedImageLayout
                                                                .getDisplayMatrix());
                                        mSelectedImageLayout
                                                .setGpuFilterType(filterRes
                                                        .getFilterType());
                                        changefilterblurbc(false);
                                    }));
                }
            } else {
                if (adjustFilterLayout == null) {
                    addAdjustLayout();
                }
            }
        }

    }

    private void addAdjustLayout() {
        // The strength bar is created once and filters only when the drag stops, not on every
        // change; single picture uses adjustFilteronpic, the other modes adjustAllFilter.
        toorBar.setVisibility(View.VISIBLE);
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new CMAdjustFilterLayout(this,
                    filterProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams mRlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adjustFilterLayout
                    .setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            if (isonepic) {
                                adjustFilteronpic();
                            } else {
                                adjustAllFilter(filterProgress, allFlag);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            filterProgress = progress;
                        }
                    });
            adjustFilterLayout
                    .btnConfirmClickListener(v -> {
                        if (isCanclick()) {
                            removeAdjustLayout();
                        }
                    });

            toorBar.addView(adjustFilterLayout, mRlp);
            CMAnimUtil.viewshowanim(toorBar, handler);
        }
    }

    /**
     * 移除滤镜强度调节条
     */
    private void removeAdjustLayout() {
        // Removal runs 300 ms after the hide animation starts; the field is cleared even if
        // removing fails.
        if (adjustFilterLayout != null) {
            CMAnimUtil.viewhideanim(toorBar, handler);
            handler.postDelayed(()->{
                try {
                    if (adjustFilterLayout != null) {
                        adjustFilterLayout.setVisibility(View.GONE);
                    }
                    toorBar.removeView(adjustFilterLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adjustFilterLayout = null;
            },300);
        }
    }

    private void adjustAllFilter(final int progress, boolean allfilter) {
        showProcessDialog();
        // Uses the filter last chosen in either listener, with strength filterProgress.
        adjustAllFilter(progress, collageOperationView.getPuzzle().getImageLayouts(), 0, allfilter, gpuFilterRes.getFilterType());
    }

    private void changefilterblurbc(boolean allfil) {
        // The blur comes from a photo only when the editor holds a background URI; presets clear
        // it, so this only closes the dialog.
        Uri bguri2 = collageOperationView.getBguri();
        if (bguri2 == null) {
            dismissProcessDialog();
            return;
        }
        // For a whole-collage change the background photo must still be in the list; for a single
        // change it must be the selected sticker's or cell's photo, compared by identity.
        if (allfil) {
            if (!uriList.contains(bguri2)) {
                dismissProcessDialog();
                return;
            }
        } else {
            if (isonepic) {
                if (collageOperationView.getSelectdiysticker().getUri() != bguri2) {
                    dismissProcessDialog();
                    return;
                }
            } else {
                if (collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri() != bguri2) {
                    dismissProcessDialog();
                    return;
                }
            }
        }
        // Finds the current bitmap for that photo: the selected sticker in single-picture mode,
        // the matching or selected cell in template mode; diy finds none.
        Bitmap old = null;
        if (isonepic) {
            old = collageOperationView.getSelectdiysticker().getBitmap();
        } else if (!isdiy) {
            if (allfil) {
                ArrayList<CMBitwithuri> bitmaps = collageOperationView.getBitmaps();
                for (int i = 0; i < bitmaps.size(); i++) {
                    CMBitwithuri bitwithuri = bitmaps.get(i);
                    if (bitwithuri.getUri() == bguri2) {
                        old = bitwithuri.getBitmap();
                        break;
                    }
                }
            } else {
                old = getselectlayout().getmBitmap();
            }
        }
        if (old == null) {
            dismissProcessDialog();
            return;
        }
        try {
            // A copy is cropped to size 200 and set as the blurred background; the progress dialog
            // closes on every path.
            Bitmap bitmap = CMBitmapCrop.realCropFromBitmap(old.copy(old.getConfig(), true), -1, 200);
            collageOperationView.setBlurBackground(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProcessDialog();
    }

    private void adjustFilteronpic() {
        showProcessDialog();
        // Starts from the flipped cached copy, applies the selected filter's members with the
        // current strength as mix, and puts the result on the first diy sticker.
        Bitmap afterChange = CMBitmapIoCache.getBitmapFromRGB(cacheforonepic2);
        afterChange = CMCropImageView.getoldcache(afterChange, getApplicationContext());
        GPUImageFilter filter = GPUFilterFactory.createFilterForType(this, gpuFilterRes.getFilterType());
        GPUImageFilterGroup afterFilter = (GPUImageFilterGroup) filter;
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        List<GPUImageFilter> filters = afterFilter.getFilters();
        for (GPUImageFilter iFilter : filters) {
            iFilter.setMix(range(filterProgress));
            group.addFilter(iFilter);
        }
        GPUFilter.asyncFilterForFilter(afterChange, group, bitmap -> {
            ((CMStickerRenderable) collageOperationView.getSurfaceView().getDiyStickers().get(0)).getSticker().setBitmap(bitmap);
            collageOperationView.getSurfaceView().invalidate();
            changefilterblurbc(true);
        });


    }

    private float range(int percentage) {
        // Maps a percentage to a mix value: 75 gives 0.75.
        return percentage * 1.0f / 100.0f + 0.0f;
    }

    private void adjustAllFilter(final int progress,
                                 final List<CMImageLayout> layouts, int p, boolean allfilter, GPUFilterType filterType) {
        // Copies each member filter of the selected type into a new group with the given strength.
        // Assumes the factory returns a filter group.
        GPUImageFilter filter = GPUFilterFactory.createFilterForType(this, filterType);
        GPUImageFilterGroup afterFilter = (GPUImageFilterGroup) filter;
        final GPUImageFilterGroup group = new GPUImageFilterGroup();
        List<GPUImageFilter> filters = afterFilter.getFilters();
        for (GPUImageFilter iFilter : filters) {
            iFilter.setMix(range(progress));
            group.addFilter(iFilter);
        }
        // For one cell only the selected cell is filtered again, from its original photo and
        // stored crop.
        if (!allfilter) {
            final CMImageLayout imageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if (imageLayout != null) {
                CMAsyncBitmapCropExecute.asyncBitmapCrop(this, imageLayout.getOriImageUri(), imageLayout.getBitwithuri().getBitsize(),
                        bitmap -> GPUFilter.asyncFilterForFilter(
                                bitmap, group,
                                filtered -> {
                                    imageLayout.getmBitmap();
                                    imageLayout.setImageBitmap(null);
                                    imageLayout.setImageBitmapfilter(imageLayout.getBitwithuri().getRectF() != null ? CMCropImageView
                                                    .getoldcache(filtered, imageLayout.getBitwithuri().getRectF())
                                                    : filtered,
                                            imageLayout.getDisplayMatrix());
                                    changefilterblurbc(allfilter);
                                })
                );
            }
        } else {
            // For the whole collage the cells are processed one at a time, each step scheduled 4
            // ms after the last; the blur is refreshed at the end.
            if (layouts != null && p < layouts.size()) {
                final CMImageLayout imageLayout = layouts.get(p);
                if (imageLayout != null) {
                    CMAsyncBitmapCropExecute.asyncBitmapCrop(this, imageLayout.getOriImageUri(), imageLayout.getBitwithuri().getBitsize(),
                            bitmap -> GPUFilter.asyncFilterForFilter(
                                    bitmap, group,
                                    filtered -> {
                                        imageLayout.getmBitmap();
                                        imageLayout.setImageBitmap(null);
                                        imageLayout.setImageBitmapfilter(imageLayout.getBitwithuri().getRectF() != null ? CMCropImageView
                                                .getoldcache(filtered, imageLayout.getBitwithuri().getRectF())
                                                : filtered, imageLayout.getDisplayMatrix());
                                        handler.postDelayed(() ->
                                                adjustAllFilter(progress, layouts, p + 1,
                                                        allfilter, filterType), 4);
                                    })
                    );
                }
            } else {
                changefilterblurbc(allfilter);
            }
        }
    }

    /**
     * 设置addfirst
     */
    @Override
    protected void addFirst() {
        // Marks the "setting" entry of the "menu" preferences as seen.
        CMPreferencesUtil.save(this, "menu", "setting", "1");
    }

    /**
     * 查看是否是第一次进入设置界面
     */
    private boolean isFirst(String key) {
        // Reads the given key but addFirst always writes "setting", so only isFirst("setting")
        // turns false after its first call.
        Object flag = CMPreferencesUtil.get(this, "menu", key);
        if ("1".equals(flag)) {
            return false;
        } else {
            addFirst();
            return true;
        }
    }

    private boolean isFirst() {
        // Returns true once, on the first call, then stores "1" so later calls return false.
        Object flag = CMPreferencesUtil.get(getApplicationContext(),
                "numguidefirst", "numguidefirst");
        if ("1".equals(flag)) {
            return false;
        } else {
            first();
            return true;
        }
    }

    private void first() {
        CMPreferencesUtil.save(getApplicationContext(), "numguidefirst",
                "numguidefirst", "1");
    }

    private void openSticker() {
        // The sticker panel is built once per opening, since hidelistmenu discards it; a chosen
        // sticker is placed by addSticker.
        if (stickerView == null) {
            hideAllBar();
            CMStickerStoreDetailActivity.isFromWhichActivty = 1;
            stickerView = new CMCollageStickerView(this);
            CMTemplateCollageActivity activity = this;
            stickermenu.addView(stickerView);
            stickerView.setAdapterData(stickerGroupManager.getResList());
            stickerView.setCloseListener(() -> activity.hidelistmenu());
            stickerView.setOnBarViewItemClickListener(res -> activity.addSticker(res));
            stickerView.loadData();

        }
        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
        stickermenu.setVisibility(View.VISIBLE);
        CMAnimUtil.viewshowanim(stickermenu, handler);//把贴纸工具条加入显示动画


    }

    private void dialogCancel() {
        // After edits a confirm dialog appears; both paths return to the gallery, saving the
        // template index, and try to show the preloaded interstitial.
        if (isEdited) {
            CMExitDialog dialog = new CMExitDialog(this);
            dialog.show();
            dialog.setExitTitle();
            dialog.setBtnOkListener(CMFotoCollageApplication.TextFont, v -> {
                setResult(RESULT_CANCELED);
                startchoosepic(true);
                dialog.dismiss();
                if (adLoader != null) {
                    adLoader.tryShowAD();
                }
            });
            dialog.setBtnCancelListener(CMFotoCollageApplication.TextFont, v -> dialog.dismiss());
        } else {
            startchoosepic(true);
            if (adLoader != null) {
                adLoader.tryShowAD();
            }
        }
    }

    private void setlocalvalue() {
        // Only template mode saves: with 4 photos on template 9 the key "4" is set to 9.
        if (!isdiy && !isonepic) {
            SharedPreferences p = getSharedPreferences(localvalue,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = p.edit();// 获取编辑器
            int size = uriList.size();
            e.putInt(String.valueOf(size), templateNumber);
            e.commit();
        }
    }

    private int getlocalvalue() {
        SharedPreferences p = getSharedPreferences(localvalue, Context.MODE_PRIVATE);
        // Returns -1 when nothing was saved for this photo count.
        int size = uriList.size();
        int lastid = p.getInt(size + "", -1);
        return lastid;
    }

    private int getdefultnum() {
        int size = uriList.size();
        int id;
        // Default template per photo count: 2 photos give 8, 3 or 4 give 9, counts without an
        // entry, such as 5, give 0.
        switch (size) {
            case 2:
                id = 8;
                break;
            case 3:
            case 4:
                id = 9;
                break;
            case 6:
                id = 5;
                break;
            case 8:
                id = 5;
                break;
            case 9:
                id = 1;
                break;
            case 11:
                id = 6;
                break;
            case 17:
                id = 7;
                break;
            case 18:
                id = 1;
                break;
            case 19:
                id = 4;
                break;
            default:
                id = 0;
        }
        return id;
    }

    private void startchoosepic(boolean issave) {
        // From the square camera the screen just closes; otherwise it optionally saves the
        // template index, opens the gallery and finishes.
        if (isInSquareCamera) {
            this.finish();
            return;
        }
        if (issave) {
            setlocalvalue();
        }
        openCMGalleryActivity();
        finish();
    }

    /**
     * 打开选择图片页面
     */
    private void openCMGalleryActivity() {
        Intent intent = new Intent(this, CMGalleryActivity.class);
        intent.putExtra("start_activity_key", 102);
        intent.putExtra("isdiy?", isdiy);
        // The PhotoEditor build always reopens the gallery in multi-photo mode.
        if (CMFotoCollageApplication.getIsWhichApp().equals("PhotoEditor")) {
            if (isonepic) {
                intent.putExtra("isOnepic?", false);
            } else {
                intent.putExtra("isOnepic?", isonepic);
            }
        } else {
            intent.putExtra("isOnepic?", isonepic);
        }
        // Photo limits: diy 15, template 20, single picture 1, or 20 in the PhotoEditor build.
        if (isdiy) {
            intent.putExtra("max_select_pic_key", 15);
        } else if (!isonepic) {
            intent.putExtra("max_select_pic_key", 20);
        } else {
            if (CMFotoCollageApplication.getIsWhichApp().equals("PhotoEditor")) {
                intent.putExtra("max_select_pic_key", 20);
            } else {
                intent.putExtra("max_select_pic_key", 1);
            }
        }
        startActivity(intent);
    }


    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onItemLongClick() {

    }

    private void payforad() {
    }

    @Override
    public void adDismiss() {
    }

    @Override
    public void adShowFailed() {
    }

    @Override
    public void adLoadSuccess() {
    }

    @Override
    public void adLoadFailed(Error e) {
    }

    @Override
    public void adImpression() {
    }

    @Override
    public void doUnused() {
    }


    private void setTextFont() {

    }

    private void setfabric() {

    }

}
