/*
 * Crops the single picture held in CMTemplateCollageActivity.cropbitmap with CMCropImageView,
 * letting the user pick the crop from either a ratio list or a shape list. Both CMCropRec lists
 * turn a picked preset into a crop mode by the same rules, and two tabs switch which list is
 * visible. Confirming stores the cropped bitmap in CMBitmapIoCache under
 * "fotocollagepic_adjust.jpg" and returns RESULT_OK after a short delay. Back finishes without
 * setting a result.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMFragmentActivityTemplate;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMCropRec;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMBitmapIoCache;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

public class CMCropForOnepicActivity extends CMFragmentActivityTemplate implements CMMirrorInterface, CMUnused, CMSHARE, CMBACK {

    private CMCropImageView mCropView;  //裁剪View
    private TextView shapetv, scaletv;  //形状、比例
    private ImageView shapeiv, scaleiv; //形状、比例
    private CMCropRec cropRecscale;  //比例
    private CMCropRec cropRecshape;  //形状

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_cropforonepic);
        mCropView = (CMCropImageView) findViewById(R.id.cropImageView);
        // Starting setup: 10dp touch padding, a frame covering the whole image, free crop, and
        // guides shown only while touching.
        mCropView.setTouchPaddingInDp(10);
        mCropView.setInitialFrameScale(1.0f);
        mCropView.setCropMode(CMCropImageView.CropMode.FREE);
        mCropView.setGuideShowMode(CMCropImageView.ShowMode.SHOW_ON_TOUCH);
        // The image comes from a static field of another activity, so it must be set before this
        // screen starts.
        mCropView.setImageBitmap(CMTemplateCollageActivity.cropbitmap);

        findViewById(R.id.btn_crop_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_crop_enter).setOnClickListener(v -> {
            showProcessDialog();
            // The crop is written on the UI thread before the 500 ms post. The post then closes
            // the dialog and returns an empty intent, so the caller reads the result from the
            // cache, not from the intent.
            CMBitmapIoCache.putRGB("fotocollagepic_adjust.jpg", mCropView.getCroppedBitmap());
            mCropView.postDelayed(() -> {
                dismissProcessDialog();
                setResult(RESULT_OK, new Intent());
                finish();
            }, 500);
        });

        RelativeLayout recparent = (RelativeLayout) findViewById(R.id.recparent);
        shapeiv = (ImageView) findViewById(R.id.shapeiv);
        scaleiv = (ImageView) findViewById(R.id.scaleiv);
        shapetv = (TextView) findViewById(R.id.tv_shape);
        scaletv = (TextView) findViewById(R.id.tv_crop);


        shapetv.setOnClickListener(v -> showrec(true));
        scaletv.setOnClickListener(v -> showrec(false));

        // false builds the ratio list and true the shape list, matching the adapter's isshape
        // flag.
        cropRecscale = new CMCropRec(this, false);
        cropRecshape = new CMCropRec(this, true);

        cropRecscale.setSettingItem(res -> {
            // A zero x or y means free crop. Croptype -1 sets a fixed x:y ratio (16 and 9 give
            // CUSTOM 16:9), croptype 1 gives a circle, and any other type uses a mask from the
            // preset's path sized x by y. setpathname comes before setCropMode so the path is in
            // place when the mode is applied.
            if (res.getX() == 0 || res.getY() == 0) {
                mCropView.setCropMode(CMCropImageView.CropMode.FREE);
            } else {
                if (res.getCroptype() == -1) {
                    mCropView.setCropMode(CMCropImageView.CropMode.CUSTOM);
                    mCropView.setCustomRatio(res.getX(), res.getY());
                } else if (res.getCroptype() == 1) {
                    mCropView.setCropMode(CMCropImageView.CropMode.CIRCLE);
                } else {
                    mCropView.setpathname(res.getPath());
                    mCropView.setCropMode(CMCropImageView.CropMode.DIY, res.getX(), res.getY());
                }
            }

        });
        // Same preset-to-mode rules as the ratio list above.
        cropRecshape.setSettingItem(res -> {
            if (res.getX() == 0 || res.getY() == 0) {
                mCropView.setCropMode(CMCropImageView.CropMode.FREE);
            } else {
                if (res.getCroptype() == -1) {
                    mCropView.setCropMode(CMCropImageView.CropMode.CUSTOM);
                    mCropView.setCustomRatio(res.getX(), res.getY());
                } else if (res.getCroptype() == 1) {
                    mCropView.setCropMode(CMCropImageView.CropMode.CIRCLE);
                } else {
                    mCropView.setpathname(res.getPath());
                    mCropView.setCropMode(CMCropImageView.CropMode.DIY, res.getX(), res.getY());
                }
            }
        });
        // The shape list is hidden before both lists are added, and showrec(false) then opens on
        // the ratio tab.
        cropRecshape.setVisibility(View.GONE);
        recparent.addView(cropRecscale);
        recparent.addView(cropRecshape);
        showrec(false);
    }


    /**
     * The active tab shows its marker image and accent-colored label, while the other tab gets
     * grey #666666 text; then the matching list is shown.
     */
    private void showrec(boolean isshape) {
        if (isshape) {
            scaleiv.setVisibility(View.INVISIBLE);
            shapeiv.setVisibility(View.VISIBLE);
            scaletv.setTextColor(Color.parseColor("#666666"));
            shapetv.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            scaleiv.setVisibility(View.VISIBLE);
            shapeiv.setVisibility(View.INVISIBLE);
            scaletv.setTextColor(getResources().getColor(R.color.colorAccent));
            shapetv.setTextColor(Color.parseColor("#666666"));
        }
        changerec(isshape);
    }


    private void changerec(boolean isshape) {
        if (isshape) {
            cropRecscale.setVisibility(View.GONE);
            cropRecshape.setVisibility(View.VISIBLE);
        } else {
            cropRecshape.setVisibility(View.GONE);
            cropRecscale.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the crop view to CMBitmapUtil.RecycleImageView after the activity is destroyed,
        // then drops the reference.
        CMBitmapUtil.RecycleImageView(mCropView);
        mCropView = null;
    }


    @Override
    public void doUnused() {

    }
}
