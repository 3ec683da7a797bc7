/*
 * Runs the settings screen: a list of setting rows, an about panel and two overlay panels (image
 * quality and language) that are added to the bottom frame only when needed. A row click reaches
 * the lambda in initRec, which uses the row id to open an overlay, the rating dialog, feedback or
 * an external profile link. The qualityLayout and chooselanguageLayout fields are non-null exactly
 * while their overlay is attached, and both the add/remove methods and onKeyDown rely on that. The
 * back key closes the topmost layer first (about panel, then quality, then language) and finishes
 * the activity only when nothing is open.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.CMSettingBean;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;
import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.share.CMShareOtherApp;
import photo.collage.maker.grid.editor.collagemirror.views.rate.CMFeedback;
import photo.collage.maker.grid.editor.collagemirror.views.rate.CMRateAgent;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMChooselanguageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMQualityLayout;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMSettingAdapter;

public class CMSetingActivity
        extends CMFragmentActivityTemplate implements CMMirrorInterface, CMBACK, CMSHARE {
    public static final int Getgoogleinfo = 3;
    int HasConnect = -111;
    private FrameLayout aboutLayout;
    private FrameLayout bottom;
    /**
     * Used to post the error toast from toFacebookOrInstagram onto the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Null whenever the quality overlay is not attached; addQualityLayout and removeQualityLayout
     * keep this in step with the bottom frame.
     */
    private CMQualityLayout qualityLayout;
    private CMChooselanguageLayout chooselanguageLayout;
    /**
     * Assigned in initRec before initData runs, because the save-path row shows this string.
     */
    private String directory;
    String queryPurchases = "";

    @SuppressLint("HandlerLeak")
    private final Handler mhanler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mhanler.sendEmptyMessageDelayed(msg.what + 1, 100);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_setting);
        // initView must come before initButton, because the listeners in initButton read the
        // aboutLayout field that initView assigns.
        initView();
        initButton();
        initRec();

        // On small screens the about text panel is given a fixed size by fitSmallScreen.
        if (CMSysConfig.isMinScreen()) {
            fitSmallScreen();
        }
        initgoogle();
    }

    private void initRec() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.setting_rcy);
        String name = CMAppPackages.getAppName();
        // Must be set before initData on the next line; the save-path row (id 9) copies this path,
        // for example "<storage root>/<app name>".
        directory = Environment.getExternalStorageDirectory().getPath() + "/" + name;
        CMSettingAdapter cmSettingAdapter = new CMSettingAdapter(this, initData());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cmSettingAdapter);
        // Dispatch is by the bean id, not by list position. Of the rows initData builds, ids 9 and
        // 7 have no case, so clicking the save-path or version row does nothing here.
        cmSettingAdapter.SetOnClikListener(id -> {
            switch (id) {
                case 1:
                    addQualityLayout();
                    break;
                case 2:
                    toRate();
                    break;
                case 3:
                    new CMFeedback(this).startFeedback();
                    break;
                case 4:
                    toFacebookOrInstagram("http://instagram.com/_u/sample.profile", "com.instagram.android");
                    break;
                case 5:
                    toFacebookOrInstagram("https://www.facebook.com/sample.page", "com.facebook.katana");
                    break;
                case 8:
                    addlanguageLayout();
                    break;
               case 6:
                   restore();
                   break;
            }
        });
    }

    private void restore() {

    }

    private void initView() {
        bottom = (FrameLayout) findViewById(R.id.bottom);
        aboutLayout = (FrameLayout) findViewById(R.id.about_layout);

        // In the CollageMirror variant the about texts are swapped for the collage strings and the
        // logo is hidden; other variants keep the layout defaults.
        if (CMFotoCollageApplication.getIsWhichApp().equals("CollageMirror")) {
            ((TextView) findViewById(R.id.text_1)).setText(getResources().getText(R.string.about_content1_collage));
            ((TextView) findViewById(R.id.text_2)).setText(getResources().getText(R.string.about_content2_collage));
            findViewById(R.id.logo_photocollage).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.txt_set_title)).setTypeface(CMFotoCollageApplication.TextFont);
        ((TextView) findViewById(R.id.text_1)).setTypeface(CMFotoCollageApplication.TextFont);
        ((TextView) findViewById(R.id.text_2)).setTypeface(CMFotoCollageApplication.TextFont);
        ((TextView) findViewById(R.id.text_3)).setTypeface(CMFotoCollageApplication.TextFont);
        ((TextView) findViewById(R.id.text_4)).setTypeface(CMFotoCollageApplication.TextFont);
        ((TextView) findViewById(R.id.text_5)).setTypeface(CMFotoCollageApplication.TextFont);
        ((TextView) findViewById(R.id.text_6)).setTypeface(CMFotoCollageApplication.TextFont);
    }

    private void initgoogle() {

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only on the first one, so the title and its font are set again
        // after the activity returns from the background.
        TextView textView = (TextView) findViewById(R.id.title_setting);
        textView.setTypeface(CMFotoCollageApplication.TextFont);
        textView.setText(R.string.settingtext);
    }

    /**
     * Builds the rows in display order: size, rate, feedback, save path, version. The save-path
     * row passes the directory string where the other rows pass a string resource id, and only the
     * version row passes true as the last argument.
     */
    private List<CMSettingBean> initData() {
        List<CMSettingBean> cmSettingBeans = new ArrayList<>();
        cmSettingBeans.add(new CMSettingBean(1, R.string.settingsize, R.drawable.cm_img_setting_size, false));
        cmSettingBeans.add(new CMSettingBean(2, R.string.settingrate, R.drawable.cm_img_setting_rate, false));
        cmSettingBeans.add(new CMSettingBean(3, R.string.settingfeebback, R.drawable.cm_img_setting_feedback, false));
        cmSettingBeans.add(new CMSettingBean(9, directory, R.drawable.cm_img_setting_savapath, false));
        cmSettingBeans.add(new CMSettingBean(7, R.string.settingversion, R.drawable.cm_img_setting_version, true));
        return cmSettingBeans;
    }

    private void initButton() {
        // Tapping anywhere on the about panel hides it with the hide animation.
        aboutLayout.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.cm_hide_bar_anim);
            aboutLayout.clearAnimation();
            aboutLayout.setAnimation(animation);
            aboutLayout.setVisibility(View.GONE);
        });
        findViewById(R.id.setting_back).setOnClickListener(view -> {
            starthomepage();
        });
        // Giving the text panel a null click listener still makes the view clickable, so taps on
        // the text are consumed and do not reach aboutLayout, which would otherwise close the
        // panel.
        findViewById(R.id.txt_layout).setOnClickListener(null);
        findViewById(R.id.btn_about_ins).setOnClickListener(view -> {
            // Both branches first try the profile link bound to the app's package. If that start
            // throws because the package cannot handle it, the link is opened again with no
            // package set, so any app that can view the URL may take it. The two branches use
            // different profile links.
            if (CMShareOtherApp.isInstagramInstall(CMSetingActivity.this)) {
                try {
                    Uri uri = Uri.parse("http://instagram.com/_u/sample.profile");
                    Intent insIntent = new Intent(Intent.ACTION_VIEW, uri);
                    insIntent.setPackage("com.instagram.android");
                    startActivity(insIntent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/demo.profile")));
                }
            } else {
                try {
                    Uri uri = Uri.parse("http://instagram.com/_u/demo.profile");
                    Intent insIntent = new Intent(Intent.ACTION_VIEW, uri);
                    insIntent.setPackage("com.instagram.android");
                    startActivity(insIntent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/demo.profile")));
                }
            }
        });

    }

    private void showAbout() {
        // Mirrors the hide code in initButton, but loads the gallery animation before making the
        // panel visible.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.cm_gallery_anim);
        aboutLayout.clearAnimation();
        aboutLayout.setAnimation(animation);
        aboutLayout.setVisibility(View.VISIBLE);
    }


    private void toRate() {
        CMRateAgent rateAgent = new CMRateAgent();
        rateAgent.showRateDialog(this, false, true);
    }


    /**
     * The null check keeps a second tap from stacking a duplicate overlay. A tap on the overlay
     * itself removes it.
     */
    private void addQualityLayout() {
        if (qualityLayout == null){
            qualityLayout = new CMQualityLayout(this);
            bottom.addView(qualityLayout);
            qualityLayout.setOnClickListener(view -> removeQualityLayout());
        }
    }

    private void addlanguageLayout() {
        if (chooselanguageLayout == null) {
            chooselanguageLayout = new CMChooselanguageLayout(this);
            bottom.addView(chooselanguageLayout);
            chooselanguageLayout.setOnClickListener(view -> removelanguageLayout());
            // The overlay gets recreate as its callback, so it can rebuild this activity, which
            // runs onCreate again and reloads every text.
            chooselanguageLayout.setRestar(this::recreate);
        }
    }

    private void removelanguageLayout() {
        if (chooselanguageLayout != null) {
            // The hide animation is set on the bottom container, not on the overlay. Setting the
            // field to null afterwards lets the next add build a new overlay.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.cm_hide_bar_anim);
            bottom.clearAnimation();
            bottom.setAnimation(animation);
            bottom.removeView(chooselanguageLayout);
            chooselanguageLayout = null;
        }
    }


    private void removeQualityLayout() {
        if (qualityLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.cm_hide_bar_anim);
            bottom.clearAnimation();
            bottom.setAnimation(animation);
            bottom.removeView(qualityLayout);
            qualityLayout = null;
        }
    }

    /**
     * Tries the link with the given package first. If that fails, it tries the plain link, and if
     * that also fails it shows the error toast. Each failure prints its stack trace, and no
     * exception is thrown to the caller.
     */
    private void toFacebookOrInstagram(String uri, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((uri))));
            } catch (Exception e1) {
                e1.printStackTrace();
                handler.post(() -> Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show());
            }
        }


    }

    private void fitSmallScreen() {
        View contentLayout = findViewById(R.id.txt_layout);
        // The cast assumes the text panel's parent is a FrameLayout; any other parent would make
        // it throw ClassCastException.
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) contentLayout
                .getLayoutParams();
        // The width and height are given in dp, 270 and 380, and converted with dip2px before they
        // are applied.
        layoutParam.width = CMScreenInfoUtil.dip2px(this, 270);
        layoutParam.height = CMScreenInfoUtil.dip2px(this, 380);
        contentLayout.setLayoutParams(layoutParam);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, so one press closes only the topmost layer
        // in the order about panel, quality overlay, language overlay. The activity finishes only
        // when none of them is open.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (aboutLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.cm_hide_bar_anim);
                    aboutLayout.clearAnimation();
                    aboutLayout.setAnimation(animation);
                    aboutLayout.setVisibility(View.GONE);
                } else if (qualityLayout != null) {
                    removeQualityLayout();
                }else if (chooselanguageLayout != null){
                    removelanguageLayout();
                } else {
                    starthomepage();
                }

                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendinfo() {
        Log.e("Test", "sendinfo remove !!!!!!!!!!!!!");
    }

    /**
     * Going home just finishes this activity, which returns to whatever screen started it.
     */
    private void starthomepage() {
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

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
}
