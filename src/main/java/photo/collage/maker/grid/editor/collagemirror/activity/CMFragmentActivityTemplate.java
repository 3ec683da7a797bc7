package photo.collage.maker.grid.editor.collagemirror.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.Locale;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMPreferencesUtil;

/**
 * Base of the app's screens: the modal progress dialog, immersive mode, the "first" flag, the
 * back/share hooks and the app language.
 */
public class CMFragmentActivityTemplate extends FragmentActivity implements CMBACK, CMSHARE, CMUnused {

    private static final String LANGUAGE_FILE = "language";
    private static final String LANGUAGE_KEY = "info";

    /** The system locale at start, the fallback of the language picker. */
    public static Locale localeinfo = Locale.getDefault();
    /** The app language code ("en", "zhCN", ...); null until setsplocalinfo first runs. */
    public static String info;

    private Dialog processDialog;

    /**
     * The first call in a process restores the language the user chose, with code only as the
     * fallback, so the Application's call at every start never undoes a choice. Later calls (the
     * language picker) store code. Returns true when the language changed.
     */
    public static boolean setsplocalinfo(Context context, String code) {
        if (code == null) {
            return false;
        }
        if (info == null) {
            String saved = CMPreferencesUtil.get(context, LANGUAGE_FILE, LANGUAGE_KEY);
            info = saved != null ? saved : code;
            return false;
        }
        if (code.equals(info)) {
            return false;
        }
        info = code;
        CMPreferencesUtil.save(context, LANGUAGE_FILE, LANGUAGE_KEY, code);
        return true;
    }

    /** "en" gives English, "zhCN" Chinese (China): two letters of language, then the country. */
    private static Locale toLocale(String code) {
        return code.length() > 2 ? new Locale(code.substring(0, 2), code.substring(2)) : new Locale(code);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (info == null) {
            super.attachBaseContext(newBase);
            return;
        }
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.setLocale(toLocale(info));
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    public void showProcessDialog() {
        // The cut-out screen calls this from its save thread; a dialog only shows on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::showProcessDialog);
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new Dialog(this);
            processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processDialog.setContentView(new ProgressBar(this));
            processDialog.setCancelable(false);
            Window window = processDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    protected void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Records that the settings screen has been visited once. */
    protected void addFirst() {
        CMPreferencesUtil.save(this, "menu", "setting", "1");
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }

    @Override
    public void back() {
    }

    @Override
    public void share() {
    }

    @Override
    public void unUsed() {
    }
}
