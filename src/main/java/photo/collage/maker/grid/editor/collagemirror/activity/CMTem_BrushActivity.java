/*
 * Lets the user paint over a bitmap that CMTemplateCollageActivity hands over through its static
 * brushBitmap field. The painting comes back through the static result field, and the painted
 * area's bounds come back as intent extras. onCreate reads the source size, wires the views,
 * builds four brush adapters and registers the click handlers. onStart then sizes the brush view
 * once, after a 500 ms delay. The tool buttons swap the list's adapter and the view's brush
 * resource, the back and go buttons step the view's history, and resetchangbt keeps their enabled
 * state in step with that history.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMBackGroundBrushManager;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMBaseBrushManager;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMBaseBrushManagerxu;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMBrushRes;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMDissolveBrushView;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMOuterGlowBrushManager;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMShapeBrushManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.CMBrushAdapter_color;
import photo.collage.maker.grid.editor.collagemirror.views.CMRecItemDecoration;

public class CMTem_BrushActivity extends CMFragmentActivityTemplate implements CMMirrorInterface {
    private CMDissolveBrushView brushView;
    private Bitmap srcBitmap;
    private ImageView btn_back, btn_go;
    private View btn_sure;
    private View recparent;
    private ImageView brush, brush2, brush3, brush4, eraser;
    /**
     * Source bitmap size, passed to the brush view in onStart; it stays 0 when the handed-over
     * bitmap is null or recycled.
     */
    private int w, h;
    private ImageView imgshow;
    private RecyclerView myrec2;
    /**
     * The painted bitmap, which the caller reads after RESULT_OK; it is set to null when nothing
     * was painted.
     */
    public static Bitmap result;
    /**
     * Guards onStart so that the delayed setup runs once per instance, not each time the activity
     * returns to the foreground.
     */
    private boolean isShareed = false;
    /**
     * True while the eraser is the chosen tool; it blocks choosing the eraser again and is reset
     * when a brush tool or a brush item is picked.
     */
    private boolean isclear = false;
    private CMBrushAdapter_color adapter_color, adapter_color2,
            adapter_color3, adapter_color4;
    /**
     * Tool buttons in the order brush, brush2, brush3, brush4, eraser; this index is the selepos
     * passed to changeimg and the index into imgs and imgs_selected.
     */
    private ImageView[] brushs;
    private TextView tv_progress;
    /**
     * Last chosen tool index, used to skip re-applying the same brush; it starts at 0 to match the
     * first brush being selected at startup.
     */
    private int oldselepos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_tem__brush);
        getintent();
        init();
        // Runs after init because it sets a brush resource on brushView, which init looks up.
        initrec2();
        setclick();
    }

    private void getintent() {
        srcBitmap = CMTemplateCollageActivity.brushBitmap;
        // The size is read only from a usable bitmap; otherwise w and h keep their default of 0.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            w = srcBitmap.getWidth();
            h = srcBitmap.getHeight();
        }
    }

    protected void onStart() {
        super.onStart();
        if (!isShareed) {
            if (srcBitmap != null) {
                showProcessDialog();
                // Posted 500 ms later on the brush view while a progress dialog shows; the preview
                // image then takes the brush view's layout params so that both cover the same
                // area.
                brushView.postDelayed(() ->
                        {
                            brushView.setBitmap(w, h);
                            dismissProcessDialog();
                            imgshow.setImageBitmap(srcBitmap);
                            imgshow.setLayoutParams(brushView.getLayoutParams());
                       }
                        , 500);
            }

            // Set even when srcBitmap is null, so later starts do not try the setup again.
            isShareed = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    private void init() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_go = (ImageView) findViewById(R.id.btn_go);
        btn_sure = findViewById(R.id.btn_sure);
        recparent = findViewById(R.id.recparent);
        brush = (ImageView) findViewById(R.id.brush);
        brush2 = (ImageView) findViewById(R.id.brush2);
        brush3 = (ImageView) findViewById(R.id.brush3);
        brush4 = (ImageView) findViewById(R.id.brush4);
        brushView = (CMDissolveBrushView) findViewById(R.id.dissolve_brush);
        View img_sure = findViewById(R.id.img_sure);

        CMClickStyle.setClickStyle(btn_go);
        CMClickStyle.setClickStyle(btn_back);
        CMClickStyle.setClickStyle(btn_sure, img_sure);

        // Starting brush size of 10 dp in pixels, until the seek bar is moved.
        brushView.setBrushSize(CMScreenInfoUtil.dip2px(this, 10));
        brushView.setClickListener(new CMDissolveBrushView.ClickListener() {
            @Override
            public void onUp() {
                // Each finished stroke changes the history, so the back and go buttons are
                // refreshed here.
                resetchangbt();
            }

            @Override
            public void onDown() {
            }
        });
        SeekBar brush_size_adjust = (SeekBar) findViewById(R.id.brush_size_adjust);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        brush_size_adjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int minsize = CMScreenInfoUtil.dip2px(
                        getApplicationContext(), 2);
                int maxsize = CMScreenInfoUtil.dip2px(
                        getApplicationContext(), 24);

                // Maps progress 0..100 linearly onto 2..24 dp in pixels; for example, progress 50
                // gives 2 + 0.5 × 22, about 13 dp.
                brushView.setBrushSize(minsize + (progress / 100f)
                        * (maxsize - minsize));
                tv_progress.setText(progress + "");
            }
        });

        imgshow = (ImageView) findViewById(R.id.imgshow);

        eraser = (ImageView) findViewById(R.id.eraser);

        findViewById(R.id.gallery_back).setOnClickListener(v -> finish());

        // Sets the back and go buttons' starting state before any stroke.
        resetchangbt();

    }


    /**
     * For the eraser, it clears the brush resource and hides the list, and does nothing when no
     * brush stroke exists or the eraser is already on. For a brush, it shows that brush's adapter
     * and applies the resource the adapter currently uses, and does nothing when selepos equals
     * the last choice.
     */
    private void changeimg(boolean iserase, int selepos) {
        if (iserase) {
            if (brushView.isNoBrush() || isclear) {
                return;
            }
            brushView.setSelectBrushRes(null);
            recparent.setVisibility(View.GONE);
            setbrushchoose(selepos);
            isclear = !isclear;
        } else {
            if (oldselepos == selepos) {
                return;
            }
            // Index to adapter: 0 → adapter_color, 1 → adapter_color4, 2 → adapter_color3, 3 →
            // adapter_color2.
            if (selepos == 3) {
                myrec2.setAdapter(adapter_color2);
            } else if (selepos == 2) {
                myrec2.setAdapter(adapter_color3);
            } else if (selepos == 1) {
                myrec2.setAdapter(adapter_color4);
            } else {
                myrec2.setAdapter(adapter_color);
            }

            // Same mapping as above, so the applied resource comes from the adapter just shown.
            if (selepos == 3) {
                brushView.setSelectBrushRes(adapter_color2.getUseres());
            } else if (selepos == 0) {
                brushView.setSelectBrushRes(adapter_color.getUseres());
            } else if (selepos == 1) {
                brushView.setSelectBrushRes(adapter_color4.getUseres());
            } else {
                brushView.setSelectBrushRes(adapter_color3.getUseres());
            }
            recparent.setVisibility(View.VISIBLE);
            setbrushchoose(selepos);
            isclear = false;
        }
        // Recorded for both tools, so after the eraser (4) a click on any brush passes the
        // same-index check.
        oldselepos = selepos;
    }

    private int[] imgs, imgs_selected;

    /**
     * Gives the chosen button its selected image and a zero bottom margin, and every other button
     * its plain image and a -8 dp bottom margin; each button's layout params must be
     * RelativeLayout params.
     */
    private void setbrushchoose(int selepos) {
        for (int i = 0; i < brushs.length; i++) {
            if (i == selepos) {
                brushs[i].setImageResource(imgs_selected[i]);
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) brushs[i]
                        .getLayoutParams();
                lParams.bottomMargin = 0;
                brushs[i].setLayoutParams(lParams);
            } else {
                brushs[i].setImageResource(imgs[i]);
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) brushs[i]
                        .getLayoutParams();
                lParams.bottomMargin = (int) (-8 * CMFotoCollageApplication.dpsize);
                brushs[i].setLayoutParams(lParams);
            }
        }
    }

    private void initrec2() {
        // Both arrays are indexed like brushs and need five entries each.
        imgs = new int[]{R.drawable.cm_btn_addbrush_old,
                R.drawable.cm_btn_brush2, R.drawable.cm_btn_brush3,
                R.drawable.cm_btn_brush4, R.drawable.cm_btn_erase_};
        imgs_selected = new int[]{R.drawable.cm_btn_addbrush_old_selected,
                R.drawable.cm_btn_brush2_selected, R.drawable.cm_btn_brush3_selected,
                R.drawable.cm_btn_brush4_selected, R.drawable.cm_btn_erase_selected};

        myrec2 = (RecyclerView) findViewById(R.id.myrec2);
        CMBackGroundBrushManager back_man = CMBackGroundBrushManager.getSingletManager(this);
        CMBaseBrushManager back_man2 = CMBaseBrushManager.getSingletManager(this);
        // The first adapter draws from two managers; each of the others takes one.
        adapter_color = new CMBrushAdapter_color(this, back_man2, back_man);
        adapter_color2 = new CMBrushAdapter_color(this, CMShapeBrushManager.getSingletManager(this), true);

        adapter_color3 = new CMBrushAdapter_color(this, CMOuterGlowBrushManager.getSingletManager(this));
        adapter_color4 = new CMBrushAdapter_color(this, CMBaseBrushManagerxu.getSingletManager(this));


        // Every item click applies the picked resource and clears isclear, so the eraser can be
        // chosen again afterwards.
        adapter_color.setOnItemClickListener((position, res) -> {
            brushView.setSelectBrushRes((CMBrushRes) res);
            sendclickmsg();
        });
        adapter_color2.setOnItemClickListener((position, res) -> {
            brushView.setSelectBrushRes((CMBrushRes) res);
            sendclickmsg();
        });
        adapter_color3.setOnItemClickListener((position, res) -> {
            brushView.setSelectBrushRes((CMBrushRes) res);
            sendclickmsg();
        });
        adapter_color4.setOnItemClickListener((position, res) -> {
            brushView.setSelectBrushRes((CMBrushRes) res);
            sendclickmsg();
        });

        myrec2.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // Starts on the first brush's list with the base manager's first resource, matching
        // setbrushchoose(0) in setclick.
        myrec2.setAdapter(adapter_color);
        brushView.setSelectBrushRes(back_man2.getRes(0));
        myrec2.addItemDecoration(new CMRecItemDecoration());
    }

    private void setclick() {
        btn_go.setOnClickListener(v -> brushchange(false));
        btn_back.setOnClickListener(v -> brushchange(true));
        btn_sure.setOnClickListener(v -> dosure());
        // The numbers are indices into brushs and into the image arrays.
        eraser.setOnClickListener(v -> changeimg(true, 4));
        brush.setOnClickListener(v -> changeimg(false, 0));
        brush2.setOnClickListener(v -> changeimg(false, 1));
        brush3.setOnClickListener(v -> changeimg(false, 2));
        brush4.setOnClickListener(v -> changeimg(false, 3));


        // Must be filled before setbrushchoose(0) below runs.
        brushs = new ImageView[]{brush, brush2, brush3, brush4, eraser};

        int dpsize30 = (int) (30 * CMFotoCollageApplication.dpsize);
        int dpsize36 = (int) (36 * CMFotoCollageApplication.dpsize);

        // Only the first brush loads its selected image, matching the initial selection.
        Glide.with(this).load(R.drawable.cm_btn_addbrush_old_selected).override(dpsize30, dpsize36).into(brush);
        Glide.with(this).load(R.drawable.cm_btn_brush2).override(dpsize30, dpsize36).into(brush2);
        Glide.with(this).load(R.drawable.cm_btn_brush3).override(dpsize30, dpsize36).into(brush3);
        Glide.with(this).load(R.drawable.cm_btn_brush4).override(dpsize30, dpsize36).into(brush4);
        Glide.with(this).load(R.drawable.cm_btn_erase_).override(dpsize30, dpsize36).into(eraser);

        setbrushchoose(0);
    }

    /**
     * Back calls backHistory and go calls removeHistory; either one changes what is left to step
     * through, so the buttons are refreshed afterwards.
     */
    private void brushchange(boolean isback) {
        if (isback) {
            brushView.backHistory();
        } else {
            brushView.removeHistory();
        }
        resetchangbt();
    }

    private void sendclickmsg() {
        isclear = false;
    }

    /**
     * btn_back is enabled unless cannotRedo is true, and btn_go is enabled unless isNoBrush is
     * true. When the eraser is on and nothing can be stepped back, the eraser icon reverts to its
     * plain image.
     */
    private void resetchangbt() {
        if (brushView.cannotRedo()) {
            btn_back.setImageResource(R.drawable.cm_brush_back);
            btn_back.setClickable(false);

            if (isclear) {
                eraser.setImageResource(R.drawable.cm_btn_erase_);
            }
        } else {
            btn_back.setImageResource(R.drawable.cm_brush_back_enable);
            btn_back.setClickable(true);
        }
        if (brushView.isNoBrush()) {
            btn_go.setImageResource(R.drawable.cm_brush_go);
            btn_go.setClickable(false);
        } else {
            btn_go.setImageResource(R.drawable.cm_brush_go_enable);
            btn_go.setClickable(true);
        }

    }

    private void dosure() {

        result = brushView.getbrushbitmap(20);
        if (result != null && !result.isRecycled()) {
            boolean isempty = false;
            try{
                // Compares the result with a new blank bitmap of the same size and config to
                // detect that nothing was painted; if that allocation runs out of memory, the
                // result counts as not empty.
                isempty = result.sameAs(Bitmap.createBitmap(result.getWidth(),result.getHeight(),result.getConfig()));
            }catch(OutOfMemoryError memoryError){
                memoryError.printStackTrace();
            }
            if (isempty) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                result = null;
                CMTemplateCollageActivity.brushBitmap = null;
                finish();
            } else {
                Intent data = new Intent();
                // The top-left of the painted area comes from the view's minx and miny, and the
                // view's full width and height are sent as floats.
                data.putExtra("topx", brushView.minx);
                data.putExtra("topy", brushView.miny);
                data.putExtra("allx", (float) brushView.getWidth());
                data.putExtra("ally", (float) brushView.getHeight());
                setResult(RESULT_OK, data);
                // The handed-over bitmap reference is cleared on each of the three exit paths.
                CMTemplateCollageActivity.brushBitmap = null;
                finish();
            }
        } else {
            CMTemplateCollageActivity.brushBitmap = null;
            finish();
        }

    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes of the brush view, then recycles the preview image through CMBitmapUtil;
        // srcBitmap is only dropped as a reference here.
        if (brushView != null) {
            brushView.dispose();
        }

        CMBitmapUtil.RecycleImageView(imgshow);
        srcBitmap = null;
    }


    @Override
    public void doUnused() {

    }

    @Override
    public void back() {
        super.back();
    }

    @Override
    public void share() {
        super.share();
    }
}
