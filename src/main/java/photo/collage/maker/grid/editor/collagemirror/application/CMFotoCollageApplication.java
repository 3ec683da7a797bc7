/*
 * Sets up process-wide state when the app starts, and every step runs on the main thread in
 * onCreate. The output-size default and the application context are set in every process. Ad,
 * analytics, networking, font and memory-tier setup run only in the main process. The results go
 * into public static fields here and into static fields of other classes (stickers, bitmap crop,
 * rounded views, text views), which those classes read later, so they hold defaults until onCreate
 * has run.
 */
package photo.collage.maker.grid.editor.collagemirror.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import b.a.ac.AdKeyConfig;
import b.a.ac.CommerceAdLib;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.socks.library.KLog;
import com.umeng.commonsdk.UMConfigure;

import java.util.LinkedList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMFragmentActivityTemplate;
import photo.collage.maker.grid.editor.collagemirror.ads.CMFirebaseLoader;
import photo.collage.maker.grid.editor.collagemirror.model.CMFontManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.model.res.CMStickerRes;
import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;
import photo.collage.maker.grid.editor.collagemirror.views.CMRoundRectImageView;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;

public class CMFotoCollageApplication extends MultiDexApplication implements CMUnused {

    public static final boolean DEBUG = false;
    public static final Typeface TextFont = null;
    public static final String isOnepic = "isOnepic?";
    public static final String isLongpic = "islongpic?";
    public static final String isdiy = "isdiy?";
    private static final String INSQUARE = "photo.collage.maker.grid.editor.collagemirror.charmer.quicksquarenew";
    private static String isWhichApp = "CollageMirror";
    /**
     * Starts at 12; onCreate replaces it with 12, 14 or 16 according to the memory tier, but only
     * in the main process.
     */
    public static int longpicnum = 12;
    public static final int diynum = 16;
    public static float dpsize;
    public static String versionname;
    public static Context context;
    public static String isMirror = "isMirror?";
    public static int borderwidth;
    /**
     * Per-app heap limit from getMemoryClass, in megabytes.
     */
    public static int Memory;
    public static boolean isLowMemoryDevice = false;
    public static boolean isMiddleMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;

    private static boolean isShowAd = true;

    public static String getIsWhichApp() {
        return isWhichApp;
    }

    private static void setIsWhichApp(String isWhichApp) {
        CMFotoCollageApplication.isWhichApp = isWhichApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Integer math gives one and a half screen widths, e.g. 1080 gives 3240 / 2 = 1620, and
        // 1081 gives 3243 / 2 = 1621.
        CMSysConfig.AUTO_SIZE = CMScreenUtil.getScreenWidth(this) * 3 / 2;
        // Only the first launch finds OUTSIZE empty and stores "auto" with the current AUTO_SIZE;
        // later launches keep whatever the user saved.
        if (CMUtilsShared.getString(this, CMUtilsShared.SettingField.OUTSIZE, "").equals("")) {
            CMUtilsShared.setString(this, CMUtilsShared.SettingField.OUTSIZE, "auto");
            CMUtilsShared.setInt(this, CMUtilsShared.SettingField.OUTSIZE_INT, CMSysConfig.AUTO_SIZE);
        }
        context = getApplicationContext();

        // Secondary processes stop here, so they keep default statics such as longpicnum 12 and a
        // null versionname.
        if (!CommerceAdLib.getInstance().isMainProcess(this)) {
            return;
        }

        AdKeyConfig.Builder builder = new AdKeyConfig.Builder()
                .setAppKey("YOUR_APP_KEY")
                .setHillsmobiKey("YOUR_HILLSMOBI_KEY")
                .setMopubKey("YOUR_MOPUB_KEY")
                .setVungleKey("YOUR_VUNGLE_KEY");
        CommerceAdLib.getInstance().init(this, builder.build(), null, false);

        setIsWhichApp("CollageMirror");
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        Memory = am.getMemoryClass();
        // Pick the memory tier, which limits how many pictures a long collage may hold
        if (am.getMemoryClass() > 128 && android.os.Build.VERSION.SDK_INT > 19) {
            // For example, memory class 192 on API 28 is middle tier (14 pictures), 512 is large
            // tier (16), and 256 on API 19 falls to low tier (12).
            if (am.getMemoryClass() > 128 && am.getMemoryClass() <= 256) {
                isMiddleMemoryDevice = true;
                longpicnum = 14;
            } else {
                islargeMemoryDevice = true;
                longpicnum = 16;
            }
        } else {
            isLowMemoryDevice = true;
            longpicnum = 12;
        }
        // Only large-tier devices get the larger sticker resource size.
        if (islargeMemoryDevice && android.os.Build.VERSION.SDK_INT > 19) {
            CMStickerRes.size = 2;
        }
        List<Typeface> tfList = new LinkedList<>();
        CMFontManager fontManager = new CMFontManager();
        int count = fontManager.getCount();
        for (int i = 0; i < count; i++) {
            // Builds one Typeface per font resource in index order, so list positions match the
            // font manager's indexes.
            tfList.add(fontManager.getRes(i).getFontTypeface(getApplicationContext()));
        }
        CMInstaTextView.setTfList(tfList);
        borderwidth = (int) getResources().getDimension(R.dimen.size2);
        dpsize = getResources().getDimension(R.dimen.size1);
        // Sticker scaling is bounded between 50 and 480 units of the size1 dimension.
        CMStickerRenderable.maxsize = dpsize * 480;
        CMStickerRenderable.minsize = dpsize * 50;
        CMBitmapCrop.allmerroy = am.getMemoryClass();
        CMRoundRectImageView.side = borderwidth;
        try {
            // If the lookup fails, versionname stays null and startup continues.
            versionname = this.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new Thread(() -> {
        }).start();
        CMBitwithuri.context = this.getApplicationContext();
        KLog.init(DEBUG);
        CMFragmentActivityTemplate.setsplocalinfo(context, "en");
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        // The cache time is 24 × 60 × 60 × 1000 ms, which is one day, and IF_NONE_CACHE_REQUEST
        // serves cached data when present and otherwise requests it.
        OkGo.getInstance().init(this).
                setCacheMode(CacheMode.IF_NONE_CACHE_REQUEST).
                setCacheTime(24 * 60 * 60 * 1000l);
        CMFirebaseLoader.getInstance().init();
    }

    public static boolean isinquare() {
        // Reads the static context, so calling this before onCreate has set it throws a
        // NullPointerException.
        return context.getPackageName().equals(INSQUARE);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CommerceAdLib.getInstance().onDestroy(this);
    }

    @Override
    public void unUsed() {
    }
}
