/*
 * Shows one photo with a strip of GPU filters and a panel of adjustment sliders, and renders the
 * chosen look into the shared progress dialog. setSrcBitmap loads and crops the photo in the
 * background and stores an RGB copy under a fixed cache name. Its callback then adds the filter
 * strip and the adjustment panel to recparent. Choosing a new filter re-renders from that cached
 * copy and resets the adjustment list. Tapping the same filter again, or an adjustment item,
 * slides a single CMAdjustBar up into menuparent; releasing its slider runs adjustAllFilter or a
 * CMFilterTask. setDialog must be called before any of this fires, since every render path calls
 * the dialog.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view.AdjustFilterView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMAdjustActivity;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.GPUFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterFactory;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMBitmapIoCache;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncUriBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMAdjustBar;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMAdjustview;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMMyadjustAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.adjustmodle.CMSeekBarView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMFilterBarView;

/**
 * Filter和adjust 放在这里
 */
public class CMAdjustFilterView extends RelativeLayout implements CMBACK {
    /**
     * Passed in by the constructor and forwarded to every CMFilterTask; destory clears it.
     */
    private Handler handler;
    /**
     * EndI of the most recent filter selection; comparing it with the previous value tells a new
     * choice apart from a repeated tap.
     */
    private int filterPos;//滤镜选中是第几个
    /**
     * Last filter resource picked in the strip; adjustAllFilter and the render callbacks read its
     * type, so they depend on a filter having been chosen first.
     */
    private GPUFilterRes gpuFilterRes;//全局的变量

    /**
     * Output of the latest render; CMFilterTask starts from it, while filter and strength renders
     * start from the cached original instead.
     */
    private Bitmap srcBitmap;
    private CMFilterBarView filterView;//底部的滤镜栏
    //两张tab的图片  滤镜和亮度
    private ImageView tv_filter;
    private ImageView tv_adjust;

    private CMProcessDialog dialog;

    /**
     * Fixed cache key: setSrcBitmap writes the cropped photo here and every filter render reads it
     * back, so filters never stack on an earlier result.
     */
    private String cachename;

    private final int showtype_adjust = 1;
    private final int showtype_filter = 0;
    /**
     * Starts on the filter tab, matching the adjustment panel being added hidden.
     */
    private int showtype = showtype_filter;

    /**
     * Taken from the application rather than from the view, and used to build child views, strings
     * and background tasks.
     */
    private Context context;

    public CMAdjustFilterView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's children become direct children of this
        // view and findViewById below resolves them.
        inflater.inflate(R.layout.cm_adjustfilterview, this, true);
        context = CMFotoCollageApplication.context;

        View btn_sure = findViewById(R.id.btn_sure);//确定
        toorBar = findViewById(R.id.toorBar); //色彩栏
        tv_filter = (ImageView) findViewById(R.id.tv_filter);//滤镜
        tv_adjust = (ImageView) findViewById(R.id.tv_adjust);//调节
        menuparent = (RelativeLayout) findViewById(R.id.menuparent);
        View btn_surecolor = findViewById(R.id.btn_surecolor);
        recparent = (RelativeLayout) findViewById(R.id.recparent);
        cachename = "fotocollagepic_adjust.jpg";

        // Closes the colour toolbar that AdjustClick opens for item 4.
        btn_surecolor.setOnClickListener(view -> hidecolor());

