/*
 * Lets the user cut a region out of a picture, either by drawing a free path or by picking a shape
 * mask, and saves the result as a PNG sticker. The image comes from a shared ACTION_SEND intent or
 * from a "uri" string extra. It is decoded asynchronously and handed to CMNewCutoutLayout.
 * Switching between modes goes through showDiy and showList, which both key off the isdiy flag.
 * The cut button renders and writes the bitmap on a worker thread, then posts COMPLETE to
 * mHandler, which returns the path to the caller and closes the screen on the main thread.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerSwap;
import photo.collage.maker.grid.editor.collagemirror.model.CSPStickerRes;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.utils.CMBitmapIoCache;
import photo.collage.maker.grid.editor.collagemirror.utils.CMPreferencesUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncBitmapCropExecute;
import photo.collage.maker.grid.editor.collagemirror.views.CMCutoutShapeAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.CMCutoutShapeLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMNewCutoutLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CM_CutoutView;

public class CMNewCutoutActivity extends CMFragmentActivityTemplate implements CMMirrorInterface {

    /**
     * Message codes for mHandler: COMPLETE returns the saved path, while ERROR only closes the
     * progress dialog.
     */
    private static final int COMPLETE = 1;
    private static final int ERROR = 0;

    private CMNewCutoutLayout cutoutLayout;
    private FrameLayout btn_cutclear;
    private LinearLayout temptype_ll;
    /**
     * True while free drawing mode is active; it starts true, so showDiy does nothing until
     * showList has set it to false.
     */
    private Boolean isdiy = true;
    private ImageView img_cut;
    private ImageView img_template;
    private Uri imageUri;
    private CMCutoutShapeLayout shapeLayout;
    private TranslateAnimation translateAnimationup;
    private TranslateAnimation translateAnimationdown;
    /**
     * Full path of the last saved full-size PNG; the cut worker thread sets it and setDiyResult
     * reads it.
     */
    private String directory;
    private FrameLayout cutoutContent;
    /**
     * Recycled before each new cut and again in onDestroy.
     */
    private Bitmap resultBitmap; // 用于临时时存储合成的bitmap对象

    private List<String> list = new ArrayList<>();
    /**
     * CMNewDiystickerActivity launches this screen with this request code, and setDiyResult also
     * returns it as the result code.
     */
    public static final int REQUESETIMG = 4132;

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, the main
     * thread; the cut worker posts here to get back onto that thread.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETE:
                    dismissProcessDialog();
                    setDiyResult();
                    break;
                case ERROR:
                    dismissProcessDialog();
                    break;
            }
        }
    };
    /**
     * Hands the saved full-size path back under the "data" extra; CMNewDiystickerActivity adds it
     * to its return list.
     */
    private void setDiyResult() {
        Intent intent = new Intent();
        intent.putExtra("data",directory);
        setResult(REQUESETIMG, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cm_ds_activity_cutout);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // There are two entry paths: another app shares an image with ACTION_SEND, or
        // CMNewDiystickerActivity passes the picked image as a "uri" string extra. A share without
        // EXTRA_STREAM shows a warning and finishes.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            if (intent != null) {
                String path = intent.getStringExtra("uri");
                if (path != null) {
                    imageUri = Uri.parse(path);
                }
            }
        }

        // initView runs even when imageUri is null, so the layout and buttons exist before the
        // bitmap callback fires.
        initView();


        if (imageUri != null) {
            showProcessDialog();
            // Decoding is asynchronous, with 1200 as the size argument; when the bitmap arrives
            // the progress dialog is dismissed and the bitmap becomes the image to cut.
            CMAsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, 1200, bitmap -> {
                dismissProcessDialog();
                if(cutoutLayout != null) {
                    cutoutLayout.setEditBitmap(bitmap);
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
    }
    private void initView() {
        cutoutContent = (FrameLayout) findViewById(R.id.cutout_content);
        temptype_ll = (LinearLayout) findViewById(R.id.temptype_ll);
        // isFrist also records the first run, so the guide overlay appears only on the first
        // launch for as long as the stored preference persists.
        if(isFrist()){
            setGuideLayout();
        }
        cutoutLayout = (CMNewCutoutLayout) findViewById(R.id.layout_cutout_new);

        FrameLayout btn_back = (FrameLayout) findViewById(R.id.btn_cutoutback);
        FrameLayout btn_cut = (FrameLayout) findViewById(R.id.btn_cutout);
        btn_cutclear = (FrameLayout) findViewById(R.id.btn_cutclear);

        FrameLayout btn_diy = (FrameLayout) findViewById(R.id.btn_draw);
        FrameLayout btn_temp = (FrameLayout) findViewById(R.id.btn_shape);
        img_cut = (ImageView) findViewById(R.id.img_cut);
        img_template = (ImageView) findViewById(R.id.img_template);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btn_back.setBackgroundResource(R.drawable.cm_ripple_bg);
            btn_cut.setBackgroundResource(R.drawable.cm_ripple_bg);
        }

        // The shape panel is built in code to fill temptype_ll; shapeLayout is null on a fresh
        // activity, so the panel is added once per instance.
        if (shapeLayout == null) {
            shapeLayout = new CMCutoutShapeLayout(getApplicationContext());
            LinearLayout.LayoutParams lpPanel = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            temptype_ll.addView(shapeLayout, lpPanel);
        }

        btn_diy.setOnClickListener(v -> showDiy());
        btn_temp.setOnClickListener(v -> showList());

        btn_back.setOnClickListener(v -> {
            finish();
        });

        btn_cut.setOnClickListener(v -> {

            if (shapeLayout != null) {
                // Slides the shape panel down by its own height over 200 ms before cutting.
                TranslateAnimation up = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
                up.setDuration(200);
                shapeLayout.startAnimation(up);
            }

            // In drawing mode an empty path leaves nothing to cut, so only a toast is shown; shape
            // mode always goes ahead.
            if (isdiy&&cutoutLayout.isPathNull()) {
                Toast.makeText(CMNewCutoutActivity.this, getText(R.string.diysticker_isnull), Toast.LENGTH_SHORT).show();
            } else {
                // Rendering and file writes run off the main thread, and completion is reported
                // through mHandler rather than by touching views here.
                new Thread(() -> {
                    showProcessDialog();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 释放 resultBitmap
                    if (resultBitmap != null && !resultBitmap.isRecycled()) {
                        // Recycling before replacing keeps only one result bitmap alive across
                        // repeated cuts.
                        resultBitmap.recycle();
                        resultBitmap = null;
                    }
                    resultBitmap = cutoutLayout.getResultBitmap();
                    String appName = CMAppPackages.getAppName();
                    // Full-size and small copies go to sibling folders under external storage,
                    // named from the app name plus the two locations defined in
                    // CMNewDiystickerActivity; mkdirs creates them on first use.
                    String directorys = Environment.getExternalStorageDirectory().getPath()
                            + "/" + appName + CMNewDiystickerActivity.NEW_SAVE_LOCATION;
                    File f2 = new File(directorys);
                    if (!f2.exists()) {
                        f2.mkdirs();
                    }
                    String smallPath = Environment.getExternalStorageDirectory().getPath()
                            + "/" + appName + CMNewDiystickerActivity.NEW_SMALL_SAVE_LOCATION;
                    File f3 = new File(smallPath);
                    if (!f3.exists()) {
                        f3.mkdirs();
                    }
                    // Both copies share one name: for example, millis 123456789 gives
                    // diy_123456789.png in each folder. directory keeps the full-size path for
                    // setDiyResult.
                    String filename = "diy_"+   System.currentTimeMillis()+ ".png";
                    directory = directorys+"/" +filename;
                    String filename2 = smallPath + "/" + filename;
                    // Passes the small path, the full path and resultBitmap to CMBitmapIoCache for
                    // writing.
                    CMBitmapIoCache.putBitmapToPath(filename2, directory, resultBitmap);
                    // COMPLETE makes the handler close the dialog and return the path on the main
                    // thread.
                    mHandler.sendEmptyMessage(CMNewCutoutActivity.COMPLETE);
                }).start();
            }
        });

        btn_cutclear.setOnClickListener(view -> {
            cutoutLayout.clear();
        });

        cutoutLayout.setOnPointerMoveListener(new CM_CutoutView.OnPointerMoveListener() {
            @Override
            public void pointerMove() {

            }
        });

        // Because isdiy starts true, calling showDiy alone would do nothing. showList runs first
        // to flip the flag and wire up the shape panel, then showDiy switches back, so the screen
        // opens in drawing mode. All of this is deferred by 350 ms through mHandler, after
        // setLocationParam receives this activity.
        mHandler.postDelayed(() -> {
            cutoutLayout.setLocationParam(CMNewCutoutActivity.this);
            showList();
            showDiy();
        }, 350);
    }

    /**
     * Switches to drawing mode only when not already in it: swaps both tab icons, enables drawing
     * and shows the clear button.
     */
    private void showDiy() {
        if (!isdiy) {
            isdiy = true;
            Glide.with(getBaseContext())
                    .load(R.drawable.cm_diy_cut_selected_0)
                    .into(img_cut);
            Glide.with(getBaseContext())
                    .load(R.drawable.cm_diy_template)
                    .into(img_template);
            cutoutLayout.setIsDiy(Boolean.valueOf(true));
            cutoutLayout.setDraw(true);
            btn_cutclear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to shape mode only from drawing mode: swaps the icons, sets mask 1 with the flag
     * false, disables drawing, hides the clear button and slides the shape panel in.
     */
    private void showList() {
        if (isdiy)  {
            isdiy = false;
            Glide.with(getApplicationContext())
                    .load(R.drawable.cm_diy_cut_0)
                    .into(img_cut);
            Glide.with(getApplicationContext())
                    .load(R.drawable.cm_diy_template_selected)
                    .into(img_template);
            cutoutLayout.setIsDiy(Boolean.valueOf(false));
            cutoutLayout.setMaskBitmap(1, Boolean.valueOf(false));
            cutoutLayout.setDraw(false);
            btn_cutclear.setVisibility(View.INVISIBLE);

            cutoutLayout.setMaskBitmap(1, Boolean.valueOf(false));
            cutoutLayout.setDraw(false);
            btn_cutclear.setVisibility(View.INVISIBLE);
            // Posted with no delay, so the slide-in runs as a later main-thread message. The
            // animation is created once, using the panel height at that moment, and then reused.
            mHandler.postDelayed(() -> {
                if (null == translateAnimationdown) {
                    translateAnimationdown = new TranslateAnimation(
                            0, 0, shapeLayout.getHeight(), 0);
                }
                translateAnimationdown.setDuration(200);
                temptype_ll.startAnimation(translateAnimationdown);
                temptype_ll.setVisibility(View.VISIBLE);
            }, 0);

            // Registered again each time shape mode is entered. Item 0 returns to drawing mode;
            // any other position applies that mask with the flag set to true.
            shapeLayout.OnItemClickListner(new CMCutoutShapeAdapter.OnItemClickListener() {
                @Override
                public void itemClick(View view, int pos) {
                    if (pos == 0) {
                        showDiy();
                    } else {
                        CMImageRes tag = (CMImageRes) view.getTag();
                        cutoutLayout.setMaskBitmap(pos, Boolean.valueOf(true));
                        showList();
                    }
                }
            });
        }
    }




    /**
     * Copies the given list and map into new collections stored in CMStickerSwap's static fields,
     * then finishes with REQUESETIMG and an empty intent.
     */
    public void openActivity(List<String> stringList1, Map<String, CSPStickerRes> resMap1) {
        Intent i = new Intent();
        CMStickerSwap.stringList = new ArrayList<>(stringList1);
        CMStickerSwap.resMap = new HashMap<>(resMap1);
        setResult(REQUESETIMG, i);
        finish();
    }
    /**
     * Recycles the last cut once the activity is destroyed; the files already written from it are
     * not touched here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放 resultBitmap
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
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
    public void doUnused() {

    }

    private Map<String, CSPStickerRes> resMap = new HashMap<>();

    /**
     * Shows a centered guide image, limited to 600 by 600, over a translucent black overlay;
     * tapping the overlay hides it.
     */
    private void setGuideLayout() {
        cutoutContent.setVisibility(View.VISIBLE);
        ImageView guideImg = new ImageView(CMNewCutoutActivity.this);
        Glide.with(getApplicationContext())
                .load(R.drawable.cm_guide)
                .override(600,600)
                .into(guideImg);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        cutoutContent.addView(guideImg, params);
        cutoutContent.setBackgroundColor(Color.parseColor("#99000000"));
        cutoutContent.setOnClickListener(v -> {
            cutoutContent.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Returns true when the "diy"/"first" preference isn't "1" and stores "1" at once, so any
     * later call, even in the same run, returns false.
     */
    private boolean isFrist() {
        String value = CMPreferencesUtil.get(getApplicationContext(), "diy", "first");
        if ("1".equals(value)) {
            return false;
        } else {
            first();
            return true;
        }
    }

    private void first() {
        CMPreferencesUtil.save(getApplicationContext(), "diy", "first", "1");
    }
}
