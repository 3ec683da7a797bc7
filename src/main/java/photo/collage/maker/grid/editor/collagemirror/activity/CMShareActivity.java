/*
 * Shows the finished image held in the static CMSwapBitmap.swapIn, lets the user save it, and then
 * share it or open it full size. CMSaveToSD does the saving and reports back through a listener,
 * which stores the saved path in sharePath and updates the views. The share buttons, the preview
 * tap and the back confirmation all check sharePath. While it is null, a share tap saves instead
 * of sharing, a preview tap does nothing, and leaving asks for confirmation. The share helpers
 * receive the in-memory bitmap, not the saved file. onDestroy drops the static bitmap reference.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.CMExitDialog;
import photo.collage.maker.grid.editor.collagemirror.other.CMSwapBitmap;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.save.CMSaveDIR;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.save.CMSaveDoneListener;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.save.CMSaveToSD;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share.CMShareTag;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share.CMShareToApp;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share.CMShareToFacebook;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share.CMShareToInstagram;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share.CMShareToMail;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.share.CMShareToNoTagApp;
import photo.collage.maker.grid.editor.collagemirror.views.CMCropImageView;
import photo.collage.maker.grid.editor.collagemirror.views.rate.CMRateAgent;

public class CMShareActivity extends CMFragmentActivityTemplate implements CMMirrorInterface {

    /**
     * Path returned by the last successful save. It stays null until the onSaveDone callback in
     * toSaveImage assigns it, and it is never reset afterwards.
     */
    private String sharePath;
    private ImageView Message_img;
    private ImageView facebook_img;
    private ImageView whats_img;
    private ImageView ins_img;
    private ImageView other_img;
    /**
     * Created while the activity is constructed, so runnables posted to it run on that thread's
     * looper, where view changes are allowed.
     */
    private final Handler handler = new Handler();

    /**
     * Makes the system bars transparent and draws content behind them. The API 19
     * translucent-status flag is set first and then cleared again on API 21+, where transparent
     * bar colors and layout flags are used instead.
     */
    private void addBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        // Removes any fullscreen window flag so the status bar stays part of the window layout.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addBar();
        setContentView(R.layout.cm_share_view_new);

        // Runs after addBar, and setSystemUiVisibility replaces the whole flag set, so the layout
        // flags addBar set on API 21+ are overwritten here.
        hideBottomUIMenu();


        // If the editor's bitmap is missing or recycled, the user is told the save failed and
        // finish() is requested. The method still continues: initview runs, and the second check
        // below skips the preview load.
        if (CMSwapBitmap.swapIn == null || CMSwapBitmap.swapIn.isRecycled()) {
            //如果图片在编辑界面丢失了
            final Toast imgError = Toast.makeText(this, getText(R.string.warning_failed_save), Toast.LENGTH_LONG);
            imgError.show();
            this.finish();
        }
        initview();
        if (CMSwapBitmap.swapIn != null && !CMSwapBitmap.swapIn.isRecycled()) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Recompresses to JPEG at quality 50 only to feed the thumbnail. The file that is
                // saved comes from the original bitmap in toSaveImage.
                CMSwapBitmap.swapIn.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] bt = baos.toByteArray();

                int wid = CMScreenInfoUtil.dip2px(this, 90);
                // Loaded with the application context, so the request follows the application
                // lifecycle rather than this activity's. The override asks Glide for a 90dp
                // square.
                Glide.with(getApplicationContext())
                        .load(bt)
                        .override(wid, wid)
                        .into(saveImage);
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback when compression or the Glide call throws: show the full bitmap
                // directly, and if that also throws, show only a generic toast.
                try {
                    saveImage.setImageBitmap(CMSwapBitmap.swapIn);
                } catch (Exception e2) {
                    Toast.makeText(this, "there are some error occured ", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    private ImageView saveImage;

    /**
     * Wires the save button, the five share icons, the preview, back and home, then starts the
     * rate prompt. Listeners read sharePath when clicked, not when registered, so they pick up the
     * path once a save finishes.
     */
    private void initview() {

        findViewById(R.id.root_layout);
        View save_rl = findViewById(R.id.save_rl);
        save_rl.setOnClickListener(view -> toSaveImage());
        CMClickStyle.setClickSpring(save_rl,getApplicationContext());
        TextView save_tv = (TextView) findViewById(R.id.save_tv);
        save_tv.setTypeface(CMFotoCollageApplication.TextFont);

        TextView save_tv2 = (TextView) findViewById(R.id.save_tv_2);
        save_tv2.setTypeface(CMFotoCollageApplication.TextFont);

        TextView share_to_tv = (TextView) findViewById(R.id.share_to_tv);
        share_to_tv.setTypeface(CMFotoCollageApplication.TextFont);

        Message_img = (ImageView) findViewById(R.id.share_to_message);
        whats_img = (ImageView) findViewById(R.id.share_to_whats);
        ins_img = (ImageView) findViewById(R.id.share_to_ins);
        other_img = (ImageView) findViewById(R.id.share_to_other);
        facebook_img = (ImageView) findViewById(R.id.share_to_facebook);

        CMClickStyle.setClickStyle(Message_img);
        CMClickStyle.setClickStyle(whats_img);
        CMClickStyle.setClickStyle(ins_img);
        CMClickStyle.setClickStyle(other_img);
        CMClickStyle.setClickStyle(facebook_img);


        // Each icon passes a flag to share(): message 1, whats 2, ins 4, other 0, facebook 3.
        Message_img.setOnClickListener(view -> share(1));
        whats_img.setOnClickListener(view -> share(2));
        ins_img.setOnClickListener(view -> share(4));
        other_img.setOnClickListener(view -> share(0));

        facebook_img.setOnClickListener(view -> share(3));


        View button5 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cm_share_ad_close, null);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        lp2.setMargins(CMScreenInfoUtil.dip2px(this, 10), CMScreenInfoUtil.dip2px(this, 0), CMScreenInfoUtil.dip2px(this, 10), CMScreenInfoUtil.dip2px(this, 0));
        saveImage = (ImageView) findViewById(R.id.save_image);

        // A tap does nothing until a save has produced a path. After that, it opens a viewer with
        // the path under the "shareUri" extra, the key both viewers read; the static
        // CMLongpicActivity.islongpic chooses the long-picture viewer.
        saveImage.setOnClickListener(view -> {

            if (sharePath == null) {
                return;
            }

            if (CMLongpicActivity.islongpic) {
                Intent intent = new Intent(CMShareActivity.this, CMShareLongpicActivity.class);
                intent.putExtra("shareUri", sharePath);
                startActivity(intent);
            } else {
                Intent intent = new Intent(CMShareActivity.this, CMSharePhotoActivity.class);
                intent.putExtra("shareUri", sharePath);
                startActivity(intent);
            }
        });

        //back button op


        findViewById(R.id.save_back_ll).setOnClickListener(view -> dialogCancel());

        View bache_btn = findViewById(R.id.save_back_home);


        // Resets the static CMCropImageView.cropRect, then picks the index action matching the app
        // name. CLEAR_TASK with NEW_TASK replaces the whole task with that screen. If the name
        // matches none of the four, nothing starts and this screen stays open.
        bache_btn.setOnClickListener(view -> {
            CMCropImageView.cropRect = null;
            // 返回
            if (CMFotoCollageApplication.getIsWhichApp().equals("CollageMirror")) {
                Intent intent = new Intent();
                intent.setAction("collagemirror_index").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            } else if (CMFotoCollageApplication.getIsWhichApp().equals("PhotoEditor")) {
                Intent intent = new Intent();
                intent.setAction("photoeditor_index").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            } else if (CMFotoCollageApplication.getIsWhichApp().equals("FotoCollage")) {
                Intent intent = new Intent();
                intent.setAction("fotocollage_index").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            } else if (CMFotoCollageApplication.getIsWhichApp().equals("InSquare")) {
                Intent intent = new Intent();
                intent.setAction("insquare_index").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            }
        });
        CMClickStyle.setClickStyle(findViewById(R.id.save_back_home));

        //AD
        View savAdView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cm_share_award_ad, null);
        TextView save_award = (TextView) savAdView.findViewById(R.id.award_name);
        save_award.setTypeface(CMFotoCollageApplication.TextFont);


        FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl3.leftMargin = CMScreenInfoUtil.dip2px(CMFotoCollageApplication.context, 10);
        fl3.rightMargin = CMScreenInfoUtil.dip2px(CMFotoCollageApplication.context, 10);


        //好评
        startRate();


    }

    /**
     * Asks for confirmation only while nothing has been saved. OK dismisses and finishes, Cancel
     * only dismisses. Once sharePath is set, the activity finishes at once.
     */
    private void dialogCancel() {

        if (sharePath == null) {

            CMExitDialog exitDialog = new CMExitDialog(this);
            exitDialog.show();
            exitDialog.setMessage("Picture not saved, confirm return？");
            exitDialog.setBtnOkListener(CMFotoCollageApplication.TextFont, v -> {
                exitDialog.dismiss();
                finish();
            });
            exitDialog.setBtnCancelListener(CMFotoCollageApplication.TextFont, v -> {
                exitDialog.dismiss();
            });
        } else {
            finish();

        }
    }

    private void payforad() {

    }

    private void startRate() {
        CMRateAgent rateAgent = new CMRateAgent();
        rateAgent.showRateDialog(this, true, false);
    }

    /**
     * Reloads the five share icons on every start, including each return from a share target.
     */
    @Override
    protected void onStart() {

        super.onStart();

        Glide.with(CMShareActivity.this)
                .load(R.drawable.cm_facebook_img)
                .into(facebook_img);
        Glide.with(CMShareActivity.this)
                .load(R.drawable.cm_what_img)
                .into(whats_img);
        Glide.with(CMShareActivity.this)
                .load(R.drawable.cm_other_img)
                .into(other_img);
        Glide.with(CMShareActivity.this)
                .load(R.drawable.cm_ins_img)
                .into(ins_img);
        Glide.with(CMShareActivity.this)
                .load(R.drawable.cm_message_img)
                .into(Message_img);


    }

    /**
     * notify is a string resource id. The toast appears one second later, built on the application
     * context so it does not depend on this activity still being alive. Any exception is printed
     * and dropped.
     */
    private void dotoast(final int notify) {
        handler.postDelayed(() -> {
            try {
                KLog.e();
                Toast notifyToast = Toast.makeText(CMFotoCollageApplication.context, notify, Toast.LENGTH_LONG);
                notifyToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Clears the static reference without recycling the bitmap. A later CMShareActivity opened
     * with no new bitmap therefore takes the error branch in onCreate.
     */
    @Override
    public void onDestroy() {

        if (CMSwapBitmap.swapIn != null && !CMSwapBitmap.swapIn.isRecycled()) {
            CMSwapBitmap.swapIn = null;
        }



        super.onDestroy();
    }



    /**
     * The first tap on any share icon only saves. Later taps dispatch on the flag; for example,
     * other_img passes 0 and reaches toMoreImage.
     */
    private void share(int flag) {
        try {
            if (sharePath == null) {
                toSaveImage();
            } else {
                switch (flag) {
                    case 0:
                        toMoreImage();
                        break;
                    case 1:
                        toMessageImage();
                        break;
                    case 2:
                        toWhatsApp();
                        break;
                    case 3:
                        toFaceBookImage();
                        break;
                    case 4:
                        toInsImage();
                        break;
                    // Any unknown flag, such as 7, falls back to the generic chooser, same as 0.
                    default:
                        toMoreImage();
                        break;

                }
            }
        } catch (final Exception e) {

            e.printStackTrace();
            Toast imgError = Toast.makeText(this, getText(R.string.warning_failed_save), Toast.LENGTH_LONG);
            imgError.show();
        }
    }

    /**
     * Shows the home button as soon as saving starts, before the result is known.
     */
    private void toSaveImage() {

        findViewById(R.id.save_back_home).setVisibility(View.VISIBLE);
        Bitmap.CompressFormat format;
        // The static ispng flag from CMTemplateCollageActivity chooses PNG; otherwise the file is
        // JPEG.
        if (CMTemplateCollageActivity.ispng)
            format = Bitmap.CompressFormat.PNG;
        else
            format = Bitmap.CompressFormat.JPEG;


        CMSaveToSD.saveImage(CMShareActivity.this, CMSwapBitmap.swapIn, CMSaveDIR.APPDIR, format, new CMSaveDoneListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                // Stored before the post, so the posted runnable and later clicks all see the new
                // path. A null path leaves the views unchanged.
                sharePath = path;

                handler.post(() -> {
                    if (sharePath != null) {
                        // Switches the save area to its saved state: mask shown, save button
                        // hidden, second row shown, label changed to the saved text.
                        findViewById(R.id.save_image_mask).setVisibility(View.VISIBLE);
                        findViewById(R.id.save_rl).setVisibility(View.INVISIBLE);
                        findViewById(R.id.save_rl_2).setVisibility(View.VISIBLE);
                        TextView save_tv = (TextView) findViewById(R.id.save_tv);
                        save_tv.setTypeface(CMFotoCollageApplication.TextFont);
                        save_tv.setText(getString(R.string.saved));


                        Toast.makeText(CMShareActivity.this,
                                getString(R.string.save) + ":" + sharePath,
                                Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(() -> {

                        }, 1000);
                    }
                });
            }

            @Override
            public void onSavingException(final Exception e) {
                e.printStackTrace();
                handler.post(() -> {

                    Toast imgError = Toast.makeText(CMShareActivity.this,
                            getText(R.string.warning_failed_save), Toast.LENGTH_LONG);
                    imgError.show();

                });
            }
        });

    }

    public void toInsImage() {
        // Shares the in-memory bitmap; the saved file at sharePath is not passed.
        CMShareToInstagram.shareImage(this, CMSwapBitmap.swapIn, true);
    }


    private void toMoreImage() {

        // 更多选择-----
        CMShareToNoTagApp.shareImage(this, CMSwapBitmap.swapIn);
    }

    private void toFaceBookImage() {

        CMShareToFacebook.shareImage(this, CMSwapBitmap.swapIn);

    }

    /**
     * The message target goes through CMShareToFacebook's bitmap method, not through CMShareToApp.
     */
    private void toMessageImage() {
        CMShareToFacebook.shareImageToMessageFromBitmap(this, CMSwapBitmap.swapIn);
    }


    public void toTwitterImage() {

        // Targets the app by package name with the "sharetw" string; toWhatsApp passes the same
        // string with a different package.
        CMShareToApp.shareImage(this, "com.twitter.android", "sharetw",
                CMShareTag.getDefaultTag(this), CMSwapBitmap.swapIn);
    }

    public void toMailImage() {
        CMShareToMail.shareImage(this, CMSwapBitmap.swapIn);
    }

    private void toWhatsApp() {

        CMShareToApp.shareImage(this, "com.whatsapp", "sharetw",
                CMShareTag.getDefaultTag(this), CMSwapBitmap.swapIn);
    }


    /**
     * Builds a confirmation dialog whose title resource becomes its message. The negative button
     * adds no action beyond the dialog's own dismissal. The positive button returns home like the
     * home button, except that any unmatched app name falls to fotocollage_index.
     */
    public void AlertDialog(int title, int negative, int positive) {

        AlertDialog alert = new AlertDialog.Builder(CMShareActivity.this).setMessage(title).setNegativeButton(negative, (arg0, arg1) -> {

        }).setPositiveButton(positive, (dialog, which) -> {

            // 返回
            CMCropImageView.cropRect = null;
            if (CMFotoCollageApplication.getIsWhichApp().equals("CollageMirror")) {
                Intent intent = new Intent();
                intent.setAction("collagemirror_index").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            } else if (CMFotoCollageApplication.getIsWhichApp().equals("PhotoEditor")) {
                Intent intent = new Intent();
                intent.setAction("photoeditor_index").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            } else {
                Intent intent = new Intent();
                intent.setAction("fotocollage_index").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
            }

        }).create();
        // Shown first, because an AlertDialog's message view and buttons are only created once it
        // is shown; the lookups below rely on that.
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#4E4E4E"));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#8C8C8C"));

        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF4081"));
        // Reaches the private mAlert controller and its mTitleView by reflection to restyle the
        // title. If either field is absent, the exception is printed and the dialog keeps its
        // default title style.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alert);
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            if (mTitleView != null) {
                mTitleView.setTextSize(16);
                mTitleView.setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 12–18 only the navigation bar is hidden. On 19+ both bars are hidden in sticky
     * immersive mode, where a swipe shows them temporarily and they hide again.
     */
    @SuppressLint("InlinedApi")
    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void share() {
        super.share();
    }

    @Override
    public void back() {
        super.back();
    }

    @Override
    public void doUnused() {
    }


    /**
     * Consumes the back key and routes it through dialogCancel, so the unsaved-image confirmation
     * also guards the hardware button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogCancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