        //滤镜切换
        findViewById(R.id.filter).setOnClickListener(view -> setshowtype(showtype_filter));
        //调整切换
        findViewById(R.id.adjust).setOnClickListener(view -> setshowtype(showtype_adjust));
        //确定按钮
        btn_sure.setOnClickListener(view -> {
            // Confirm only closes the dialog; rendered bitmaps have already been handed to it
            // through changebit.
            dialog.close();
        });
    }

    /**
     * 判断要显示哪一层
     */
    private void setshowtype(int to) {
        // Taps are ignored until setSrcBitmap's callback has created adjustbar, and also when the
        // tapped tab is already active; only adjustbar's visibility changes, and the filter strip
        // stays under it.
        if (to != showtype && adjustbar != null) {
            if (to == showtype_filter) {//滤镜
                Glide.with(getContext()).load(R.drawable.cm_img_filter_selected).into(tv_filter);
                Glide.with(getContext()).load(R.mipmap.cm_img_adjust).into(tv_adjust);
                adjustbar.setVisibility(GONE);
            } else {
                //调整
                Glide.with(getContext()).load(R.drawable.cm_img_adjust_selected).into(tv_adjust);
                Glide.with(getContext()).load(R.drawable.cm_img_filter).into(tv_filter);
                adjustbar.setVisibility(VISIBLE);
            }
            showtype = to;
        }
    }


    private View toorBar;

    /**
     * choosecolor is assigned only in setSrcBitmap's callback, so this relies on the photo having
     * loaded.
     */
    private void hidecolor() {
        toorBar.setVisibility(GONE);
        choosecolor.setVisibility(GONE);
    }

    /********************************************************************************************************************************************************/
    /*********************************************************************/
    /********以下是滤镜功能**************************************************/
    /*********************************************************************/
    private RelativeLayout menuparent;

    /**
     * Current filter type handed to CMFilterTask; reset whenever a new filter is rendered.
     */
    private GPUFilterType ftype;

    public void setDialog(CMProcessDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A list passed in restores earlier adjustment values, and null builds the defaults. type2
     * goes straight to the cropper. All view setup waits for the crop callback, and a null or
     * recycled result leaves the view empty.
     */
    public void setSrcBitmap(Uri uri, GPUFilterType type, int type2, ArrayList<CMBean_Myadjust> list) {
        this.list = list;
        if (this.list == null)
            initadjustlist();
        this.ftype = type;
        CMAsyncUriBitmapCrop asy = new CMAsyncUriBitmapCrop();
        asy.setData(context, uri, type2);
        asy.setOnBitmapCropListener(bitmap -> {
            if (bitmap == null || bitmap.isRecycled()) return;
            srcBitmap = bitmap;
            // Cached before any render, because the filter and strength paths read the photo back
            // from this key.
            CMBitmapIoCache.putRGB(cachename, srcBitmap);
            filterView = new CMFilterBarView(context, srcBitmap);
            filterView.setmListener(new OnFilterListener());
            //设置当前的滤镜
            filterView.selectFilter(type);
            filterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            recparent.addView(filterView);
            if (adjustbar == null) {
                adjustbar = new CMAdjustview(context);
                adjustbar.setAdapterOnClick(new MyAdapterClick(), this.list);
            }
            // The red, green and blue buttons open list entries 8, 9 and 10, so the list order
            // built in initadjustlist must keep those three last.
            adjustbar.setChoosecolor(new CMAdjustview.ChooseColor() {
                @Override
                public void choosered() {
                    AdjustClick(8, CMAdjustFilterView.this.list.get(8));
                }

                @Override
                public void choosegreen() {
                    AdjustClick(9, CMAdjustFilterView.this.list.get(9));
                }

                @Override
                public void chooseblue() {
                    AdjustClick(10, CMAdjustFilterView.this.list.get(10));
                }
            });
            adjustbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adjustbar.setVisibility(GONE);
            choosecolor = adjustbar.getChoosecolorview();
            // adjustbar is created once and reused, so this check stops a second setSrcBitmap call
            // from adding it to recparent twice.
            if (adjustbar.getParent() == null) {
                recparent.addView(adjustbar);
            }
        });
        asy.execute();
    }


    @Override
    public void back() {

    }


    protected class OnFilterListener implements CMFilterBarView.OnFilterBarViewListener {
        @Override
        public void onFilterBarDisappear() {
        }

        @Override
        public void resourceFilterChanged(CMRes resourceData, int sartI, int EndI) {
            // The strip only delivers GPUFilterRes objects here; the cast depends on that.
            final GPUFilterRes filterResource = (GPUFilterRes) resourceData;
            gpuFilterRes = filterResource;
            // Keeps the old index so the branch below can tell whether the selection moved.
            int tmp = filterPos;
            filterPos = EndI;

            // Index 0 always re-renders. For example, tapping index 3 after index 0 renders filter
            // 3, and tapping 3 again opens the strength bar. Tapping 0 twice renders both times
            // and never opens the bar.
            if (EndI == 0 || filterPos != tmp) {//滤镜变动了，调节重置
                list = null;
                initadjustlist();
                adjustbar.setList(list);
                // A new filter starts at full strength, 100.
                filterProgress = 100;
                ftype = filterResource.getFilterType();
                dialog.show();
                dialog.setGputype(filterResource.getFilterType());
                // Renders from the cached original, not srcBitmap, so the previous filter and
                // adjustments are dropped.
                GPUFilter.asyncFilterForType(context,
                        CMBitmapIoCache.getBitmapFromRGB(cachename),
                        filterResource.getFilterType(),
                        bitmap -> {
                            // Reads gpuFilterRes when the render finishes, not when it started.
                            dialog.changebit(bitmap, gpuFilterRes.getFilterType(), list);
                            srcBitmap = bitmap;
                            dialog.hide();
                        });
            } else {//滤镜不变化，说明用户再次点击了同一个滤镜，需要进入调整；名字含S的不需要处理
                // Filters whose name contains "S" never open the strength bar.
                if (!resourceData.getName().contains("S")) {
                    addAdjustLayout();//滤镜点击需要调出滤镜调节
                }
            }
        }
    }

    /**
     * Only one bar exists at a time; if it is already showing, this does nothing.
     */
    private void addAdjustLayout() {
        if (adjustBarLayout == null) {
            adjustBarLayout = new CMAdjustBar(context);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            menuparent.addView(adjustBarLayout);
            // The 10 ms delay lets the bar be laid out, so getHeight is real and the slide starts
            // from a full height below its place.
            new Handler().postDelayed(() -> {
                if (adjustBarLayout != null) {
                    adjustBarLayout.setVisibility(View.VISIBLE);
                    adjustBarLayout.clearAnimation();
                    TranslateAnimation trans = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                    trans.setDuration(300);
                    adjustBarLayout.startAnimation(trans);
                }
            }, 10);
            adjustBarLayout.initTextProgress(filterProgress);
            adjustBarLayout.setProgress(filterProgress);
            adjustBarLayout.setCentertv(getResources().getString(R.string.bottom_8filter));
            // Captured when the bar opens, so cancel can restore the strength the user began with.
            final int oldFilterProgress = filterProgress;
            adjustBarLayout.setAdjust_seek_bar(new CMSeekBarView.OnSeekBarChangeListener() {

                @Override
                public void onProgress(int progress) {
                    // Dragging only updates the label; the render waits for onFinished.
                    filterProgress = progress;
                    adjustBarLayout.initTextProgress(filterProgress);
                }

                @Override
                public void onFinished() {
                    adjustAllFilter(filterProgress);
                }
            });
            // Cancel re-renders only if the slider actually moved, then slides the bar away.
            adjustBarLayout.setBtn_adjust_cancel(view -> {
                if (filterProgress != oldFilterProgress) {
                    filterProgress = oldFilterProgress;
                    adjustAllFilter(filterProgress);
                }
                hidefor200();
            });
            adjustBarLayout.setBtn_adjust_enter(view -> hidefor200());
        }

    }

    private int filterProgress;//滤镜调节的进度

    //滤镜的调整
    private void adjustAllFilter(int percent) {
        // Builds a fresh filter for the current type and sets each inner filter's mix from
        // CMAdjustActivity.range(percent, 0, 1). It then renders the group from the cached
        // original, so only strength changes and the chosen filter stays the same.
        dialog.show();
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageFilter filter = GPUFilterFactory.createFilterForType(context, gpuFilterRes.getFilterType());
        // Requires the factory to return a GPUImageFilterGroup for this type; the inner filters
        // are moved into a new group.
        for (GPUImageFilter filter1 : ((GPUImageFilterGroup) filter).getFilters()) {
            filter1.setMix(CMAdjustActivity.range(percent, 0.0f, 1.0f));
            group.addFilter(filter1);
        }

        GPUFilter.asyncFilterForFilter(CMBitmapIoCache.getBitmapFromRGB(cachename), group,
                bitmap -> {
                    dialog.changebit(bitmap, gpuFilterRes.getFilterType(), list);
                    srcBitmap = bitmap;
                    dialog.hide();
                });
    }

    /**
     * True while the bar slides away; cancel and enter ignore taps then, so a double tap cannot
     * restore or commit twice.
     */
    private boolean isAnimation = false;
    /**
     * Adjustment entries indexed by click type: 4 opens the colour chooser, and 8 to 10 are the
     * red, green and blue channels.
     */
    ArrayList<CMBean_Myadjust> list;

    /****************************************************************************************************************************************************************/
    /****************************************************************************************************************************************************************/
    /*****************************************************************************************************************************************************************/
    /*******以下是调节***************************************************************************************************************************************/
    /******************************************************************************************************************************************************************/
    /******************************************************************************************************************************************************************/
    /*******************************************************************************************************************************************************************/
    private RelativeLayout recparent;
    /**
     * Shared by the filter-strength slider and the adjustment sliders; null whenever no bar is on
     * screen.
     */
    private CMAdjustBar adjustBarLayout;
    private View choosecolor;
    private CMAdjustview adjustbar;


    /**
     * 点击事件，adapter  还有banner
     * 参数分别是 什么类型，数据都在里面
     */
    final void AdjustClick(final int clicktype, final CMBean_Myadjust title) {
        // Item 4 shows the colour toolbar instead of a slider; every other type opens the bar.
        if (clicktype == 4) {
            toorBar.setVisibility(VISIBLE);
            choosecolor.setVisibility(VISIBLE);
        } else {
            // If a bar is already open, the tap is ignored.
            if (adjustBarLayout == null) {
                adjustBarLayout = new CMAdjustBar(context);
                adjustBarLayout.setVisibility(View.INVISIBLE);
                menuparent.addView(adjustBarLayout);
                new Handler().postDelayed(() -> {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation trans = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                        trans.setDuration(300);
                        adjustBarLayout.startAnimation(trans);
                    }
                }, 10);
                if (title.getMaxprogress() != 200) {
                    adjustBarLayout.setRightdian();
                } else {
                    adjustBarLayout.setRightdian();
                }
                // A progress of -1 means never adjusted: the thumb starts at getChushi and the
                // label shows 0.
                if (title.getProgress() == -1) {
                    adjustBarLayout.setProgress(title.getChushi());
                    adjustBarLayout.initTextProgress(0);
                } else {
                    if (title.getMaxprogress() == 200) {
                        adjustBarLayout.initTextProgress(title.getProgress());
                        adjustBarLayout.setProgress(title.getProgress());
                    } else {
                        adjustBarLayout.initTextProgress(title.getProgress());
                        adjustBarLayout.setProgress(title.getProgress());
                    }
                }
                adjustBarLayout.setCentertv(title.getName());
                adjustBarLayout.setAdjust_seek_bar(new CMSeekBarView.OnSeekBarChangeListener() {
                    @Override
                    public void onFinished() {
                        setFilter();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // On 200-range sliders, values from -2 to 2 snap to 0 and the thumb moves
                        // there. For example, 2 becomes 0, while 3 stays 3.
                        if (title.getMaxprogress() == 200) {
                            if (-3 < progress && progress < 3) {
                                progress = 0;
                                adjustBarLayout.setProgress(progress);
                            }
                            adjustBarLayout.initTextProgress(progress);
                        } else {
                            adjustBarLayout.initTextProgress(progress);
                        }
                        // Writes straight into the entry; for the colour buttons it is list.get(n)
                        // itself, so setFilter on release sees the new value.
                        title.setProgress(progress);
                    }
                });

                // Cancel puts getOldprogress back into the list entry and re-renders only if the
                // value differs.
                adjustBarLayout.setBtn_adjust_cancel(view -> {
                    if (!isAnimation) {
                        // The three channel types call changecolor on both cancel and confirm.
                        if (clicktype == 8 || clicktype == 9 || clicktype == 10) {
                            adjustbar.changecolor();
                        }

                        // datachange runs when the saved value equals the start value, or when it
                        // is anything other than -1.
                        if (title.getOldprogress() == title.getChushi()) {
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (title.getOldprogress() != -1) {
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (title.getProgress() != title.getOldprogress()) {
                            list.get(clicktype).setProgress(title.getOldprogress());
                            setFilter();
                        } else {
                            list.get(clicktype).setProgress(title.getOldprogress());
                        }
                        hidefor200();
                    }
                });
                // Confirm copies the current progress into oldprogress, so a later cancel returns
                // to this value.
                adjustBarLayout.setBtn_adjust_enter(view -> {
                    if (!isAnimation) {
                        if (clicktype == 8 || clicktype == 9 || clicktype == 10) {
                            adjustbar.changecolor();
                        }
                        // Commits the value; everything after this only refreshes the panel and
                        // closes the bar.
                        title.setOldprogress(title.getProgress());

                        if (title.getProgress() == title.getChushi()) {
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (title.getProgress() != -1) {
                            try {
                                adjustbar.datachange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hidefor200();
                    }
                });
            }
        }
    }


    /**
     * Builds the default eleven entries only when none exist. Each takes an icon pair, a name and
     * a numeric setting of 200 or 100. Their order fixes the indices that AdjustClick and the
     * colour buttons use.
     */
    private void initadjustlist() {
        if (list == null) {
            list = new ArrayList<>();
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_brightness_pressed, context.getString(R.string.adjust_brightness), 200, 0, -1, R.drawable.cm_btn_brightness));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_contrast_pressed, context.getString(R.string.adjust_contrast), 200, 0, -1, R.drawable.cm_btn_contrast));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_warmth_pressed, context.getString(R.string.adjust_warmth), 200, 0, -1, R.drawable.cm_btn_warmth));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_saturation_pressed, context.getString(R.string.adjust_saturation), 200, 0, -1, R.drawable.cm_btn_saturation));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_adjust_color_selected, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_btn_adjust_color));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_highlights_pressed, context.getString(R.string.adjust_highlights), 200, 0, -1, R.drawable.cm_btn_highlights));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_sharpen_pressed, context.getString(R.string.adjust_sharpen), 100, 0, -1, R.drawable.cm_btn_sharpen));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_btn_vignette_pressed, context.getString(R.string.adjust_vignette), 100, 0, -1, R.drawable.cm_btn_vignette));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_red, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_redchange));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_green, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_greenchange));
            list.add(new CMBean_Myadjust(false, R.drawable.cm_adjust_blue, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.cm_adjust_bluechange));
        } else {
            // When entries already exist, they are kept and re-rendered as they are.
            setFilter();
        }
    }


    /**
     * 调节栏向下滑出并移除
     */
    private void hidefor200() {
        // Slides the bar down by its own height over 300 ms, then removes it and sets it to null.
        // The next open therefore builds a fresh bar with new listeners.
        if (adjustBarLayout != null) {
            try {
                TranslateAnimation trans = new TranslateAnimation(0, 0, 0, adjustBarLayout.getHeight());
                trans.setDuration(300);
                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimation = false;
                        adjustBarLayout.setVisibility(GONE);
                        menuparent.removeView(adjustBarLayout);
                        // Setting this to null is what lets addAdjustLayout and AdjustClick create
                        // a bar again.
                        adjustBarLayout = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                adjustBarLayout.startAnimation(trans);
            } catch (Exception e) {
                // If the animation cannot start, the bar is removed at once and isAnimation is
                // cleared so the buttons do not stay blocked.
                e.printStackTrace();
                isAnimation = false;
                if (adjustBarLayout != null) {
                    adjustBarLayout.setVisibility(GONE);
                    menuparent.removeView(adjustBarLayout);
                    adjustBarLayout = null;
                }
            }
        }
    }


    /**
     * Renders every adjustment entry on top of srcBitmap with the current filter type and
     * strength; it does nothing while the list is null.
     */
    private void setFilter() {
        if (list != null) {
            dialog.show();
            CMFilterTask filtertask = new CMFilterTask(ftype, list, context, handler, srcBitmap, dialog, filterProgress);
            filtertask.execute();
        }
    }


    /**
     * Drops the dialog and handler and disposes the filter strip; every render path needs the
     * dialog, so this must be the last call.
     */
    public void destory() {
        dialog = null;
        handler = null;
        if (filterView != null)
            filterView.dispose();
        filterView = null;
    }

    /**
     * Passes the adapter position straight through as the click type, so adapter positions must
     * match list indices.
     */
    private class MyAdapterClick implements CMMyadjustAdapter.MyOnClickListener {

        @Override
        public void onClick(int postion, CMBean_Myadjust title) {
            AdjustClick(postion, title);
        }
    }
}
