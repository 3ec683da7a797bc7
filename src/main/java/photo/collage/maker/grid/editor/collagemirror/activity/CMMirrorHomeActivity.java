/*
 * Home screen that sends each menu tile to the gallery picker, with the picker's mode set by
 * intent extras. Every launch first calls requestPermission, which returns true only if
 * write-external-storage is already granted. Otherwise it requests the permission and the tap does
 * nothing, so the user must tap again after granting. A denied or cancelled request closes this
 * screen through onRequestPermissionsResult. Back presses are counted in sum, so a second press is
 * needed to exit.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.rate.CMRateAgent;

public class CMMirrorHomeActivity extends CMFragmentActivityTemplate implements CMMirrorInterface, CMBACK, CMSHARE {

    /**
     * Holds the same key string as the literal "isdiy?" extras put by opencollage and
     * opencollagefordiy.
     */
    private static final String isdiy = "isdiy?";
    private ImageView ad_balloon;
    private Handler handler = new Handler();
    /**
     * Back-press counter that is never reset, so after the first hint every later back press
     * finishes the activity.
     */
    private int sum = 0;
    /**
     * Action of the launching intent, read once in onCreate; it may be null, which the equals()
     * call in iniActivity handles.
     */
    private String intentFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_main_collage);
        intentFlag = getIntent().getAction();
        iniActivity();
        doUnused();
    }

    private void iniActivity() {
        // Each tile's open method passes start_activity_key 1 and finishes this screen after
        // launching, so the gallery replaces home rather than stacking on it.
        findViewById(R.id.clooagell).setOnClickListener(view -> opencollage());
        findViewById(R.id.followll).setOnClickListener(view -> opensingle());
        findViewById(R.id.mirrorll).setOnClickListener(view -> openmirror());
        findViewById(R.id.diyll).setOnClickListener(view -> opencollagefordiy());
        findViewById(R.id.longpicll).setOnClickListener(view -> openlongpic());
        // Unlike the tiles, opening settings leaves this screen open beneath it.
        findViewById(R.id.btn_home_setting).setOnClickListener(v -> {
            addFirst();
            startActivity(new Intent(CMMirrorHomeActivity.this, CMSetingActivity.class));
        });
        // The VIEW forward happens only when permission is already held; otherwise the request
        // starts and home is shown, and the forward is not retried after a grant.
        if (requestPermission()) {
            if ("android.intent.action.VIEW".equals(intentFlag)) {
                Intent intent = new Intent(CMMirrorHomeActivity.this, CMGalleryActivity.class);
                intent.putExtra("start_activity_key", 1);
                startActivity(intent);
                finish();
            }
        }
        // Runs after the forwarding check, so it is also called when finish() has just been called
        // above.
        CMRateAgent rateAgent = new CMRateAgent();
        rateAgent.showRateDialog(this, false, false);
    }

    private void openmirror() {
        if (requestPermission()) {
            Intent intent = new Intent(CMMirrorHomeActivity.this, CMGalleryActivity.class);
            intent.putExtra("start_activity_key", 1);
            // Mirror mode is one picture plus the application's isMirror flag set true.
            intent.putExtra("isOnepic?", true);
            intent.putExtra(CMFotoCollageApplication.isMirror, true);
            startActivity(intent);
            finish();
        }
    }

    private void opencollage() {
        if (requestPermission()) {
            Intent intent = new Intent(CMMirrorHomeActivity.this, CMGalleryActivity.class);
            intent.putExtra("start_activity_key", 1);
            // No max_select_pic_key is put here, unlike the DIY path.
            intent.putExtra("isdiy?", false);
            startActivity(intent);
            finish();
        }
    }

    private void opencollagefordiy() {
        if (requestPermission()) {
            Intent intent = new Intent(CMMirrorHomeActivity.this, CMGalleryActivity.class);
            intent.putExtra("start_activity_key", 1);
            // The DIY collage lets the gallery select up to 15 pictures.
            intent.putExtra("max_select_pic_key", 15);
            intent.putExtra("isdiy?", true);
            startActivity(intent);
            finish();
        }

    }
    private void openlongpic() {
        if (requestPermission()) {
            // The gallery limits the picks to longpicnum and hands them to CMLongpicActivity.
            Intent intent = new Intent(CMMirrorHomeActivity.this, CMGalleryActivity.class);
            intent.putExtra("start_activity_key", 1);
            intent.putExtra("islongpic?", true);
            startActivity(intent);
            finish();
        }
    }

    private void opensingle() {
        if (requestPermission()) {
            Intent intent = new Intent(CMMirrorHomeActivity.this, CMGalleryActivity.class);
            intent.putExtra("start_activity_key", 1);
            // Sets only isOnepic?, which mirror mode also sets; the isMirror extra is what tells
            // the two modes apart.
            intent.putExtra("isOnepic?", true);
            startActivity(intent);
            finish();
        }

    }
    /**
     * Launches with only the start key and does not finish, so home stays below the gallery.
     */
    private void opendiy() {
        if (requestPermission()) {
            Intent intent = new Intent(CMMirrorHomeActivity.this, CMGalleryActivity.class);
            intent.putExtra("start_activity_key", 1);
            startActivity(intent);
        }
    }

    @Override
    public void doUnused() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // uriList is static on CMGalleryActivity; clearing it on each start keeps selections from
        // an earlier gallery visit out of the next launch.
        CMGalleryActivity.uriList.clear();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean requestPermission() {
        // Both branches of the rationale check issue the same request with code 10, the code
        // onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }
            // False drops the current tap; nothing is queued to run once the grant arrives.
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was cancelled, and it is treated like a
        // denial; a grant does nothing here.
        if (requestCode == 10 && !((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets this block run safely if handler was already cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Passes ad_balloon to CMBitmapUtil.RecycleImageView before dropping the reference.
        CMBitmapUtil.RecycleImageView(ad_balloon);
        ad_balloon = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // First back press only shows a hint; the next one closes the activity
                sum++;
                if (sum == 1) {
                    Toast.makeText(this, R.string.home_back_first, Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
                // Returning false without calling super skips the default back handling, so
                // leaving happens only through finish().
                return false;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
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
