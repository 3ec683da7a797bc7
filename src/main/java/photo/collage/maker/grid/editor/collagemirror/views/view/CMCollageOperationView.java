/*
 * Hosts the collage editing surface. An inflated layout stacks a background image view, a shadow
 * view, the grid collage view and a sticker canvas, and this class sizes them to the shared
 * CMCollageConfig screen size. Photos decode one at a time through chained CMAsyncUriBitmapCrop
 * callbacks, either into the puzzle's cells or as free-form diy stickers placed on random template
 * points; setPuzzle must run before setImages, which reads the puzzle. Background setters keep
 * bgBitmap in step with what the view shows, because export draws bgBitmap. getResultBitmap
 * composes background, shadow, padding-scaled collage and sticker layer, while the sticker
 * callbacks track the current selection.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.cpu.normal.CMFastBlurFilter;
import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.model.CMSticker;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.model.CMUtilsData;
import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMBitmapIoCache;
import photo.collage.maker.grid.editor.collagemirror.utils.CMCollagePoint;
import photo.collage.maker.grid.editor.collagemirror.utils.CMImageTransformPanel;
import photo.collage.maker.grid.editor.collagemirror.utils.CMMoveStickerStateCallback;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMStickerCopyCallBack;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncUriBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageConfig;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageView;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMMyStickerCanvasView;
import photo.collage.maker.grid.editor.collagemirror.views.CMPuzzleExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMSelectedLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMSpecialShapePathImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.text.sticker.core.CMSmallTextSticker;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMImageSticker;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMFramerColoraAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrambean;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrameManager;

public class CMCollageOperationView extends FrameLayout implements CMMoveStickerStateCallback,CMStickerCopyCallBack, CMBACK {
    private String CLICK_OPTIONS = "Click Options";
    String ass = "file:///android_asset/";
    private CMSmallTextSticker textSticker;// text sticker
    private boolean isNumber;  //select sticker is or no number.
    private int largernum;   //select sticker layout is 1 or no

    private CMPuzzleExtras puzzleExtras;  //store bg,etc   .... config
    private CMCollageView collageView; //the controller for draw pintu
    private CMDrawborderimg bgImageView;
    private CMShadowBackgroundView shadowView; //the shadow view(path is use for frame );
    private CMLayoutPuzzle puzzle;
    /**
     * Background that getResultBitmap stretches over the whole output, so each background setter
     * replaces it along with the image view; a blur or colour background is a small 200x200 square
     * here, not the output size.
     */
    private Bitmap bgBitmap;
    /**
     * Set only while isonpic is true, to the latest blurred background, so ChangeBlurBackground
     * can put it back without decoding the photo again.
     */
    private Bitmap blurbitmap;
    private CMImageSticker seletedSticker;
    private CMSmallTextSticker seltextsticker;
    private CMDiySticker selectdiysticker;

    private int bgcolor;
    /**
     * -1 means no blurred photo is cached; setBlurBackground(int) stores the photo index in its
     * decode callback, and while it is not -1 that method reuses bgBitmap instead of decoding.
     */
    private int bgPostion = -1;
    private Uri bguri;
    private int maxWidth;
    private CMImageRes bgImageRes;
    /**
     * Frame index last given to setbiankuang; 0 means no frame.
     */
    public int biankuangpos = -1;
    private CMImageRes curBgImageRes;
    private ArrayList<Uri> uriList;
    private CollageLoadingListener collageLoadingListener;
    private CMCollageImageLoadingListener collageImageLoadingListener;

    private ClickDiyEditor clickDiyEditor;

    private CMMyStickerCanvasView_Framer surfaceView;
    /**
     * Decode size for diy photos: 2000 on large-memory devices, 1200 otherwise, set in iniView and
     * again in setIsonpic; getdiyImages lowers it by 50 for each photo beyond six.
     */
    private int size = 0;
    /**
     * Side of the square used for blurred and solid-colour backgrounds; getResultBitmap stretches
     * these small bitmaps to the output size.
     */
    private final int blursize = 200;
    /**
     * Decoded photos paired with their Uri, filled by both loading paths and shared with the cells
     * and diy stickers; it stays null until the first load, and setImages uses that null to choose
     * between decoding and reusing.
     */
    private ArrayList<CMBitwithuri> bitmaps;
    private CMEditTextStickerInterface textStickerInterface;
    private float tempX;
    private float tempY;
    /**
     * Lets onSizeChanged apply the config size on its first call only.
     */
    private boolean isCreate = true;
    /**
     * Cleared after the first grid load applies padding, so that later loads keep the user's
     * padding.
     */
    private boolean isCreatePadding = true;
    private boolean isShadow = false;
    private boolean isUseCollagePadding = true;
    /**
     * Template points for the diy stickers, one per photo index; setdiypos reads usepoint[i] for
     * photo i.
     */
    private CMCollagePoint[] usepoint;
    /**
     * Starts true, so changesize leaves the collage view alone and getResultBitmap always draws
     * the sticker layer until setIsdiyeditor(false).
     */
    private boolean isdiyeditor = true;
    private boolean isframer = false;
    private boolean ishighLayoutSize = true;
    /**
     * Outline colour index for diy stickers: 0 hides the outline, n above 0 uses FramerColor[n-1].
     */
    private int framercolorpos =1;
    private CMImageTransformPanel panel;
    private RelativeLayout selectLayoutCan;
    private final Handler handler = new Handler();
    private boolean isonpic =false;
    private final Random random = new Random();
    private LinearLayout loadImg_ll;
    private ImageView loadImg;

    private float relativelyRound;

    /**
     * Padding in layout units, kept by setAllpadding and setInPadding and reused by export,
     * useCollagePadding and the first grid load.
     */
    private float relativelyPadding = 5;

    /**
     * Extra multiplier in the grid-free diy sticker scale; at 1.0 it leaves the computed scale
     * unchanged.
     */
    public static float changesize = 1.0f;


    public CMCollageOperationView(Context context) {
        super(context);
        iniView();
    }

    public CMCollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }


    /**
     * Inflates the layout into this view and wires up the children; the sticker canvas starts
     * rendering at once, and its transform panel starts in picture mode.
     */
    private void iniView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.cm_view_collage_operation, this, true);

        collageView = findViewById(R.id.collage_view);
        loadImg_ll = findViewById(R.id.loadImg_ll);
        loadImg =  findViewById(R.id.loadImg);

        maskView = findViewById(R.id.maskview);
        bgImageView = findViewById(R.id.bg_image);
        shadowView = findViewById(R.id.shadow_view);

        selectLayoutCan = findViewById(R.id.select_layout_can);
        surfaceView =findViewById(R.id.surface_view);
        surfaceView.startRender();
        surfaceView.setVisibility(VISIBLE);
        surfaceView.setStickerCallBack(this);
        panel = surfaceView.getImageTransformPanel();
        panel.setPicture(true);
          surfaceView.setdrawframer();
        // Shows the mask view for one second each time the canvas asks; a request that arrives
        // while it is already visible does nothing, so repeated requests don't extend the second.
        surfaceView.setShowMask(() -> {
            if (maskView != null) {
                if (maskView.getVisibility() != VISIBLE) {
                    maskView.setVisibility(VISIBLE);
                    postDelayed(() -> {
                        if (maskView != null) {
                            maskView.setVisibility(GONE);
                        }
                    }, 1000);
                }
            }

        });
        // Redraws the shadow on every collage move, so the shadow paths follow the cells as they
        // shift.
        collageView.setOnMoveListener(new CMCollageView.OnMoveListener()

        {
            @Override
            public void onMove() {
                shadowView.invalidate();
            }
        });
        if (CMFotoCollageApplication.islargeMemoryDevice)

        {
            size = 2000;
        } else

        {
            size = 1200;
        }

        // Dark default until a background is chosen; recycleBackground later switches it to grey.
        bgImageView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
    }



    public ArrayList<CMBitwithuri> getBitmaps() {
        return bitmaps;
    }

    public int getSize() {
        return size;
    }


    public CMDrawborderimg getBgImageView() {
        return bgImageView;
    }


    /**
     * Must run before setImages and setbitmaps, which read the puzzle's cells; shows the collage
     * view, numbers the cells in list order and resizes everything.
     */
    public void setPuzzle(CMLayoutPuzzle puzzle) {
        this.collageView.setVisibility(VISIBLE);
        this.puzzle = puzzle;
        collageView.setLayoutPuzzle(puzzle);

        puzzleExtras = puzzle.getPuzzleExtras();
        int order = 0;
        for (CMImageLayout imageLayout : puzzle.getImageLayouts()) {
            imageLayout.setOrder(order++);
        }
        // A two-entry orderTem swaps the order of two cells: with [1, 3], cell 1 gets order 3 and
        // cell 3 gets order 1, and the rest keep their list position. A non-empty orderTem needs
        // at least two entries.
        if (CMUtilsData.orderTem.size() != 0) {
            for (int i = 0; i < puzzle.getImageLayouts().size(); i++) {
                if (i == CMUtilsData.orderTem.get(0))
                    puzzle.getImageLayouts().get(i).setOrder(CMUtilsData.orderTem.get(1));
                if (i == CMUtilsData.orderTem.get(1))
                    puzzle.getImageLayouts().get(i).setOrder(CMUtilsData.orderTem.get(0));
            }
        }
        changesize();
        shadowView.disableHardwareRendering(shadowView);
        shadowView.setPuzzle(puzzle);
        // Carries the collage view's current corner round over to the new puzzle's shadow, so a
        // layout change keeps rounded corners.
        if (collageView.getLayoutRoundScale() != 0) {
            setLayoutRound(collageView.getLayoutRoundScale());
        }


    }


    /**
     * Sizes this view, the background and the sticker canvas to the config screen size. The
     * collage view is resized and re-padded only in grid mode, meaning both isdiyeditor and
     * isonpic are false; since isdiyeditor starts true, the collage is left alone until
     * setIsdiyeditor(false).
     */
    public void changesize() {
        CMCollageConfig config = CMCollageConfig.getSingleton();
        LayoutParams rllp1 = (LayoutParams) getLayoutParams();
        rllp1.width = (int) config.getScreenWidth();
        rllp1.height = (int) config.getScreenHeight();

        this.setLayoutParams(rllp1);

        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        rllp.width = (int) config.getScreenWidth();
        rllp.height = (int) config.getScreenHeight();
        bgImageView.setLayoutParams(rllp);

        RelativeLayout.LayoutParams rllp2 = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        rllp2.width = (int) config.getScreenWidth();
        rllp2.height = (int) config.getScreenHeight();
        surfaceView.setLayoutParams(rllp2);

        if (!isdiyeditor && !isonpic) {
            RelativeLayout.LayoutParams rllp3 = (RelativeLayout.LayoutParams) collageView.getLayoutParams();
            rllp3.width = (int) config.getScreenWidth();
            rllp3.height = (int) config.getScreenHeight();
            collageView.setLayoutParams(rllp3);
        }

        requestLayout();
        if (!isdiyeditor && !isonpic) {
            setAllpadding(relativelyPadding);
        }
    }

    /**
     * Scales the collage so it fits the config size: each axis uses the target size over the
     * collage's current size plus its padding on both sides. The width and height params of the
     * background view and of this view are changed in place, and requestLayout applies them.
     */
    public void changeScale45() {
        CMCollageConfig config = CMCollageConfig.getSingleton();
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        rllp.width = (int) config.getScreenWidth();
        rllp.height = (int) config.getScreenHeight();
        collageView.scalingToY(rllp.height / (collageView.getHeight() + collageView.getPaddingLayout() * 2));
        collageView.scalingToX(rllp.width / (collageView.getWidth() + collageView.getPaddingLayout() * 2));
        LayoutParams rllp1 = (LayoutParams) getLayoutParams();
        rllp1.width = (int) config.getScreenWidth();
        rllp1.height = (int) config.getScreenHeight();
        requestLayout();
    }

    /**
     * Square variant of changeScale45: both sides become maxWidth, the screen width that
     * onSizeChanged records, and the collage scales to fit that square including its padding.
     */
    public void changeScale11() {
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        rllp.width = rllp.height = maxWidth;
        collageView.scalingToY(rllp.height / (collageView.getHeight() + collageView.getPaddingLayout() * 2));
        collageView.scalingToX(rllp.width / (collageView.getWidth() + collageView.getPaddingLayout() * 2));
        LayoutParams rllp1 = (LayoutParams) getLayoutParams();
        rllp1.width = rllp1.height = maxWidth;
        requestLayout();
    }


    public void resetdiysticker(float nowdegree, float x, float y, float showangle) {
        surfaceView.setscalechange(nowdegree, x, y, showangle);
    }

    /**
     * Only clears the canvas's frame list while a frame is active.
     */
    public void resetframer() {
        if (isframer) {
            surfaceView.resetlist();
        }
    }

    //----------------------------------按钮------------------------------------

    public void rotationSelectLayout() {
        // These button commands go straight to the collage view.
        collageView.rotationLayout();
    }

    public void changeShapeSelectLayout() {
        collageView.changeShapeLayout();
    }


    public void flipHorizontal() {
        collageView.flipHorizontal();
    }


    public void flipVertical() {
        collageView.flipVertical();
    }


    public void imageZoomOut() {
        collageView.imageZoomOut();
    }

    public void imageZoomIn() {
        collageView.imageZoomIn();
    }
    //----------------------------------------------------------------------------

    public void setbiankuang(int pos, int issort) {

        // Position 0 clears the canvas frame list. Any other position picks a frame from the logo
        // list when issort is 0 and from the Gala list otherwise, then hands that frame's entries
        // to the canvas. isframer makes getResultBitmap draw the sticker layer even when there are
        // no stickers, so the frame is exported.
        if (pos == 0) {
            surfaceView.setList(null);

            biankuangpos = pos;
            isframer = false;

        } else {
            isframer = true;
            ArrayList<CMFrambean> st;
            if (issort == 0)
                st = CMFrameManager.getManager().getlistlogo().get(pos).getStringinfo();
            else
                st = CMFrameManager.getManager().getlistGala().get(pos).getStringinfo();
            surfaceView.setList(st);
            biankuangpos = pos;
        }
    }


    /**
     * On its first call only, sizes this view to the config screen size and records the screen
     * width in maxWidth for changeScale11; isCreate then stops later size changes from resetting
     * the params.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float containerAdHeight = getResources().getDimension(R.dimen.ad_height);

        float defaultHeight;
        if (CMSysConfig.isMinScreen()) {
            int screenHeight = CMScreenInfoUtil.screenHeight(getContext());
            defaultHeight = CMScreenInfoUtil.dip2px(getContext(), 153);
        } else {
            int screenHeight = CMScreenInfoUtil.screenHeight(getContext());
            defaultHeight = CMScreenInfoUtil.dip2px(getContext(), 190);
        }

        if (isCreate) {
            CMCollageConfig config = CMCollageConfig.getSingleton();
            maxWidth = (int) config.getScreenWidth();
            LayoutParams rllp1 = (LayoutParams) this.getLayoutParams();
            rllp1.width = (int) config.getScreenWidth();
            rllp1.height =
                    (int) config.getScreenHeight();
            this.setLayoutParams(rllp1);
            isCreate = false;
        }
    }


    /**
     * The output width is outsize and the height keeps the background view's aspect. With outsize
     * 1024 and a 1080x1440 view, hh = 1440*1024/1080 = 1365. On OutOfMemoryError it retries at
     * half width, then at a quarter width with ARGB_4444, and it returns null if that also fails.
     */
    public Bitmap getResultBitmap(int outsize) {
        KLog.e(bgImageView.getWidth());
        int ww = outsize;
        int hh = (int) (((float) (bgImageView.getHeight() * ww)) / bgImageView.getWidth());
        Bitmap resultBitmap = null;
        try {
            resultBitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                ww = outsize / 2;
                hh = (int) (((float) (bgImageView.getHeight() * ww)) / bgImageView.getWidth());
                resultBitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                try {
                    ww = outsize / 4;
                    hh = (int) (((float) (bgImageView.getHeight() * ww)) / bgImageView.getWidth());
                    resultBitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        }

        if (resultBitmap == null) {
            return null;
        }
        Canvas resultCanvas = new Canvas(resultBitmap);
        resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        // Layers are drawn bottom-up: the background stretched over the whole output, then the
        // shadow, the collage and the sticker layer, so this order decides what covers what.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {

            final Rect src = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            resultCanvas.drawBitmap(bgBitmap, null, src, null);
        }

        // Shrink factors leave the padding on each side: a 1080-wide view with padding 5 gives
        // (1080-10)/1080, about 0.9907. The collage is scaled around the output centre by these
        // factors, so its margin matches the padding drawn into the shadow.
        final float scalebgwidth = (bgImageView.getWidth() - relativelyPadding * 2) / (float) bgImageView.getWidth();
        final float scalebgheight = (bgImageView.getHeight() - relativelyPadding * 2) / (float) bgImageView.getHeight();

        if (shadowView.getVisibility() == View.VISIBLE)

        {
            // The shadow draws on the unscaled canvas and gets the factors, the padding, the
            // output size and the collage size, so it can do its own scaling.
            shadowView.drawInBitmap(resultCanvas, scalebgwidth, scalebgheight, relativelyPadding, ww, (int) ((float) (bgImageView.getHeight() * ww) / bgImageView.getWidth()), collageView.getWidth(), collageView.getHeight());
        }


        // The scale applies only to the collage; after restore, the sticker layer covers the full
        // output again.
        resultCanvas.save();
        resultCanvas.scale(scalebgwidth, scalebgheight, resultBitmap.getWidth() / 2.0f, resultBitmap.getHeight() / 2.0f);
        if (collageView != null && collageView.getVisibility() == View.VISIBLE)

        {
            collageView.getResultBitmap(resultCanvas, ww, (int) ((float) (bgImageView.getHeight() * ww) / bgImageView.getWidth()));
        }
        resultCanvas.restore();

        // The sticker layer is skipped only when there are no stickers and neither diy mode nor a
        // frame is on; otherwise the canvas's own bitmap is stretched over the full output width
        // and the derived height.
        if ((getStickerCount() == 0 && !isdiyeditor && !isframer)) {
        } else {
            Bitmap stickerBitmap = surfaceView.getResultBitmap();
            int width = stickerBitmap.getWidth();
            int height = stickerBitmap.getHeight();
            Rect originalBitmapRect = new Rect(0, 0, width, height);

            Rect stickersNewRect = new Rect();
            stickersNewRect.top = 0;
            stickersNewRect.left = 0;
            stickersNewRect.right = ww;
            stickersNewRect.bottom = (int) ((float) (bgImageView.getHeight() * ww) / bgImageView.getWidth());

            resultCanvas.drawBitmap(stickerBitmap, originalBitmapRect, stickersNewRect, null);
        }

        return resultBitmap;
    }


    /**
     * Uses the saved output size setting, which defaults to 1024 wide.
     */
    public Bitmap getResultBitmap() {
        int ww = CMUtilsShared.getInt(getContext(), CMUtilsShared.SettingField.OUTSIZE_INT, 1024);
        return getResultBitmap(ww);
    }


    /**
     * set padding for collage layout's view.
     */
    public void setInPadding(float paddingWidth) {
        // Unlike setAllpadding, this always pads the collage view and fits it to the full config
        // size without subtracting the padding; the collage gets twice the width, as in the other
        // padding paths. Each rate is target over current size, using the layout param when it is
        // above 0 and the measured size before any params are set. With a 1080 target and a 1070
        // current width, the rate is about 1.0093.
        relativelyPadding = paddingWidth;
        CMCollageConfig config = CMCollageConfig.getSingleton();
        collageView.setAllpadding(paddingWidth * 2);
        float canvasTopWidth = config.getScreenWidth() - 0;
        float canvasTopHeight = config.getScreenHeight() - 0;

        float nowShowWidth = collageView.getLayoutParams().width > 0 ? collageView.getLayoutParams().width : collageView.getWidth();
        float nowShowHeight = collageView.getLayoutParams().height > 0 ? collageView.getLayoutParams().height : collageView.getHeight();

        float scaleXRate = canvasTopWidth / nowShowWidth;
        float scaleYRate = canvasTopHeight / nowShowHeight;

        collageView.scalingToX(scaleXRate);
        collageView.scalingToY(scaleYRate);

        collageView.getLayoutParams().width = (int) canvasTopWidth;
        collageView.getLayoutParams().height = (int) canvasTopHeight;

        // The shadow's padding is the layout padding converted to screen pixels by layout2screen;
        // the stroke width is set only once a puzzle exists, since the shadow draws the puzzle's
        // paths.
        int pathShadowWidth = (int) config.layout2screen(paddingWidth);
        shadowView.disableHardwareRendering(shadowView);
        shadowView.setPadding(pathShadowWidth, pathShadowWidth, pathShadowWidth, pathShadowWidth);
        if (puzzle != null) {
            shadowView.setPathStrokeWidth(paddingWidth);
        }

        requestLayout();
    }

    /**
     * The target is the config size minus the padding once: a 1080 width with padding 5 gives
     * 1075. The collage's own padding is applied only while isUseCollagePadding is true, but the
     * resize and the shadow padding always happen. changesize in grid mode and the first grid load
     * both call this.
     */
    public void setAllpadding(float paddingWidth) {
        relativelyPadding = paddingWidth;
        CMCollageConfig config = CMCollageConfig.getSingleton();
        if (isUseCollagePadding) {
            collageView.setAllpadding(paddingWidth * 2);
        }
        float canvasTopWidth = config.getScreenWidth() - paddingWidth * 1;
        float canvasTopHeight = config.getScreenHeight() - paddingWidth * 1;

        float nowShowWidth = collageView.getLayoutParams().width > 0 ? collageView.getLayoutParams().width : collageView.getWidth();
        float nowShowHeight = collageView.getLayoutParams().height > 0 ? collageView.getLayoutParams().height : collageView.getHeight();

        float scaleXRate = canvasTopWidth / nowShowWidth;
        float scaleYRate = canvasTopHeight / nowShowHeight;

        collageView.scalingToX(scaleXRate);
        collageView.scalingToY(scaleYRate);

        collageView.getLayoutParams().width = (int) canvasTopWidth;
        collageView.getLayoutParams().height = (int) canvasTopHeight;

        int pathShadowWidth = (int) config.layout2screen(paddingWidth);
        shadowView.disableHardwareRendering(shadowView);
        shadowView.setPadding(pathShadowWidth, pathShadowWidth, pathShadowWidth, pathShadowWidth);
        if (puzzle != null) {
            shadowView.setPathStrokeWidth(paddingWidth);
        }

        requestLayout();
    }

    /**
     * Keeps the shadow and collage corners in step and stores the value for getLayoutRound;
     * setPuzzle reapplies the collage's round to a new puzzle.
     */
    public void setLayoutRound(float round) {
        shadowView.disableHardwareRendering(shadowView);
        shadowView.setLayoutRound(round);
        collageView.setLayoutRound(round);
        relativelyRound = round;
    }

    public float getLayoutRound() {
        return relativelyRound;
    }

    public float getPaddingLayout() {
        return relativelyPadding;
    }

    public int getBgPostion() {
        return bgPostion;
    }

    public Uri getBguri() {
        return bguri;
    }

    /** The photo whose blur is the background; null when the background is not a photo's blur. */
    public void setBguri(Uri bguri) {
        this.bguri = bguri;
    }

    /**
     * Blurs the photo at the given index only while no blurred photo is cached (field -1);
     * otherwise it shows the cached bgBitmap again. The decode is asynchronous, so the field is
     * set only in the callback, once a bitmap arrives; a call made before then starts another
     * decode. bguri takes that photo at once if it is unset, before the blur finishes.
     */
    private void setBlurBackground(final int bgPostion) {
        if (uriList == null || uriList.size() <= 0) {
            return;
        }
        if (this.bgPostion == -1) {
            CMAsyncUriBitmapCrop bitmapCrop = new CMAsyncUriBitmapCrop();
            bitmapCrop.setData(getContext(), uriList.get(bgPostion), blursize);
            bitmapCrop.setOnBitmapCropListener(bitmap -> {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Both are cleared before the blur, so a failed blur leaves no stale image for
                    // export; the square is a centred 200x200 crop, blurred with radius 13.
                    bgBitmap = null;
                    blurbitmap = null;
                    try {
                        bgBitmap = CMFastBlurFilter.blur(CMBitmapCrop.cropCenterScaleBitmap(bitmap, blursize, blursize), 13,true);
                        if (isonpic) {
                            blurbitmap = bgBitmap;
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        bgBitmap = null;
                        System.runFinalization();
                    }
                    // If the blur fails, a white background colour shows instead; bgPostion is
                    // still recorded, so the next call reuses bgBitmap, which is then null, rather
                    // than decoding again.
                    if (bgBitmap != null && !bgBitmap.isRecycled()) {
                        bgImageView.setImageBitmap(bgBitmap);
                    } else {
                        bgImageView.setBackgroundColor(Color.WHITE);
                    }
                    this.bgPostion = bgPostion;
                }
            });
            bitmapCrop.execute();
        } else {
            bgImageView.setImageBitmap(bgBitmap);
        }


        if (bguri == null) {
            bguri = uriList.get(bgPostion);
        }


    }


    /**
     * Resets bgPostion so the next setBlurBackground(int) decodes again. When booo is true and a
     * blur was cached in single-photo mode, that blur is put back with no decode. Otherwise bguri
     * is decoded at 200 and blurred with the given radius, and an Exception from the blur leaves
     * bgBitmap null and clears the view's image.
     */
    public void ChangeBlurBackground(int blur, boolean booo) {
        bgPostion = -1;
        if (blurbitmap != null && booo) {
            // bgBitmap too: getResultBitmap saves it, not what the view shows.
            bgBitmap = blurbitmap;
            bgImageView.setImageBitmap(blurbitmap);
            return;
        }
        CMAsyncUriBitmapCrop bitmapCrop = new CMAsyncUriBitmapCrop();
        bitmapCrop.setData(getContext(), bguri, blursize);
        bitmapCrop.setOnBitmapCropListener(bitmap -> {
            if (bitmap != null && !bitmap.isRecycled()) {
                bgBitmap = null;
                blurbitmap = null;
                try {
                    bgBitmap = CMFastBlurFilter.blur(CMBitmapCrop.cropCenterScaleBitmap(bitmap, blursize, blursize), blur,true);
                    if (isonpic) {
                        blurbitmap = bgBitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bgBitmap = null;
                }
                if (bgBitmap != null) {
                    // Logs the blurred background's memory in megabytes, bytes divided by 1024
                    // twice.
                    KLog.e("csgbg - " + (bgBitmap.getByteCount() / 1024f / 1024f));
                }
                bgImageView.setImageBitmap(bgBitmap);
            }
        });
        bitmapCrop.execute();
    }

    /**
     * Synchronous variant: blurs the given bitmap with radius 13 without cropping it, and leaves
     * bgPostion and bguri as they were.
     */
    public void setBlurBackground(Bitmap bitmap) {
        Bitmap blurred = CMFastBlurFilter.blur(bitmap, 13,true);
        bgBitmap = null;
        bgBitmap = blurred;
        if (isonpic) {
            blurbitmap = null;
            blurbitmap = bgBitmap;
        }
        bgImageView.setImageBitmap(bgBitmap);
    }


    /**
     * Releases the view's bitmap through CMBitmapUtil and shows grey. bgBitmap is dropped only
     * when no blurred photo is cached (bgPostion -1), so that a cached blur survives for
     * setBlurBackground(int) to reuse.
     */
    private void recycleBackground() {
        CMBitmapUtil.RecycleImageView(bgImageView);
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
        if (bgPostion == -1) {
            bgBitmap = null;
        }
    }


    /**
     * Shows the colour as the view's background colour and also fills a 200x200 bitmap with it, so
     * getResultBitmap exports the same colour; it falls back to RGB_565 on OutOfMemoryError. bguri
     * is cleared because the background is no longer a photo blur.
     */
    public void setbgcolor(int pos) {
        bgcolor = pos;
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(pos);

        try {
            bgBitmap = Bitmap.createBitmap(blursize, blursize, Bitmap.Config.ARGB_8888);


        } catch (OutOfMemoryError error) {
            bgBitmap = Bitmap.createBitmap(blursize, blursize, Bitmap.Config.RGB_565);

        }
        bgBitmap.eraseColor(bgcolor);
        bguri = null;
    }

    public int getBgcolor() {
        return bgcolor;
    }

    /**
     * A null resource, or one named bg_blur, selects a blur of the first photo; any other resource
     * shows its local bitmap and forgets any cached blur. recycleBackground runs first, so a
     * cached blur is kept and reused by the blur branch.
     */
    public void initBackground(CMImageRes bgImageRes) {
        recycleBackground();
        if (bgImageRes == null) {
            try {
                setBlurBackground(0);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                System.gc();
                System.runFinalization();
                bgImageView.setBackgroundColor(Color.WHITE);
            }
        } else {
            if (bgImageRes.getName() != null && "bg_blur".equals(bgImageRes.getName())) {
                setBlurBackground(0);
            } else {
                bgPostion = -1;
                bgBitmap = bgImageRes.getLocalImageBitmap();
                bgImageView.setImageBitmap(bgBitmap);
                this.bgImageRes = bgImageRes;
            }
        }
    }


    /**
     * An icon file name containing '#' is treated as a colour string for Color.parseColor;
     * anything else loads as an image and recycles the old background first. bguri is cleared
     * afterwards on both paths, even after a bg_blur resource has started a blur and set it.
     */
    public void setBackground(CMImageRes bgImageRes) {
        if (bgImageRes.getIconFileName().contains("#")) {
            setBackgroundColor(bgImageRes);
        } else {
            setBackground(bgImageRes, true);
        }
        bguri = null;
    }


    /**
     * Fills a 200x200 bitmap with the colour parsed from the icon name and shows it as the image,
     * unlike setbgcolor, which uses the view's background colour. Resetting bgPostion forgets any
     * cached blur.
     */
    private void setBackgroundColor(CMImageRes bgImageRes) {
        bgPostion =-1;
        this.bgImageRes = bgImageRes;
        curBgImageRes = bgImageRes;
        try {
            bgBitmap = Bitmap.createBitmap(blursize, blursize, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            bgBitmap = Bitmap.createBitmap(blursize, blursize, Bitmap.Config.RGB_565);
        }
        if(bgBitmap!=null){
            bgcolor =  Color.parseColor(bgImageRes.getIconFileName());
        }
        bgBitmap.eraseColor(bgcolor);
        bgImageView.setImageBitmap(bgBitmap);
    }


    /**
     * bgPostion is reset before the recycle, so recycleBackground drops bgBitmap and a bg_blur
     * resource decodes a fresh blur of the first photo. That branch returns early and leaves bguri
     * as the blur set it. Online and local resources both load the local bitmap.
     */
    public void setBackground(CMImageRes bgImageRes, boolean isRecycle) {

        bgPostion = -1;
        if (isRecycle) {
            recycleBackground();
        }
        this.bgImageRes = bgImageRes;
        curBgImageRes = bgImageRes;
        if ("bg_blur".equals(bgImageRes.getName())) {

            setBlurBackground(0);
            return;
        } else if (bgImageRes.isOnline()) {
            bgBitmap = bgImageRes.getLocalImageBitmap();
            bgImageView.setImageBitmap(bgBitmap);
        } else {
            bgBitmap = bgImageRes.getLocalImageBitmap();
            bgImageView.setImageBitmap(bgBitmap);
        }
        bguri = null;
    }


    public void setBackground(Bitmap bitmap) {
        setBackground(bitmap, true);
    }

    /**
     * Recycles only when the bitmap changes, so passing the current bgBitmap doesn't release what
     * is about to be shown. Removing the view's background drawable stops a previous colour from
     * showing around the image.
     */
    public void setBackground(Bitmap bitmap, boolean isRecycle) {
        bgPostion =-1;
        if (bgBitmap != bitmap) {
            if (isRecycle) {
                recycleBackground();
            }
            bgBitmap = bitmap;
        }
        bgImageView.setBackground(null);
        bgImageView.setImageResource(0);
        bgImageView.setImageBitmap(bgBitmap);
    }

    /**
     * The position is ignored; it reloads the last resource with recycling.
     */
    public void setBackground(int position) {
        setBackground(true);
    }

    /**
     * @param isRecycle when recycle setbackground img
     */
    private void setBackground(boolean isRecycle) {
        // Makes bgImageRes, the last resource stored, current again, so bgImageRes must be
        // non-null here.
        bgPostion = -1;
        if (isRecycle) {
            recycleBackground();
        }
        this.curBgImageRes = bgImageRes;
        bgBitmap = curBgImageRes.getLocalImageBitmap();
        bgImageView.setImageBitmap(bgBitmap);
    }


    public CMImageRes getBackgroundRes() {
        return bgImageRes;
    }

    public CMImageRes getcurBackgroundRes() {
        return curBgImageRes;
    }

    public Bitmap getBackgroundBitmap() {
        return bgBitmap;
    }


    // set now collage view's images
    public void setImages(ArrayList<Uri> imageUris) {
        // Keeps a copy of the list for later blur and diy use. If the puzzle asks for a blurred
        // photo background, its 1-based image number picks the photo: number 2 blurs imageUris[1],
        // decoded at 300, cropped to 300x300 and blurred with radius 16. Numbers out of range skip
        // the blur.
        uriList = (ArrayList<Uri>) imageUris.clone();
        if (collageImageLoadingListener != null) {
            collageImageLoadingListener.startCollageImageLoad();
        }

        if (puzzleExtras != null) {
            if (puzzleExtras.isBlurBackground()) {
                int blurPosition = puzzleExtras.getBlurImageNumber() - 1;
                if (blurPosition >= 0 && blurPosition < imageUris.size()) {
                    CMAsyncUriBitmapCrop bitmapCrop = new CMAsyncUriBitmapCrop();
                    bitmapCrop.setData(getContext(), imageUris.get(blurPosition), blursize + 100);
                    bitmapCrop.setOnBitmapCropListener(bitmap -> {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bgBitmap = null;
                            bgBitmap = CMFastBlurFilter.blur(CMBitmapCrop.cropCenterScaleBitmap(bitmap, 300, 300), 16,true);
                            if (isonpic) {
                                blurbitmap = bgBitmap;
                            }
                            bgImageView.setImageBitmap(bgBitmap);
                        }
                    });
                    bitmapCrop.execute();
                }
            }
        }


        RectF rectF = new RectF();

        for (CMImageLayout imageLayout : puzzle.getImageLayouts())

        {
            imageLayout.getLocationRect(rectF);
            float max = Math.max(rectF.width(), rectF.height());
        }

        int maxWidth;
        if (!CMFotoCollageApplication.isLowMemoryDevice && !CMFotoCollageApplication.islargeMemoryDevice) {
            // medium memory device

        }
        if (ishighLayoutSize) {
            if (puzzle.getImageLayouts().size() <= 3) {
                maxWidth = Math.round(CMSysConfig.getImageQuality() * 0.70f);

            } else if (puzzle.getImageLayouts().size() == 4) {
                maxWidth = Math.round(CMSysConfig.getImageQuality() * 0.85f);
            } else {
                maxWidth = CMSysConfig.getImageQuality();
            }
        } else {
            if (puzzle.getImageLayouts().size() <= 3) {
                maxWidth = Math.round(CMSysConfig.getImageQuality() * 0.45f);

            } else if (puzzle.getImageLayouts().size() == 4) {
                maxWidth = Math.round(CMSysConfig.getImageQuality() * 0.55f);
            } else {
                maxWidth = Math.round(CMSysConfig.getImageQuality() * 0.65f);
            }
        }


        // Maps cells to photos: a cell's 1-based image order picks that photo, and cells without
        // one take photos in sequence. With three photos and orders 2, 0, 0 the list becomes photo
        // 1, photo 0, photo 1. Positions past the end add nothing, so the list can be shorter than
        // the cell list.
        ArrayList<Uri> uriTemString = new ArrayList<>();
        int order = 0;
        for (CMImageLayout imageLayout : puzzle.getImageLayouts()) {
            int arrayPosition = imageLayout.getImageExtras().getImageOrder() - 1;
            if (arrayPosition < 0) {
                arrayPosition = order++;
            }
            if (arrayPosition < imageUris.size()) {
                uriTemString.add(imageUris.get(arrayPosition));
            }

            imageLayout.getLocationRect(rectF);
            // The decode size grows with the square of the cell's longer side: a 300x200 cell
            // gives 300*300*4/1024*1.2 = 421. A 100-wide cell would give 46, so it is raised to
            // the 250 minimum.
            imageLayout.setImageSize((int) ((Math.max(rectF.width(), rectF.height()) * Math.max(rectF.width(), rectF.height()) * 4 / 1024) * 1.2f));
            if (imageLayout.getImageSize() < 250) {
                imageLayout.setImageSize(250);
            }
        }

        collageView.setVisibility(View.VISIBLE);
        // On the first load bitmaps is null, so the spinner starts and the photos decode one cell
        // at a time. Later calls, such as after a layout change, reuse the decoded bitmaps through
        // setbitmaps with no decode.
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
            if (collageLoadingListener != null) {
                collageLoadingListener.startLoading();
            }
            loadImg_ll.setVisibility(VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadImg.getDrawable();
            animationDrawable.start();
            animationDrawable.setOneShot(false);
            recursionLayoutImage(0, 0, puzzle.getImageLayouts(), uriTemString);
        } else

        {
            setbitmaps(puzzle.getImageLayouts(), uriTemString);
        }


    }


    /**
     * Shows the selection overlay and hands it to the collage view, which draws the selected
     * cell's controls on it.
     */
    public void useSelectLayoutCan() {
        if (selectLayoutCan.getVisibility() != VISIBLE) {
            selectLayoutCan.setVisibility(VISIBLE);
        }

        collageView.setSelectedLayoutCan(selectLayoutCan);
    }

    /**
     * Replaces the stored bitmap of the selected diy sticker's photo with the sticker's current
     * bitmap. The Uri match uses reference equality, so it depends on the same Uri objects passing
     * from uriList into the stickers and records.
     */
    public void changediybitmaps() {
        if (selectdiysticker != null) {
            Uri currenturi = selectdiysticker.getUri();
            for (CMBitwithuri bms : bitmaps) {
                if (bms.getUri() == currenturi) {
                    bms.distorybitmap();
                    bms.setBitmap(selectdiysticker.getBitmap());
                }
            }

        }
    }


    /**
     * Reuses decoded photos for a new layout. A cell without a photo Uri takes the i-th mapped Uri
     * and wraps with modulo when there are more cells than Uris: five cells and three Uris give
     * cell 3 Uri 0 and cell 4 Uri 1. Each cell then binds the stored record whose Uri is the same
     * object. uriTemString must be non-empty when any cell lacks a Uri.
     */
    private void setbitmaps(List<CMImageLayout> imageLayouts, ArrayList<Uri> uriTemString) {
        for (int i = 0; i < imageLayouts.size(); i++) {
            CMImageLayout imageLayout = imageLayouts.get(i);
            if (imageLayout.getOriImageUri() == null) {
                if (i < uriTemString.size()) {
                    imageLayout.setOriImageUri(uriTemString.get(i));
                } else {
                    imageLayout.setOriImageUri(uriTemString.get(i % uriTemString.size()));
                }

                imageLayout.setOrder(i);
                for (CMBitwithuri temp : bitmaps) {
                    if (temp.getUri() == uriTemString.get(i % uriTemString.size())) {
                        imageLayout.setBitwithuri(temp);
                        imageLayout.setImageBitmap(temp.getBitmap());
                        break;
                    }
                }
            }
            for (CMBitwithuri temp : bitmaps) {
                if (temp.getUri() == imageLayout.getOriImageUri()) {
                    imageLayout.setImageBitmap(temp.getBitmap());
                    imageLayout.setBitwithuri(temp);
                    break;
                }
            }
            // The puzzle's flips are applied on a later main-loop turn, after the bitmap is bound;
            // 10 ms later, the mirror flags stored on the shared photo record are applied too.
            final CMImageExtras imageExtras = imageLayout.getImageExtras();
            final CMImageLayout layout = imageLayout;
            handler.post(() -> {
                if (imageExtras.isFlipHorizontal() && layout != null) {
                    layout.centerDisplay(false);
                    layout.flipHorizontal2();
                }
                if (imageExtras.isFlipVertical() && layout != null) {
                    layout.flipVertical2();
                    layout.centerDisplay(true);
                }
                invalidate();
            });
            imageLayout.setVisibility(VISIBLE);
            imageLayout.clearAnimation();
            postDelayed(() -> {
                if (imageLayout.getBitwithuri() != null) {
                    if (imageLayout.getBitwithuri().isIsmirror_w()) {
                        KLog.e();
                        imageLayout.flipHorizontal2();
                    }
                }
                if (imageLayout.getBitwithuri() != null) {
                    if (imageLayout.getBitwithuri().isIsmirror_h()) {
                        KLog.e();
                        imageLayout.flipVertical2();
                    }
                }
            }, 10);
        }

    }


    /**
     * A list with the same non-zero size as the current one only turns diy drawing back on for the
     * existing stickers. Otherwise the diy stickers are removed, the decoded photos are cleared
     * and every photo decodes again from index 0.
     */
    public void setdiyimgs(ArrayList<Uri> uris) {

        if (uris == null || uris.size() == 0) {
            return;
        }
        if (uriList != null && uriList.size() != 0 && uriList.size() == uris.size()) {
            showdiy(true);
        } else {
            cleardiyview();
            uriList = (ArrayList<Uri>) uris.clone();
            if (bitmaps == null) {
                bitmaps = new ArrayList<>();
            } else {
                bitmaps.clear();
            }
            getdiyImages(0);
        }

    }


    /**
     * In diy mode this decodes only the last Uri, so when the list grew by one at its end just the
     * appended photo becomes a new sticker; fresh template points for the new count are picked
     * first.
     */
    public void setUriList(ArrayList<Uri> uris) {
        if (uris == null || uris.size() == 0) {
            return;
        }
        uriList = (ArrayList<Uri>) uris.clone();
        if (isdiyeditor) {
            setUsepoint();
            getdiyImages(uris.size() - 1);
        }
    }

    private void showdiy(boolean isshow) {
        surfaceView.setIsdiy(isshow);
        surfaceView.invalidate();
    }

    /**
     * Collects the diy stickers first and removes them in a second pass, so the renderer's list
     * isn't changed while it is being iterated.
     */
    private void cleardiyview() {
        List<CMStickerRenderable> allstickers = surfaceView.getDiyStickers();
        LinkedList<CMStickerRenderable> removelist = new LinkedList<>();
        for (CMStickerRenderable sss : allstickers) {
            CMSticker ss = sss.getSticker();
            if (ss instanceof CMDiySticker) {
                ss.getBitmap();
                removelist.add(sss);
            }
        }
        if (removelist.size() > 0) {
            for (CMStickerRenderable sss : removelist) {
                surfaceView.getStickersRenderer().removeSpritediy(sss);
            }
        }
    }


    /**
     * Places photo i as a diy sticker at template point i. A null or recycled bitmap, or an empty
     * uriList, adds nothing. On screens whose short side is under 360 dpsize units the sticker
     * size shrinks in proportion; a short side of 1080 with dpsize 3 keeps rate 1.
     */
    private void setdiypos(Bitmap bitmap, Uri uri, int i, CMBitwithuri bitwithuri) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (uriList == null || uriList.size() <= 0) {
            return;
        }


        CMCollageConfig config = CMCollageConfig.getSingleton();
        float screenShortSide = Math.min(config.getScreenWidth(), config.getScreenHeight());
        float diyscallRate = 1;
        if (screenShortSide < 360 * CMFotoCollageApplication.dpsize) {
            diyscallRate = screenShortSide / (360 * CMFotoCollageApplication.dpsize);
        }

        // half the width/height difference shifts x in landscape and y otherwise
        float offset = (config.getScreenWidth() - config.getScreenHeight()) / 2;
        float px = 0;
        float py = 0;
        if (config.getScreenWidth() > config.getScreenHeight()) {
            px = offset;
        } else {
            py = -offset;
        }

        // Index 0 always draws a fresh random template; later indices reuse the current one unless
        // there is none, so one load uses a single template.
        if (i != 0) {
            if (usepoint != null) {
                if (usepoint.length <= 0) {
                    setUsepoint();
                }
            } else {
                setUsepoint();
            }
        } else {
            setUsepoint();
        }
        // Template points live on a 360-unit grid scaled to the short side. A 1080 px short side
        // gives 3, so point (100, 50) lands at (300, 150) plus the centring offset. With
        // 1080x1440, the offset is 180 on y.
        float pointScale = screenShortSide / 360;
        px = px + usepoint[i].getPoint().x * pointScale;
        py = py + usepoint[i].getPoint().y * pointScale;


        adddiysticker(bitmap, px, py, usepoint[i].getRotate(), uri, diyscallRate * usepoint[i].getSize(), bitwithuri);
    }

    /**
     * Picks a random template among those for the current photo count; the key passed is the count
     * minus one, so a single photo uses key 0.
     */
    private void setUsepoint() {
        usepoint = CMCollagePoint.getCollagePoint(uriList.size() - 1, random.nextInt(CMCollagePoint.getsize(uriList.size() - 1)));
    }

    /**
     * Outline: index 0 hides it and uses -1, and index n uses FramerColor[n-1]. Outside
     * single-photo mode the scale gives the sticker an area equal to size squared: size 300 and a
     * 600x400 bitmap give changeSize 0.5 and sqrt(90000/60000)*0.5, about 0.612, so the sticker is
     * about 367x245. In single-photo mode the longer side fits MaxShowWidth instead.
     */
    private void adddiysticker(Bitmap bitmap, float px, float py, float rotate, Uri uri, float size, CMBitwithuri bitwithuri) {
        try {
            noselectsticker();
            CMDiySticker sticker = new CMDiySticker(getWidth());
            sticker.setIsonepic(isonpic);
            sticker.setOutlinewidth(CMFotoCollageApplication.borderwidth * 1.5f);
            if (framercolorpos == 0) {
                sticker.setIsshowframer(false);
                sticker.setIscolorful(false);
            } else {
                sticker.setIsshowframer(true);
                sticker.setIscolorful(false);
            }
            sticker.setOutlinecolor(framercolorpos > 0 ? CMFramerColoraAdapter.FramerColor[framercolorpos - 1] : -1);
            sticker.setUri(uri);
            sticker.setBitwithuri(bitwithuri);
            sticker.setNumber(false);
            sticker.setIsshadow(true, Color.parseColor("#5580ef"));
            int oldbitwidth = Math.max(bitmap.getHeight(), bitmap.getWidth());
            Matrix stickerMatrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix flipMatrix = new Matrix();
            if (isonpic) {
                float changeSize = (CMCollageConfig.MaxShowWidth) / ((float) Math.max(bitmap.getWidth(), bitmap.getHeight()));

                flipMatrix.postScale(changeSize, changeSize);
            } else {

                float changeSize = size / oldbitwidth;

                float changeresult = (float) Math.sqrt(size * size / (bitmap.getHeight() * changeSize * bitmap.getWidth() * changeSize)) * (changeSize * changesize);
                //变成合适大小

                flipMatrix.postScale(changeresult, changeresult);
            }
            sticker.setBitmap(bitmap);
            sticker.name = "fordiy";
            // Translates so the bitmap's centre sits at the point, then rotation and scale come
            // from the other two matrices.
            moveMatrix.postTranslate(px - bitmap.getWidth() / 2, py - bitmap.getHeight() / 2);
            selectdiysticker = sticker;

            stickerMatrix.postRotate(rotate);
            surfaceView.addSticker(sticker, stickerMatrix, moveMatrix, flipMatrix);
            if (surfaceView.getVisibility() != VISIBLE) {
                surfaceView.setVisibility(VISIBLE);
            }
            surfaceView.onShow();
            handler.post(() -> surfaceView.invalidate());
            // In single-photo mode the sticker bitmap is also stored in the IO cache under two
            // keys.
            if (isonpic) {
                CMBitmapIoCache.putRGB("onpic_cacheone", sticker.getBitmap());
                CMBitmapIoCache.putRGB("onpic_cacheone2", sticker.getBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the index changes, with the same mapping as adddiysticker: 0 hides the
     * outline, and n above 0 shows FramerColor[n-1]. Each sticker in the diy list is cast to
     * CMDiySticker.
     */
    public void changframercolor(int colorpos) {

        if (framercolorpos != colorpos) {

            framercolorpos = colorpos;
            List<CMStickerRenderable> allstickers = surfaceView.getDiyStickers();

            for (CMStickerRenderable sss : allstickers) {
                CMDiySticker ss = (CMDiySticker) sss.getSticker();
                if (framercolorpos == 0) {
                    ss.setIsshowframer(false
                    );
                    ss.setIscolorful(false);
                } else {
                    ss.setIsshowframer(true);
                    ss.setIscolorful(false);
                }
                if (framercolorpos > 0) {
                    ss.setOutlinecolor(CMFramerColoraAdapter.FramerColor[framercolorpos - 1]);
                } else {
                    ss.setOutlinecolor(-1);
                }
            }
            surfaceView.invalidate();

        }
    }

    /**
     * Applies a free colour to each diy sticker with its outline shown; framercolorpos stays as it
     * was, so a later changframercolor still compares against the old index.
     */
    public void changframercolor_choose(int colr) {
        List<CMStickerRenderable> allstickers = surfaceView.getDiyStickers();

        for (CMStickerRenderable sss : allstickers) {
            CMDiySticker ss = (CMDiySticker) sss.getSticker();

                    ss.setIsshowframer(true);
                    ss.setIscolorful(false);
                    ss.setOutlinecolor(colr);

        }
        surfaceView.invalidate();
    }


    /**
     * Re-adds a diy sticker with matrices the caller already has, with a white (-1) outline and
     * none of the frame or single-photo flags the template path sets.
     */
    public void adddiysticker(Uri uri, Bitmap bitmap, Matrix stickerMatrix, Matrix moveMatrix, Matrix flipMatrix) {
        try {
            noselectsticker();
            CMDiySticker sticker = new CMDiySticker(getWidth());
            sticker.setOutlinewidth(CMFotoCollageApplication.borderwidth * 1.5f);
            sticker.setOutlinecolor(-1);
            sticker.setUri(uri);
            sticker.setNumber(false);
            sticker.setIsshadow(true, Color.parseColor("#5580ef"));
            sticker.setBitmap(bitmap);
            sticker.name = "fordiy";
            selectdiysticker = sticker;
            surfaceView.addSticker(sticker, stickerMatrix, moveMatrix, flipMatrix);
            if (surfaceView.getVisibility() != VISIBLE) {
                surfaceView.setVisibility(VISIBLE);
            }
            surfaceView.onShow();
            handler.post(() -> surfaceView.invalidate());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new ARGB_8888 copy scaled by deflate: a 1000x800 bitmap with 0.5 gives 500x400,
     * with the whole source stretched into it.
     */
    public Bitmap getsizebitmap(Bitmap bitmap, float deflate) {
        Bitmap resultBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() * deflate), (int) (bitmap.getHeight() * deflate), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);
        final Rect src = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());


        resultCanvas.drawBitmap(bitmap, null, src, null);
        return resultBitmap;
    }

    /**
     * Same scaling done through Bitmap.createBitmap with a matrix and filtering on.
     */
    public Bitmap getoutdoorbit(Bitmap bitmap, float deflate) {
        Matrix matrix = new Matrix();
        matrix.postScale(deflate, deflate);
        Bitmap org = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return org;
    }

    /**
     * Sets the panel's delete flag and diy editor mode, then redraws.
     */
    private void ischoosemodel(boolean isdelegate) {
        CMImageTransformPanel trans = surfaceView.getImageTransformPanel();
        trans.setIsdelete(isdelegate);
        if (isdiyeditor) {
            trans.setDiy_editor();
        } else {
            trans.setDiy_editor();
        }
        surfaceView.invalidate();
    }

    /**
     * Decodes photo i, adds it as a sticker, then continues with i+1 from the callback, so
     * stickers are added in order and index i matches usepoint[i]. The decode size drops by 50 per
     * photo beyond six: size 1200 with nine photos decodes at 1050. At the end
     * clickDiyEditor.endloaddiy is called without a null check, so the listener must be set before
     * diy loading.
     */
    private void getdiyImages(int i) {
        requestLayout();
        if (i >= uriList.size()) {
            panel = surfaceView.getImageTransformPanel();
            panel.setPicture(false);
            panel.setDiy_editor();
            surfaceView.invalidate();
            clickDiyEditor.endloaddiy();
            if (collageLoadingListener != null) {
                collageLoadingListener.endLoading();
            }
            loadImg_ll.setVisibility(GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadImg.getDrawable();
            animationDrawable.stop();
            return;
        }
        // The spinner starts only when the chain begins at index 0; setUriList starts later and
        // shows no spinner, though the end branch still stops it.
        if (i == 0) {
            if (collageLoadingListener != null) {
                collageLoadingListener.startLoading();
            }
            loadImg_ll.setVisibility(VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadImg.getDrawable();
            animationDrawable.start();
            animationDrawable.setOneShot(false);
        }
        CMAsyncUriBitmapCrop bitmapCrop = new CMAsyncUriBitmapCrop();
        bitmapCrop.setData(getContext(), uriList.get(i), size - Math.max(uriList.size() - 6, 0) * 50);
        bitmapCrop.setOnBitmapCropListener(bitmap -> {
            // A null bitmap still gets a record; setdiypos then skips it, so no sticker appears
            // but the chain goes on.
            CMBitwithuri rg = new CMBitwithuri(uriList.get(i), bitmap, i);
            bitmaps.add(rg);
            setdiypos(bitmap, uriList.get(i), i, rg);
            if (bitmaps == null) {
                bitmaps = new ArrayList<>();
            }
            getdiyImages(i + 1);
        });
        bitmapCrop.execute();
    }


    /**
     * Decodes each cell's photo at that cell's image size and keeps the cell hidden until its
     * bitmap arrives. The Uri index wraps to 0 after the last one, so three Uris and five cells
     * use 0, 1, 2, 0, 1. imageUris must be non-empty.
     */
    private void recursionLayoutImage(final int curLayoutPosition, final int curUriPosition, final List<CMImageLayout> imageLayouts, final ArrayList<Uri> imageUris) {
        if (curLayoutPosition < imageLayouts.size()) {
            CMAsyncUriBitmapCrop bitmapCrop = new CMAsyncUriBitmapCrop();
            final CMImageLayout imageLayout = imageLayouts.get(curLayoutPosition);
            imageLayout.setVisibility(INVISIBLE);
            bitmapCrop.setData(getContext(), imageUris.get(curUriPosition), imageLayout.getImageSize());
            bitmapCrop.setOnBitmapCropListener(bitmap -> {
                final CMImageExtras imageExtras = imageLayout.getImageExtras();
                if (bitmap != null && imageExtras != null && !bitmap.isRecycled()) {
                    imageLayout.setOriImageUri(imageUris.get(curUriPosition));
                    imageLayout.setImageBitmap(bitmap);

                    CMBitwithuri rg = new CMBitwithuri(imageUris.get(curUriPosition), bitmap, curUriPosition);
                    rg.setBitsize(imageLayout.getImageSize());
                    imageLayout.setBitwithuri(rg);
                    bitmaps.add(rg);
                    // The axes use opposite orders: centre then flip for horizontal, flip then
                    // centre for vertical.
                    handler.post(() -> {
                        if (imageExtras.isFlipHorizontal() && imageLayout != null) {

                            imageLayout.centerDisplay(false);
                            imageLayout.flipHorizontal();
                        }
                        if (imageExtras.isFlipVertical() && imageLayout != null) {

                            imageLayout.flipVertical();
                            imageLayout.centerDisplay(true);
                        }

                    });
                    // Special-shape cells become visible 100 ms later; other cells show on the
                    // next main-loop turn.
                    handler.postDelayed(() -> {
                        imageLayout.setVisibility(VISIBLE);
                        imageLayout.clearAnimation();
                    }, imageLayout instanceof CMSpecialShapePathImageLayout ? 100 : 0);

                }

                // The chain continues even when a decode fails, leaving that cell hidden, so one
                // bad photo doesn't stop the others.
                recursionLayoutImage(curLayoutPosition + 1, curUriPosition < imageUris.size() - 1 ? curUriPosition + 1 : 0, imageLayouts, imageUris);
            });
            bitmapCrop.execute();

        } else {
            if (collageLoadingListener != null) {
                collageLoadingListener.endLoading();
            }
            loadImg_ll.setVisibility(GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadImg.getDrawable();
            animationDrawable.stop();
            if (isShadow) {
                shadowView.disableHardwareRendering(shadowView);
            }
            if (collageImageLoadingListener != null) {
                collageImageLoadingListener.stopCollageImageLoad();
            }
            // Padding is applied once, after the first grid load and only for more than one photo,
            // then never again on reloads.
            if (isCreatePadding) {
                if (imageUris.size() > 1) {
                    setAllpadding(relativelyPadding);
                }
                isCreatePadding = false;
            }
        }
    }

    /**
     * Sets the panel to non-picture diy mode, as text stickers use.
     */
    public void setstickerfortext() {
        panel = surfaceView.getImageTransformPanel();
        panel.setPicture(false);
        panel.setDiy_editor();
    }

    /**
     * Also affects changesize, which skips the collage in diy mode, and export, which always draws
     * the sticker layer in diy mode; the current selection is cleared.
     */
    public void setIsdiyeditor(boolean isdiyeditor) {
        this.isdiyeditor = isdiyeditor;
        showdiy(isdiyeditor);
        noStickerSelected();
    }

    /**
     * Resets the diy decode size as iniView does and puts the canvas into single-photo mode.
     */
    public void setIsonpic(boolean isonpic) {
        this.isonpic = isonpic;
        if (CMFotoCollageApplication.islargeMemoryDevice) {
            size = 2000;
        } else {
            size = 1200;
        }
        surfaceView.setIsonepic(true);

    }

    /**
     * Resets the width and height of the renderable that holds the selected diy sticker.
     */
    public void resetwhshow() {
        List<CMStickerRenderable> allstickers = surfaceView.getDiyStickers();
        for (CMStickerRenderable sss : allstickers) {
            if (sss.getSticker() == selectdiysticker) {
                sss.resetwh();
                break;
            }
        }

    }

    public void hidecollage() {
        if (collageView.getVisibility() == VISIBLE) {
            hideview(collageView);
        }

        if (shadowView.getVisibility() == VISIBLE) {
            hideview(shadowView);
        }
    }

    /**
     * Hardware rendering is turned off before showing the shadow, as at every other shadow update
     * here; export draws the shadow only while it is visible.
     */
    public void setShadow(boolean isShadow) {
        if (isShadow) {
            shadowView.disableHardwareRendering(shadowView);
            shadowView.setVisibility(VISIBLE);
        } else {
            shadowView.setVisibility(GONE);
        }
        this.isShadow = isShadow;
        invalidate();
    }

    public boolean isShadow() {
        return isShadow;
    }

    public boolean isCreatePadding() {
        return isCreatePadding;
    }

    public void setIsCreatePadding(boolean isCreatePadding) {
        this.isCreatePadding = isCreatePadding;
    }


    /**
     * Puts a new photo into the selected cell, then finds the shared record with the same order as
     * the cell's record and gives it the new Uri and a null RectF. Both steps need a selected
     * layout.
     */
    public void setSelectedLayoutImage(Bitmap bitmap, Uri uri) {
        CMSelectedLayout selectedLayout = collageView.getSelectedLayout();
        if (selectedLayout != null) {
            CMImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.setImageBitmapfilter(bitmap, null);
                imageLayout.setOriImageUri(uri);
            }
            if (bitmaps != null) {
                for (CMBitwithuri temp : bitmaps) {
                    if (temp != null && temp.getOrder() == imageLayout.getBitwithuri().getOrder()) {
                        temp.setUri(uri);
                        temp.setRectF(null);
                        break;
                    }
                }
            }
        }
    }


    public void setSelectedEditListener(CMCollageView.SelectedEditListener listener) {
        collageView.setSelectedEditListener(listener);
    }

    /**
     * Drops the cell bitmaps, the diy stickers and the background references, and clears the
     * drawing caches.
     */
    public void onDestroy() {
        if (puzzle != null) {
            for (CMImageLayout imageLayout : puzzle.getImageLayouts()) {
                Bitmap bitmap = imageLayout.getmBitmap();
                
                imageLayout.setImageBitmap(null);
            }
        }
        cleardiyview();
        bgImageView.setImageBitmap(null);
        bgBitmap = null;
        blurbitmap = null;
        bgImageView.destroyDrawingCache();
        surfaceView.destroyDrawingCache();


        curBgImageRes = null;

        destroyDrawingCache();
    }

    /**
     * @param x x,y is the touch position
     */
    public void addSticker(Bitmap cb, float x, float y, boolean isNumber, int largernum) {
        // The touch point plus 8 is kept, so copySticker places each copy 8 pixels further along:
        // the first at x, the copy at x+8, the next at x+16. Each axis scales by 1 when the side
        // plus 10 fits the screen, else by 0.8, else by 0.6, and the bitmap scales by the product,
        // so overflowing once on both axes gives 0.64.
        this.tempX = x + 8;
        this.tempY = y + 8;
        this.isNumber = isNumber;
        this.largernum = largernum;
        try {
            noselectsticker();
            CMImageSticker sticker = new CMImageSticker(getWidth());

            sticker.setNumber(isNumber);
            sticker.setIsSelect(true);
            double mm1 = 1;
            double bef = (cb.getWidth() + 10) * mm1;
            if (bef > sticker.getScreenWidth()) {
                mm1 = 0.8;
                bef = (cb.getWidth() + 10) * mm1;
                if (bef > sticker.getScreenWidth()) {
                    mm1 = 0.6;
                }
            }
            double mm2 = 1;
            bef = (cb.getHeight() + 10) * mm2;
            if (bef > sticker.getScreenHeight()) {
                mm2 = 0.8;
                bef = (cb.getHeight() + 10) * mm2;
                if (bef > sticker.getScreenHeight()) {
                    mm2 = 0.6;
                }
            }


            Bitmap ccc = cb;

            if (Float.valueOf(mm1 * mm2 + "") < 1) {
                ccc = CMBitmapUtil.scaleBitmap(cb, Float.valueOf(mm1 * mm2 + ""));
            }

            // Adds a transparent 5 px border on each side around the scaled bitmap.
            Bitmap newbit = Bitmap.createBitmap(ccc.getWidth() + 10, ccc.getHeight() + 10, Bitmap.Config.ARGB_8888);


            Canvas resultCanvas = new Canvas(newbit);
            resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
            resultCanvas.drawBitmap(ccc, 5, 5, null);
            sticker.setBitmap(newbit);

            // Unless largernum is 1, the longer side is scaled to half the screen; a padded bitmap
            // under 300 wide uses 1.4 instead. On a 1080-wide screen a 400x300 bitmap gets 540/400
            // = 1.35.
            float size = 1;
            if (largernum != 1) {
                if (ccc.getWidth() > ccc.getHeight())
                    size = sticker.getScreenWidth() / 2.0f / ((float) ccc.getWidth());
                else
                    size = sticker.getScreenHeight() / 2.0f / ((float) ccc.getHeight());
            }
            if (newbit.getWidth() < 300)
                size = 1.4f;
            Matrix stickerMatrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix flipMatrix = new Matrix();
            flipMatrix.postScale(size, size);
            moveMatrix.postTranslate(x - ccc.getWidth() / 2, y - ccc.getHeight() / 2);
            seletedSticker = sticker;
            surfaceView.addSticker(sticker, stickerMatrix, moveMatrix, flipMatrix);
            if (surfaceView.getVisibility() != VISIBLE) {
                surfaceView.setVisibility(VISIBLE);
            }

            surfaceView.onShow();
            handler.post(() -> {
                surfaceView.invalidate();
                surfaceView.findFocus();
                surfaceView.setSelected(true);
                surfaceView.setTouchResult(true);
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Puts the panel back into picture diy mode even when adding the sticker failed.
            panel = surfaceView.getImageTransformPanel();
            panel.setPicture(true);
            panel.setDiy_editor();
        }
    }


    /**
     * update watermark bean.
     * update view's bitmap and size.
     */
    public void updateWatermarkSticker() {
        // Re-renders the last recorded text sticker and resizes the canvas's current sticker to
        // match; failures are logged only.
        try {
            if (textSticker != null) {
                textSticker.updateBitmap();
                surfaceView.replaceCurrentStickerSize(textSticker.getWidth(), textSticker.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCollageLoadingListener(CollageLoadingListener collageLoadingListener) {
        this.collageLoadingListener = collageLoadingListener;
    }

    public void setCollageImageLoadingListener(CMCollageImageLoadingListener collageImageLoadingListener) {
        this.collageImageLoadingListener = collageImageLoadingListener;
    }

    public void setSeletLayoutColor(int color) {
        collageView.setSeletLayoutColor(color);
    }

    public void cancelSelectLayout() {
        collageView.cancelSelectLayout();
    }

    public CMSelectedLayout getSelectedLayout() {
        return collageView.getSelectedLayout();
    }


    /**
     * Returns 0 when there is no canvas, which lets export skip the sticker layer.
     */
    private int getStickerCount() {
        if (surfaceView != null) {
            return surfaceView.getStickersCount();
        }
        return 0;
    }


    public void setTextStickerInterface(CMEditTextStickerInterface textStickerInterface) {
        this.textStickerInterface = textStickerInterface;
    }


    /**
     * Removes the sticker rather than editing it; a null sticker means the canvas's pending
     * removal sticker. When a diy sticker is removed and none are left, the listener gets null and
     * every photo is cleared. Otherwise the photos whose Uri no longer has a sticker are freed:
     * with Uris A, B, C and stickers A and C left, B is freed and the listener gets [A, C].
     */
    @Override
    public void editButtonClicked(CMSticker sticker) {
        if (sticker == null) {
            sticker = surfaceView.getCurRemoveSticker();
        }

        if (sticker instanceof CMDiySticker) {
            selectdiysticker = (CMDiySticker) sticker;
            selectdiysticker.getBitmap();

            selectdiysticker = null;
            surfaceView.removeCurSelectedSticker();
            if (surfaceView.getDiyStickers() == null || surfaceView.getDiyStickers().size() == 0) {
                clickDiyEditor.delimg(null);
                bitmaps.clear();
                return;
            } else {
                ArrayList<Uri> nowdiyuris = new ArrayList<>();
                ArrayList<Uri> uristemp = (ArrayList<Uri>) uriList.clone();
                ArrayList<CMBitwithuri> tempbitwithuris;
                List<CMStickerRenderable> allstickers = surfaceView.getDiyStickers();
                for (CMStickerRenderable sticker2 : allstickers) {
                    CMDiySticker singlediy = (CMDiySticker) sticker2.getSticker();

                    nowdiyuris.add(singlediy.getUri());
                    uristemp.remove(singlediy.getUri());
                }
                // Removes from a clone while iterating the original, so the list being looped over
                // is not changed.
                tempbitwithuris = (ArrayList<CMBitwithuri>) bitmaps.clone();
                for (CMBitwithuri sss : bitmaps) {
                    if (uristemp.contains(sss.getUri())) {
                        sss.distorybitmap();
                        tempbitwithuris.remove(sss);
                    }
                }
                bitmaps.clear();
                bitmaps = tempbitwithuris;
                clickDiyEditor.delimg(nowdiyuris);
            }

        } else {
            if (sticker instanceof CMImageSticker) {
                seletedSticker = (CMImageSticker) sticker;
                seletedSticker.getBitmap();
                seletedSticker = null;
            } else if (sticker instanceof CMSmallTextSticker) {
                ((CMSmallTextSticker) sticker).releaseImage();
                textSticker = null;
            }
            surfaceView.removeCurSelectedSticker();
        }
        surfaceView.setTouchResult(false);
        noselectsticker();
    }


    @Override
    public void mirror() {
    }


    /**
     * Tapping an image sticker toggles it: if it was selected, all image stickers are deselected
     * and the canvas selection is cancelled, otherwise only it becomes selected. The touch result
     * is set on the next main-loop turn. Text and diy stickers are just recorded as current.
     */
    @Override
    public void stickerSelected(CMSticker sticker) {
        if (sticker instanceof CMImageSticker) {
            seletedSticker = (CMImageSticker) sticker;
            boolean ischoose = seletedSticker.isSelect();
            List<CMStickerRenderable> allstickers = surfaceView.getStickers();
            for (CMStickerRenderable sss : allstickers) {
                CMSticker ss = sss.getSticker();
                if (ss instanceof CMImageSticker) {
                    ((CMImageSticker) ss).setIsSelect(false);
                }
            }
            if (ischoose) {

                surfaceView.cancelSelected();
                handler.post(() -> surfaceView.setTouchResult(false));
            } else {
                seletedSticker.setIsSelect(true);
                handler.post(() -> {

                    surfaceView.setTouchResult(true);

                });
            }

        } else if (sticker instanceof CMSmallTextSticker) {

            textSticker = (CMSmallTextSticker) sticker;
            handler.post(() -> surfaceView.setTouchResult(true));
        } else if (sticker instanceof CMDiySticker) {

            handler.post(() ->

                    surfaceView.setTouchResult(true)

            );
            selectdiysticker = (CMDiySticker) sticker;
        }


    }


    /**
     * Clears every selection; the diy selection is kept in single-photo mode, and the touch result
     * is cleared after 200 ms.
     */
    @Override
    public void noStickerSelected() {
        surfaceView.cancelSelected();
        handler.postDelayed(() -> surfaceView.setTouchResult(false), 200);
        seletedSticker = null;
        seltextsticker = null;
        if (!isonpic)
            selectdiysticker = null;
        if (clickDiyEditor != null) {
            clickDiyEditor.hidesingle();
        }
        noselectsticker();
    }

    /**
     * A double tap on a text sticker opens the text editor with that sticker's drawer, if an
     * editor interface is set.
     */
    @Override
    public void onDoubleClicked(CMSticker sticker) {
        if (sticker instanceof CMSmallTextSticker) {
            if (textStickerInterface != null) {
                textSticker = (CMSmallTextSticker) sticker;
                textStickerInterface.editTextSticker(textSticker.getTextDrawer());
            }
        }
    }

    /**
     * Switches the panel mode by sticker type at touch-down: diy and text stickers use non-picture
     * mode and image stickers use picture mode; the current sticker of that type is recorded.
     */
    @Override
    public void onImageDown(CMSticker sticker) {
        panel = surfaceView.getImageTransformPanel();

        if (sticker instanceof CMDiySticker) {
            panel.setPicture(false);
            panel.setDiy_editor();
            selectdiysticker = (CMDiySticker) sticker;
        } else {
            panel.setDiy_editor();
            if (sticker instanceof CMImageSticker) {
                panel.setPicture(true);
                seletedSticker = (CMImageSticker) sticker;
            } else if (sticker instanceof CMSmallTextSticker) {
                panel.setPicture(false);
                seltextsticker = (CMSmallTextSticker) sticker;
            }
        }
        if (clickDiyEditor != null) {

            clickDiyEditor.hidesingle();

        }

    }

    public CMDiySticker getSelectdiysticker() {
        return selectdiysticker;
    }

    /**
     * Selects the first diy sticker; an empty list or a failed cast is only logged.
     */
    public void setdiysticker() {
        try {
            selectdiysticker = (CMDiySticker) surfaceView.getDiyStickers().get(0).getSticker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CMLayoutPuzzle getPuzzle() {
        return puzzle;
    }


    public CMMyStickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    public CMSmallTextSticker getselectsticker() {
        return seltextsticker;
    }

    @Override
    public void onlongtouch() {
        // A long press on a sticker opens the per-photo diy bar.
        if (clickDiyEditor != null) {
            clickDiyEditor.onlogtouch();
        }
    }

    @Override
    public void onStickerUpTouch() {

    }

    /**
     * Sets the touch result on the next main-loop turn while a sticker moves.
     */
    @Override
    public void onMoveSticker() {
        handler.post(() -> {
            surfaceView.setTouchResult(true);
        });

    }

    /**
     * Clears the selected flag on image stickers and diy stickers; text stickers are not touched.
     */
    private void noselectsticker() {
        List<CMStickerRenderable> allstickers = surfaceView.getStickers();

        for (CMStickerRenderable sss : allstickers) {
            CMSticker ss = sss.getSticker();
            if (ss instanceof CMImageSticker) {
                ((CMImageSticker) ss).setIsSelect(false);
            }
        }
        allstickers = surfaceView.getDiyStickers();

        for (CMStickerRenderable sss : allstickers) {
            if (sss.getSticker() instanceof CMDiySticker) {
                ((CMDiySticker) (sss.getSticker())).setIsSelect(false);
       }
        }

    }

    /**
     * mm scales from the brush canvas to this view: min(view width / brush width, view height /
     * brush height), and a brush width of -1 keeps 1. A bitmap over 1,000,000 pixels, or over 240
     * dpsize units on both sides, is stored at mm/2 and drawn with a scale of mm*2; other bitmaps
     * are copied at full size and only their position is scaled by mm.
     */
    public void addbrushsticker(Bitmap cb, float x, float y, float brush_w, float brush_h) {
        this.tempX = x + 8;
        this.tempY = y + 8;

        try {
            noselectsticker();
            CMImageSticker sticker = new CMImageSticker(getWidth());
            sticker.setNumber(false);
            sticker.setIsSelect(true);

            float mm = 1;
            if (brush_w != -1) {
                mm = Math.min(getWidth() / brush_w, getHeight() / brush_h);
            }
            boolean isDefelte = false;
            float scale = mm;
            if (cb.getWidth() * cb.getHeight() > 1000000 || (cb.getWidth() > 240 * CMFotoCollageApplication.dpsize && cb.getHeight() > 240 * CMFotoCollageApplication.dpsize)) {
                isDefelte = true;
                scale = mm / 2;

            }


            Bitmap ccc = null;

            if (!isDefelte) {
                ccc = cb.copy(cb.getConfig(), true);
            } else {
                ccc = Bitmap.createBitmap((int) (scale * cb.getWidth()), (int) (scale * cb.getHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(ccc);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG));
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                canvas.drawBitmap(cb, matrix, null);
            }

            if (ccc != null) {

                sticker.setBitmap(ccc);
                sticker.name = "cmbrush";

                Matrix stickerMatrix = new Matrix();
                Matrix moveMatrix = new Matrix();
                Matrix flipMatrix = new Matrix();
                if (isDefelte == true) {
                    flipMatrix.postScale(mm * 2, mm * 2);
                    moveMatrix.postTranslate(x + ccc.getWidth() / 2, y + ccc.getHeight() / 2);
                } else {
                    moveMatrix.postTranslate(x * mm, y * mm);
                }
                seletedSticker = sticker;
                surfaceView.addSticker(sticker, stickerMatrix, moveMatrix, flipMatrix);
                if (surfaceView.getVisibility() != VISIBLE) {
                    surfaceView.setVisibility(VISIBLE);
                }
                surfaceView.onShow();
                handler.post(() -> {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void back() {

    }


    /**
     * Duplicates the selected image sticker through addSticker at the stored offset point, with
     * the same number and size options.
     */
    @Override
    public void copySticker() {
        if (seletedSticker != null) {
            addSticker(seletedSticker.getBitmap(), tempX, tempY, isNumber, largernum);
        }
    }


    /**
     * Always reports true.
     */
    public boolean isScale45() {
        return true;
    }


    public void setIsHighLayoutSize(boolean isHighLayoutSize) {
        this.ishighLayoutSize = isHighLayoutSize;
    }
    /**
     * Called around a whole loading chain: startLoading before the first decode and endLoading
     * after the last.
     */
    public interface CollageLoadingListener {
        public void startLoading();

        public void endLoading();
    }

    /**
     * endloaddiy runs at the end of every diy load; delimg receives null when the last diy sticker
     * is removed, otherwise the Uris still in use.
     */
    public interface ClickDiyEditor {
        public void hidesingle();

        public void ClickEditor(CMDiySticker ss);

        public void endloaddiy();

        public void delimg(ArrayList<Uri> nowdiyuris);

        public void onlogtouch();

        public void swapcollage(ArrayList<Uri> uriListResult);
    }


    /**
     * Animates the sticker canvas out only when it holds stickers.
     */
    public void hideStickerView() {
        int stickerCount = getStickerCount();
        if (stickerCount > 0) {
            hideview(surfaceView);
        }
    }

    public void showStickerView() {
        if (surfaceView != null) {
            if (surfaceView.getVisibility() != VISIBLE) {
                showview(surfaceView);
            }
        }
    }
    private CMMaskView maskView;

    /**
     * INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
     */
    private void hideview(View view) {

        if (view != null) {
            Animation translateOut = AnimationUtils.loadAnimation(getContext(), R.anim.cm_hide_bar_anim);
            view.clearAnimation();
            view.setAnimation(translateOut);
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showview(View view) {

        if (view != null) {
            Animation moveIn = AnimationUtils.loadAnimation(getContext(), R.anim.cm_add_stickeranim);
            view.clearAnimation();
            view.setAnimation(moveIn);
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Removes the collage view's padding and stops setAllpadding from applying it again until
     * useCollagePadding is called.
     */
    public void nonuseCollagePadding() {
        isUseCollagePadding = false;
        collageView.setAllpadding(0);
        requestLayout();
        collageView.requestLayout();

    }

    public void useCollagePadding() {
        isUseCollagePadding = true;
        // As in setAllpadding and setInPadding, twice the padding width is passed.
        collageView.setAllpadding(relativelyPadding * 2);
        requestLayout();
        collageView.requestLayout();
    }

    public boolean isUseCollagePadding() {
        return isUseCollagePadding;
    }


    public void setImageMove(CMCollageView.ImageMoveGravity gravity) {
        collageView.imageScrollBy(gravity);
    }


    /**
     * A null sticker still reaches the listener as null; non-diy stickers are ignored.
     */
    @Override
    public void onChoosesel(CMSticker sticker) {
        if (clickDiyEditor != null) {
            if (sticker == null) {
                clickDiyEditor.ClickEditor(null);
            } else if (sticker instanceof CMDiySticker) {
                clickDiyEditor.ClickEditor((CMDiySticker) sticker);
            }
        }
    }

    /**
     * The flag is inverted: isdelete true sets the panel's delete mode to false.
     */
    public void unclick(boolean isdelete) {
        ischoosemodel(!isdelete);
    }

    public void setClickDiyEditor(ClickDiyEditor clickDiyEditor) {
        this.clickDiyEditor = clickDiyEditor;
    }

    public void sethidesingle(CMCollageView.Hidesingmenu hidesingmenu) {
        collageView.setHidesingmenu(hidesingmenu);
    }

    /**
     * Removes the renderable from the diy list or the normal list, according to its type, and adds
     * it back through addSticker.
     */
    @Override
    public void bringToFront(CMStickerRenderable stickerRenderable) {
        if (stickerRenderable != null) {
            if (stickerRenderable.getSticker() instanceof CMDiySticker) {
                surfaceView.getStickersRenderer().removeSpritediy(stickerRenderable);
            } else {
                surfaceView.getStickersRenderer().removeSprite(stickerRenderable);
            }
            surfaceView.getStickersRenderer().addSticker(stickerRenderable);
        }
    }

    public CMCollageView getCollageView() {
        return collageView;
    }
}
