/*
 * Lets the user restyle one cropped collage picture with a preset filter plus a stack of manual
 * adjustments, then hands the result back through a bitmap cache. On start the picture is read
 * from a static field of CMTemplateCollageActivity, stored untouched in CMBitmapIoCache under
 * cachename, and shown. Picking a filter renders that cached original into srcBitmap. Adjustment
 * changes re-render from srcBitmap with FilterTask, which folds colour-matrix steps and GPU
 * sharpen and vignette passes into restltbit. Confirming writes restltbit back under the same
 * cache name and finishes with RESULT_OK. The eleven-entry adjustment list is addressed by fixed
 * positions throughout, so its order is part of the contract.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImage;
import photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImageSharpenFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImageVignetteFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.GPUFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterFactory;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMAnimUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMBitmapIoCache;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMAdjustBar;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMAdjustview;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMMyadjustAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMSeekBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMFilterBarView;

public class CMAdjustActivity extends CMFragmentActivityTemplate
        implements CMMirrorInterface, CMBACK, CMSHARE {
    /**
     * Created with the activity, so its posts run on the main thread. It is shared by the
     * animation helpers, the delayed confirm and the error toast posted from FilterTask's worker
     * thread.
     */
    private final Handler handler = new Handler();
    /**
     * Holds -1 until the first picture is loaded, then keeps that picture's size. It is used only
     * when FilterTask cannot allocate an output the size of srcBitmap.
     */
    private int imgheight = -1;
    private int imgwidth = -1;
    /**
     * true表示正在动画中
     */
    private boolean isAnimation = false;
    private ImageView adjust, filter;
    private View choosecolor;
    /**
     * Black as RGB in the 0..1 range, handed to every vignette filter built by getyunying.
     */
    private static final float[] mycolors = {0, 0, 0};
    /**
     * Vignette centre in normalised coordinates, the middle of the picture; static and shared by
     * all vignette filters.
     */
    private static final PointF pointF = new PointF((float) 0.5, (float) 0.5);
    /**
     * Currently selected tab. It starts equal to showtype_filter, so the filter bar is active
     * first and tapping the filter button at that point does nothing.
     */
    private int showtype = 0;
    private final int showtype_adjust = 1;
    //滤镜数据
    private final int showtype_filter = 0;
    private CMFilterBarView filterView;
    //bitmap
    private Bitmap srcBitmap;
    private ImageView img;
    private RelativeLayout recparent;
    private GPUFilterRes gpuFilterRes;
    /**
     * Warmth lookup tables loaded lazily by getsewen. FilterTask sets them back to null after each
     * render, so they are read from resources again the next time warmth is used.
     */
    public static int[] sewen_red, sewen_green, sewen_blue;
    private RelativeLayout menuparent;
    /**
     * Slider panel for whichever adjustment or filter strength is being edited. It is non-null
     * only while shown, and a new one is built only when it is null.
     */
    private CMAdjustBar adjustBarLayout;
    //---------调整材料---------
    private CMAdjustview adjustbar;
    /**
     * Adjustment entries by fixed position: 0 brightness, 1 contrast, 2 warmth, 3 saturation, 4
     * colour, 5 highlights, 6 sharpen, 7 vignette, 8 to 10 red, green and blue. setFilter does
     * nothing while it is null.
     */
    private ArrayList<CMBean_Myadjust> list;
    //-------------------
    private RelativeLayout toorBar;
    private View topbar;
    private View btn_surecolor;
    /**
     * Latest rendered output. While it is null, confirming simply closes the screen without a
     * result.
     */
    private Bitmap restltbit;
    /**
     * Position of the last chosen filter, compared with the next pick to tell a repeat tap from a
     * new filter.
     */
    private int filterPos;
    private View btn_sure, btn_back;
    /**
     * Strength of the current filter in percent. It is reset to 100 on each new filter and mapped
     * to a 0..1 mix by range.
     */
    private int filterProgress;
    /**
     * Cache key holding the untouched picture, which filter renders read from, and later the
     * confirmed result.
     */
    private String cachename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_adjust);
        // reinit loads the picture and builds both bars; init afterwards only looks up and wires
        // the buttons and bars.
        reinit();
        init();
    }

    private void reinit() {
        cachename = "fotocollagepic_adjust.jpg";
        getbitmapfromuri();
    }

    private void init() {
        adjust = (ImageView) findViewById(R.id.adjust);
        filter = (ImageView) findViewById(R.id.filter);
        btn_sure = findViewById(R.id.btn_sure);
        btn_back = findViewById(R.id.btn_back);
        menuparent =  findViewById(R.id.menuparent);
        toorBar =  findViewById(R.id.toorBar);
        btn_surecolor =  findViewById(R.id.btn_surecolor);
        topbar =  findViewById(R.id.topbar);
        setClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the filter bar and the adjustment panel, both filling recparent. The adjustment panel
     * is added last but hidden, so the filter bar shows first. The red, green and blue callbacks
     * open the slider for list entries 8, 9 and 10, so initadjustlist must run before any of them
     * fires.
     */
    private void initrec() {
        filterView = new CMFilterBarView(getApplicationContext(), srcBitmap);
        filterView.setmListener(new OnFilterListener());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        filterView.setLayoutParams(layoutParams);
        recparent.addView(filterView);
        initadjustlist();
        adjustbar = new CMAdjustview(getApplicationContext());
        adjustbar.setAdapterOnClick(new MyAdapterClick(), list);
        adjustbar.setChoosecolor(new CMAdjustview.ChooseColor() {
            @Override
            public void choosered() {
                AdjustClick(8, list.get(8));
            }

            @Override
            public void choosegreen() {
                AdjustClick(9, list.get(9));
            }

            @Override
            public void chooseblue() {
                AdjustClick(10, list.get(10));
            }
        });
        adjustbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adjustbar.setVisibility(View.GONE);
        // The colour picker view lives inside the adjustment panel. It is kept here so hidecolor
        // and the back key can animate and check it.
        choosecolor = adjustbar.getChoosecolorview();
        recparent.addView(adjustbar);
    }

    /**
     * 设置点击事件
     */
    private void setClick() {
        CMClickStyle.setClickStyle(btn_sure);
        CMClickStyle.setClickStyle(btn_back);
        btn_sure.setOnClickListener(view -> dosure());
        // Leaving this way sets no result, so the caller gets the default RESULT_CANCELED.
        btn_back.setOnClickListener(view -> finish());
        adjust.setOnClickListener(view -> setshowtype(showtype_adjust));
        filter.setOnClickListener(view -> setshowtype(showtype_filter));
        btn_surecolor.setOnClickListener(view -> hidecolor());
    }

    /**
     * Closes the colour toolbar and picker, and brings the top bar back if opening an adjustment
     * had slid it away.
     */
    private void hidecolor() {
        CMAnimUtil.viewhideanim(toorBar, handler);
        CMAnimUtil.viewhideanim(choosecolor, handler);
        if (topbar.getVisibility() != View.VISIBLE)
            CMAnimUtil.viewshowanimdown(topbar, handler);
    }

    private void getbitmapfromuri() {

        // Looked up here rather than in init because this runs first and initrec needs recparent
        // to exist.
        img = (ImageView) findViewById(R.id.img);
        recparent =  findViewById(R.id.recparent);
        // Takes the picture from the static cropbitmap of CMTemplateCollageActivity. A missing or
        // recycled bitmap shows an error toast and finishes the screen.
        Bitmap bitmap = CMTemplateCollageActivity.cropbitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            srcBitmap = bitmap;
            // The size is recorded only on the first load, so it stays the crop's size.
            if (imgwidth == -1) {
                imgwidth = srcBitmap.getWidth();
                imgheight = srcBitmap.getHeight();
            }
            img.setImageBitmap(srcBitmap);
            initrec();
        }
        // Stores the untouched crop under cachename. Filter picks and strength changes start from
        // this copy, not from srcBitmap, so filters do not stack on one another.
        CMBitmapIoCache.putRGB(cachename, bitmap);
    }

    /**
     * 确定并回传
     */
    private void dosure() {
        // With nothing rendered yet, the activity just closes. Otherwise the result overwrites the
        // cached original under the same key, and the OK result follows 500 ms later behind the
        // progress dialog.
        if (restltbit != null) {
            showProcessDialog();
            CMBitmapIoCache.putRGB(cachename, restltbit);
            handler.postDelayed(() -> {
                dismissProcessDialog();
                // The Intent carries no data; the picture is left in CMBitmapIoCache under
                // cachename.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }, 500);
        } else finish();
    }

    /**
     * Switches tabs by swapping the two button icons with Glide and sliding the adjustment panel
     * in or out over the filter bar. Selecting the tab that is already active is ignored.
     */
    private void setshowtype(int type) {
        KLog.e(type);
        if (type == showtype) return;
        showtype = type;
        if (type == showtype_filter) {
            Glide.with(getApplicationContext())
                    .load(R.drawable.cm_edit__filter_seld).into(filter);
            Glide.with(getApplicationContext())
                    .load(R.drawable.cm_edit_adjust).into(adjust);
            CMAnimUtil.viewhideanim(adjustbar, handler);

        } else {
            // Made visible before the show animation starts, because initrec leaves it GONE.
            adjustbar.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(R.drawable.cm_edit__filter).into(filter);
            Glide.with(getApplicationContext())
                    .load(R.drawable.cm_edit_adjust_sel).into(adjust);
            CMAnimUtil.viewshowanim(adjustbar, handler);
        }
    }

    //---------------------调整-----------------------
    private void AdjustClick(int type, CMBean_Myadjust bean_myadjust) {
        // Any adjustment tap first slides the top bar up out of the way; hidefor200 or hidecolor
        // bring it back later.
        if (topbar.getVisibility() == View.VISIBLE) {
            CMAnimUtil.viewhideanim2up(topbar, handler);
        }
        // Entry 4 only opens the red, green and blue picker. Those three come back here as types 8
        // to 10, each with its own slider.
        if (type == 4) {//颜色
            CMAnimUtil.viewshowanim(toorBar, handler);
            CMAnimUtil.viewshowanim(choosecolor, handler);
        } else {
            // A slider is built only when none is open, so tapping another entry while one shows
            // has no effect until it closes.
            if (adjustBarLayout == null) {
                adjustBarLayout = new CMAdjustBar(getApplicationContext());
                adjustBarLayout.setVisibility(View.INVISIBLE);
                menuparent.addView(adjustBarLayout);
                // Shown 10 ms later so the bar has been laid out and getHeight gives the distance
                // to slide up from. The null check covers a bar that was closed in between.
                new Handler().postDelayed(() -> {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation myAnimation = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                        myAnimation.setDuration(300);
                        adjustBarLayout.startAnimation(myAnimation);
                    }
                }, 10);
                if (bean_myadjust.getMaxprogress() == 200) {
                    adjustBarLayout.setRightdian();
                } else {
                    adjustBarLayout.setRightdian();
                }
                // Progress -1 marks an entry that was never moved; the slider then starts at its
                // neutral value with 0 shown.
                if (bean_myadjust.getProgress() == -1) {//未能赋值
                    adjustBarLayout.setProgress(bean_myadjust.getChushi());
                    adjustBarLayout.initTextProgress(0);

                } else {//曾经赋值
                    if (bean_myadjust.getMaxprogress() == 200) {
                        adjustBarLayout.initTextProgress(bean_myadjust.getProgress());
                        adjustBarLayout.setProgress(bean_myadjust.getProgress() );
                    } else {//100
                        adjustBarLayout.initTextProgress(bean_myadjust.getProgress() );
                        adjustBarLayout.setProgress(bean_myadjust.getProgress() );
                    }
                }
                // The label shows the entry's name; entries 8 to 10 all share the colour label.
                adjustBarLayout.setCentertv(bean_myadjust.getName());
                adjustBarLayout.setAdjust_seek_bar(new CMSeekBarView.OnSeekBarChangeListener() {
                    @Override
                    public void onProgress(int progress) {
                        if (bean_myadjust.getMaxprogress() == 200) {
                            // On 200-step entries, values within 2 of zero snap to 0 and the thumb
                            // is moved there. For example, 2 becomes 0 while 3 stays 3.
                            if (-3 < progress && progress < 3) {
                                adjustBarLayout.setProgress(0);
                                progress = 0;
                            }
                            adjustBarLayout.initTextProgress(progress );

                        } else {
                            adjustBarLayout.initTextProgress(progress );
                        }
                        // Marks the entry changed unless it sits at its neutral value. Any change
                        // to red, green or blue also marks entry 4, so the colour button shows as
                        // edited.
                        if (progress != bean_myadjust.getChushi()) {
                            bean_myadjust.setHaschange(true);
                            if (type == 8 || type == 9 || type == 10) {
                                list.get(4).setHaschange(true);
                            }
                        } else {
                            bean_myadjust.setHaschange(false);
                        }
                        // Progress is stored on every step, so a render started by onFinished
                        // reads the value under the thumb.
                        bean_myadjust.setProgress(progress );
                    }

                    @Override
                    public void onFinished() {
                        // Re-renders only when the user lets go, not on each step.
                        setFilter();
                    }
                });
                adjustBarLayout.setBtn_adjust_enter(view -> {
                    // Taps during the slide-out are ignored, because the bar is about to be
                    // removed.
                    if (!isAnimation) {
                        if (type == 8 || type == 9 || type == 10)
                            adjustbar.changecolor();
                        // Commits the value; oldprogress is what a later cancel restores.
                        bean_myadjust.setOldprogress(bean_myadjust.getProgress());
                        if (bean_myadjust.getProgress() == bean_myadjust.getChushi()) {
                            bean_myadjust.setHaschange(false);
                            // Entry 4 loses its changed mark only when none of red, green and blue
                            // is still changed.
                            if (!list.get(8).isHaschange() && !list.get(10).isHaschange() && !list.get(9).isHaschange()) {
                                list.get(4).setHaschange(false);
                            }
                            try {
                                // Refreshes the icons in the adjustment list. Failures there are
                                // logged, and the bar still closes.
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (bean_myadjust.getProgress() != -1) {
                            bean_myadjust.setHaschange(true);
                            if (type == 8 || type == 9 || type == 10)
                                list.get(4).setHaschange(true);
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hidefor200();
                    }
                });
                adjustBarLayout.setBtn_adjust_cancel(view -> {
                    if (!isAnimation) {
                        if (type == 8 || type == 9 || type == 10)
                            adjustbar.changecolor();
                        // Cancel restores the last committed value, and the changed flags follow
                        // that value by the same rules as confirm.
                        if (bean_myadjust.getOldprogress() == bean_myadjust.getChushi()) {
                            list.get(type).setHaschange(false);
                            if (!list.get(8).isHaschange() && !list.get(10).isHaschange() && !list.get(9).isHaschange()) {
                                list.get(4).setHaschange(false);
                            }
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (bean_myadjust.getOldprogress() != -1) {
                            list.get(type).setHaschange(true);
                            if (type == 8 || type == 9 || type == 10)
                                list.get(4).setHaschange(true);
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A new render is needed only if the live value drifted from the committed
                        // one; otherwise storing it again is enough.
                        if (bean_myadjust.getProgress() != bean_myadjust.getOldprogress()) {
                            list.get(type).setProgress(bean_myadjust.getOldprogress());
                            setFilter();
                        } else
                            list.get(type).setProgress(bean_myadjust.getOldprogress());
                        hidefor200();
                    }
                });
            }

        }
    }

    private void initadjustlist() {
        // Builds the entries once. The 200 or 100 maximum is what AdjustClick checks for the zero
        // snap. When the list already exists, the only action is a re-render.
        if (list == null) {
            list = new ArrayList<>();
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_brightness_pressed, getString(R.string.adjust_brightness), 200, 0, -1, R.drawable.cm_btn_brightness));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_contrast_pressed, getString(R.string.adjust_contrast), 200, 0, -1, R.drawable.cm_btn_contrast));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_warmth_pressed, getString(R.string.adjust_warmth), 200, 0, -1, R.drawable.cm_btn_warmth));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_saturation_pressed, getString(R.string.adjust_saturation), 200, 0, -1, R.drawable.cm_btn_saturation));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_adjust_color_selected, getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_btn_adjust_color));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_highlights_pressed, getString(R.string.adjust_highlights), 200, 0, -1, R.drawable.cm_btn_highlights));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_sharpen_pressed, getString(R.string.adjust_sharpen), 100, 0, -1, R.drawable.cm_btn_sharpen));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_vignette_pressed, getString(R.string.adjust_vignette), 100, 0, -1, R.drawable.cm_btn_vignette));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_red, getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_redchange));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_green, getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_greenchange));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_blue, getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_bluechange));
        } else {
            setFilter();
        }
    }

    /**
     * Forwards taps from the adjustment list to AdjustClick with the entry's position and bean.
     */
    private class MyAdapterClick implements CMMyadjustAdapter.MyOnClickListener {

        @Override
        public void onClick(int type, CMBean_Myadjust bean_myadjust) {
            AdjustClick(type, bean_myadjust);
        }
    }
    //------------end

    //----------添加滤镜调整进度

    private void addAdjustLayout() {
        // Opens the strength slider for the current filter, with the same lazy build and delayed
        // slide-in as AdjustClick.
        if (topbar.getVisibility() == View.VISIBLE) {
            CMAnimUtil.viewhideanim2up(topbar, handler);
        }

        if (adjustBarLayout == null) {

            adjustBarLayout = new CMAdjustBar(getApplicationContext());
            adjustBarLayout.setVisibility(View.INVISIBLE);
            menuparent.addView(adjustBarLayout);
            new Handler().postDelayed(() -> {
                if (adjustBarLayout != null) {
                    adjustBarLayout.setVisibility(View.VISIBLE);
                    adjustBarLayout.clearAnimation();
                    TranslateAnimation myAnimation = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                    myAnimation.setDuration(300);
                    adjustBarLayout.startAnimation(myAnimation);
                }
            }, 10);
            adjustBarLayout.initTextProgress(filterProgress );
            adjustBarLayout.setProgress(filterProgress );
            adjustBarLayout.setCentertv(getResources().getString(R.string.bottom_8filter));
            // Captured per opening, so cancel can return to the strength the filter had before
            // this slider appeared.
            final int oldFilterProgress = filterProgress;
            adjustBarLayout.setAdjust_seek_bar(new CMSeekBarView.OnSeekBarChangeListener() {
                @Override
                public void onProgress(int progress) {
                    // Only the number shown changes while dragging. The costly full re-render
                    // waits for onFinished.
                    filterProgress = progress;
                    adjustBarLayout.initTextProgress(progress );
                }

                @Override
                public void onFinished() {
                    // Letting go re-renders the filter at the new strength, which then reapplies
                    // the adjustments on top.
                    adjustAllFilter(filterProgress);
                }
            });
            adjustBarLayout.setBtn_adjust_cancel(view -> {
                // Cancel re-renders only when the strength actually moved; confirm just closes
                // because the value is already applied.
                if (filterProgress != oldFilterProgress) {
                    filterProgress = oldFilterProgress;
                    adjustAllFilter(filterProgress);
                }
                hidefor200();
            });
            adjustBarLayout.setBtn_adjust_enter(view -> hidefor200());
        }
    }

    /**
     * Closes whichever slider is open. It brings the top bar back and slides the bar down by its
     * own height over 300 ms, then removes it and clears adjustBarLayout so the next tap builds a
     * fresh one. isAnimation stays true for that time, which makes confirm and cancel ignore
     * repeated taps.
     */
    private void hidefor200() {
        if (topbar.getVisibility() != View.VISIBLE) {
            CMAnimUtil.viewshowanimdown(topbar, handler);
        }
        if (adjustBarLayout != null) {
            try {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, adjustBarLayout.getHeight());
                translateAnimation.setDuration(300);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimation = false;
                        adjustBarLayout.setVisibility(View.GONE);
                        menuparent.removeView(adjustBarLayout);
                        adjustBarLayout = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                adjustBarLayout.startAnimation(translateAnimation);
            } catch (Exception e) {
                e.printStackTrace();
                isAnimation = false;
                if (adjustBarLayout != null) {
                    adjustBarLayout.setVisibility(View.GONE);
                    menuparent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                }
            }
        }
    }

    /**
     * Rebuilds the chosen filter's sub-filters with a mix taken from the strength. For example,
     * progress 40 gives range(40, 0, 1) = 0.4 for each one. This path expects the factory to
     * return a GPUImageFilterGroup for the chosen type.
     */
    private void adjustAllFilter(int progress) {
        showProcessDialog();
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) GPUFilterFactory.createFilterForType(this, gpuFilterRes.getFilterType())).getFilters();
        for (GPUImageFilter filter : filters) {
            float range = range(progress, 0.0f, 1.0f);
            filter.setMix(range);
            gpuImageFilterGroup.addFilter(filter);
        }
        // Strength changes are also applied to the cached original. The result replaces both
        // srcBitmap and restltbit, and the adjustments are then rendered again on top of it.
        Bitmap bitmap = CMBitmapIoCache.getBitmapFromRGB(cachename);
        GPUFilter.asyncFilterForFilter(bitmap, gpuImageFilterGroup, srcBitmap -> {
            img.setImageBitmap(srcBitmap);
            CMAdjustActivity.this.srcBitmap = srcBitmap;
            restltbit = srcBitmap;
            dismissProcessDialog();
            setFilter();
        });
    }

    protected class OnFilterListener implements CMFilterBarView.OnFilterBarViewListener {
        @Override
        public void resourceFilterChanged(CMRes res, int fromPos, int toPos) {
            // The bar hands back GPUFilterRes entries; the resource is kept for later strength
            // changes.
            GPUFilterRes newres = (GPUFilterRes) res;
            gpuFilterRes = newres;
            boolean samePos = filterPos == toPos;
            filterPos = toPos;
            // A second tap on the same non-zero position opens the strength slider, except for
            // filters whose name contains "S". Any other pick applies a fresh filter.
            if (filterPos != 0 && samePos) {
                if (!res.getName().contains("S")) {
                    addAdjustLayout();
                }
            } else {
                // A new filter discards all adjustments. Nulling the list makes initadjustlist
                // build fresh entries instead of re-rendering, and the panel is given the new
                // list.
                list = null;
                initadjustlist();
                adjustbar.setList(list);
                // Strength restarts at 100, a full mix.
                filterProgress = 100;
                showProcessDialog();
                Bitmap frombitmap = CMBitmapIoCache.getBitmapFromRGB(cachename);
                // Rendered from the cached original. The result becomes both the new base for
                // adjustments and the value confirm will save.
                GPUFilter.asyncFilterForType(getApplicationContext(), frombitmap, newres.getFilterType(), bitmap -> {
                    img.setImageBitmap(bitmap);
                    srcBitmap = bitmap;
                    dismissProcessDialog();
                    restltbit = bitmap;
                });
            }
        }

        @Override
        public void onFilterBarDisappear() {
        }
    }

    /**
     * Starts a background re-render; onPostExecute dismisses the dialog when a bitmap comes back.
     */
    private void setFilter() {
        if (list == null) return;
        showProcessDialog();
        new FilterTask().execute();
    }

    @Override
    public void doUnused(){}
    @Override
    public void back() {
    }
    @Override
    public void share() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures are only logged, so teardown of a partly built screen, such as after finishing
        // early for a missing picture, does not crash here.
        try {
            srcBitmap = null;
            restltbit = null;
            list = null;
            filterView.dispose();
            filterView=null;
            adjustBarLayout = null;
            adjustbar = null;
            CMBitmapUtil.RecycleImageView(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders srcBitmap with the changed adjustments off the main thread, then shows the result on
     * it.
     */
    class FilterTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap zhenghe = zhenghe();
            // A null or recycled render yields null, and onPostExecute then leaves the current
            // image in place.
            if (zhenghe == null || zhenghe.isRecycled()) {
                System.gc();
                return null;
            }
            return zhenghe;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            if (resultBitmap != null) {
                img.setImageBitmap(resultBitmap);
                dismissProcessDialog();
                restltbit = resultBitmap;
            }
        }

        /**
         * Builds the output in two stages: one ColorMatrix pass drawn onto a fresh ARGB_8888
         * canvas, then GPU passes for sharpen and vignette.
         */
        Bitmap zhenghe() {
            // Read once: onDestroy and a new filter choice set the field to null on the UI thread.
            ArrayList<CMBean_Myadjust> list = CMAdjustActivity.this.list;
            if (list != null && list.size() != 0) {
                // Reads srcBitmap, not restltbit, so each render starts from the filter output and
                // adjustments never stack on an earlier render.
                Bitmap bitmap = srcBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap config = null;
                    try {
                        config = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    } catch (Exception e) {
                        // Falls back to the size of the first loaded picture if allocating at the
                        // current size throws.
                        config = Bitmap.createBitmap(imgwidth, imgheight, Bitmap.Config.ARGB_8888);
                        if (bitmap == null) bitmap = srcBitmap;
                        e.printStackTrace();
                    }
                    // postConcat applies each later matrix after the earlier ones. The order is
                    // therefore saturation, brightness, contrast, warmth, highlights, then the
                    // red, green and blue offsets.
                    ColorMatrix cm = new ColorMatrix();
                    if (list.get(3).isHaschange())
                        cm.postConcat(getbaohe(list.get(3).getProgress()));//饱和度
                    if (list.get(0).isHaschange())
                        cm.postConcat(getliangdu(list.get(0).getProgress()));//亮度
                    if (list.get(1).isHaschange())
                        cm.postConcat(getduibidu(list.get(1).getProgress()));//对比度
                    // Warmth is skipped at its neutral value even when flagged, which also avoids
                    // the table lookup.
                    if (list.get(2).isHaschange()) {//色温
                        if (list.get(2).getProgress() != list.get(2).getChushi())
                            cm.postConcat(getsewen(list.get(2).getProgress(), getApplicationContext()));//色温
                    }

                    if (list.get(5).isHaschange())
                        cm.postConcat(getgaoliang(list.get(5).getProgress()));//高亮

                    // The three colour offsets are read together from entries 8 to 10 as soon as
                    // any one of them is marked changed.
                    if (list.get(8).isHaschange() || list.get(9).isHaschange() || list.get(10).isHaschange()) {
                        cm.postConcat(getColorlvjing(list));
                    }
                    // Drawing through the paint's colour filter applies the combined matrix to
                    // every pixel of the base in one pass.
                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Canvas canvas = new Canvas(config);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    //锐化和晕影
                    if (list.get(6).isHaschange() && list.get(7).isHaschange()) {
                        GPUImage gpuImage = new GPUImage(getApplicationContext());
                        photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImageFilterGroup filterGroup = new photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImageFilterGroup();
                        gpuImage.setImage(config);
                        filterGroup.addFilter(getruihua(list.get(6).getProgress()));
                        filterGroup.addFilter(getyunying(list.get(7).getProgress()));
                        gpuImage.setFilter(filterGroup);
                        config = gpuImage.getBitmapWithFilterApplied();
                    } else {
                        if (list.get(6).isHaschange()) {
                            GPUImage gpuImage = new GPUImage(getApplicationContext());
                            gpuImage.setImage(config);
                            gpuImage.setFilter(getruihua(list.get(6).getProgress()));
                            config = gpuImage.getBitmapWithFilterApplied();
                        }
                        if (list.get(7).isHaschange()) {
                            GPUImage gpuImage = new GPUImage(getApplicationContext());
                            gpuImage.setImage(config);
                            gpuImage.setFilter(getyunying(list.get(7).getProgress()));
                            config = gpuImage.getBitmapWithFilterApplied();
                        }
                    }


                    // Drops the warmth tables so they are not held between renders; getsewen
                    // reloads them when needed.
                    if (sewen_red != null) {
                        sewen_green = sewen_blue = sewen_red = null;
                    }
                    if (config != bitmap && bitmap != null) {
                        bitmap.isRecycled();
                    }
                    return config;
                }
                // Reached only when srcBitmap is missing or recycled. The toast is posted because
                // this code runs on the worker thread.
                if (handler != null) {
                    handler.post(() -> Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show());
                }
            }
            return null;
        }
    }


    //----------滤镜的调整参数
    /**
     * 饱和度
     */
    public static ColorMatrix getbaohe(int i) {
        // Each step moves saturation by 0.006. Progress 50 gives 1.3, progress -50 gives 0.7, and
        // 0 keeps colours as they are.
        ColorMatrix baohecolormatrix = new ColorMatrix();
        // 参数为1时饱和度不变，大于1时饱和度增加，小于1大于0时饱和度降低
        float baohe = 1 + (i * 0.006f);
        baohecolormatrix.setSaturation(baohe);
        return baohecolormatrix;
    }

    /**
     * 亮度
     */
    public static ColorMatrix getliangdu(int i) {
        // Adds the same offset to red, green and blue on the 0..255 scale, leaving alpha
        // untouched. Progress 50 adds 20, so a channel value of 100 becomes 120.
        float liangdu = i * 0.4f;

        ColorMatrix liangduColorMatrix = new ColorMatrix();

        float[] array = {
                1, 0, 0, 0, liangdu,
                0, 1, 0, 0, liangdu,
                0, 0, 1, 0, liangdu,
                0, 0, 0, 1, 0,
        };
        liangduColorMatrix.set(array);//赋值
        return liangduColorMatrix;

    }

    /**
     * 对比度
     */
    public static ColorMatrix getduibidu(int i) {
        // Scales each colour channel by 1 plus 0.003 per step, with no offset. Progress 100
        // multiplies by 1.3 and -100 by 0.7, scaling from zero rather than from mid-grey.
        float duibidu = 1 + (i * 0.003f);
        ColorMatrix duibiduMatrix = new ColorMatrix();
        float array[] =
                {
                        duibidu, 0, 0, 0, 0,
                        0, duibidu, 0, 0, 0,
                        0, 0, duibidu, 0, 0,
                        0, 0, 0, 1, 0,
                };
        duibiduMatrix.set(array);
        return duibiduMatrix;

    }

    /**
     * 滤镜(指红绿蓝调整)
     */
    public static ColorMatrix getColorlvjing(ArrayList<CMBean_Myadjust> list) {
        // Uses the three progress values directly as 0..255 offsets. Red 30, green 0 and blue -20
        // add 30 to red and take 20 from blue.
        int red = list.get(8).getProgress(), green = list.get(9).getProgress(), blue = list.get(10).getProgress();
        float array[] =
                {
                        1, 0, 0, 0, red,
                        0, 1, 0, 0, green,
                        0, 0, 1, 0, blue,
                        0, 0, 0, 1, 0,
                };
        return new ColorMatrix(array);
    }

    /**
     * 高亮
     */
    public static ColorMatrix getgaoliang(int i) {
        // Works like getduibidu but with a smaller step of 0.002. Progress 100 gives 1.2 and -50
        // gives 0.9.
        float v = 1 + (i * 0.002f);
        return new ColorMatrix(
                new float[]{
                        v, 0, 0, 0, 0,
                        0, v, 0, 0, 0,
                        0, 0, v, 0, 0,
                        0, 0, 0, 1, 0,
                });
    }

    /**
     * 色温
     */
    public static ColorMatrix getsewen(int i, Context context) {
        // Maps progress to a table position, with integer division truncating toward zero: 50
        // gives 100 - 30 = 70, -50 gives 130, and 5 gives 97. Each table value is divided by 255
        // and used as that channel's gain, so the index must stay inside the resource arrays.
        int index = 100 + (-i * 6 / 10);
        if (sewen_red == null) {
            sewen_red = context.getResources().getIntArray(R.array.sewen_red);
            sewen_green = context.getResources().getIntArray(R.array.sewen_green);
            sewen_blue = context.getResources().getIntArray(R.array.sewen_blue);

        }
        float red = (float) sewen_red[index] / 255,
                green = (float) sewen_green[index] / 255,
                blue = (float) sewen_blue[index] / 255;
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{
                red, 0, 0, 0, 0,
                0, green, 0, 0, 0,
                0, 0, blue, 0, 0,
                0, 0, 0, 1, 0,
        });
        return colorMatrix;

    }

    /**
     * 晕影
     */

    public static photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImageFilter getyunying(int i) {

        // The vignette start falls as progress rises while the end stays at 0.8. Progress 0 gives
        // 0.68, and 100 gives 0.68 - 0.45 = 0.23, which widens the darkened band.
        Float yunying = 0.68f - Float.valueOf(i) / 1000 * 4.5f;
        KLog.e(i);
        GPUImageVignetteFilter gpuImageVignetteFilter = new GPUImageVignetteFilter();
        gpuImageVignetteFilter.setVignetteCenter(pointF);
        gpuImageVignetteFilter.setVignetteColor(mycolors);
        gpuImageVignetteFilter.setVignetteStart(yunying);
        gpuImageVignetteFilter.setVignetteEnd(0.8f);
        return gpuImageVignetteFilter;
    }

    /**
     * 锐化
     */
    public static photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImageFilter getruihua(int i) {
        // Sharpness is progress divided by 200; for example, 100 gives 0.5.
        KLog.e(i);
        return new GPUImageSharpenFilter(Float.valueOf(i) / 200f);
    }
    //---------------end


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling works in order: an open slider bar closes first, then the colour picker,
        // and only then does the activity finish. Other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        if (adjustBarLayout != null && adjustBarLayout.getVisibility() == View.VISIBLE) {
            hidefor200();
        } else if (choosecolor != null && choosecolor.getVisibility() == View.VISIBLE) {
            hidecolor();
        } else
            finish();
        return true;
    }

    /**
     * Linear map from a percentage onto start..end: range(40, 0, 1) = 0.4 and range(50, 2, 4) = 3.
     * Values outside 0..100 extrapolate past the ends.
     */
    public static float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }

}
