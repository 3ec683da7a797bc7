package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

/**
 * Base of every bar/list resource: a name, an icon (where it lives: iconType + iconID or
 * iconFileName), an optional caption and selector drawables. Not Serializable on purpose: the
 * Serializable subclasses travel in Intents without the Context.
 */
public class CMRes {

    /**
     * Where a file lives. ASSERT = assets; CACHE and ONLINE = a file path; FILTERED and BLUR are
     * made from the user's photo by the classes that use them.
     */
    public enum LocationType {
        RES, ASSERT, ONLINE, CACHE, FILTERED, BLUR
    }

    protected Context context;
    private String name;
    private LocationType iconType;
    private int iconID;
    private String iconFileName;
    private boolean isShowText;
    private String showText;
    private int iconDraw;
    private int selecticonDraw;
    private boolean online;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only overridden (for debugging names); nothing reads it.
     */
    public String getType() {
        return "CMRes";
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    /**
     * A fresh bitmap on every call (list adapters recycle the ones they got), or null.
     */
    public Bitmap getIconBitmap() {
        if (iconType == null || context == null) {
            return null;
        }
        switch (iconType) {
            case RES:
                return CMBitmapUtil.getImageFromResourceFile(getResources(), iconID);
            case ASSERT:
                return CMBitmapUtil.getImageFromAssetsFile(getResources(), iconFileName);
            case CACHE:
            case ONLINE:
                return iconFileName == null ? null : BitmapFactory.decodeFile(iconFileName);
            default:
                return null;
        }
    }

    /**
     * True when the icon must come through getAsyncIconBitmap (filtered previews); plain icons
     * decode inline.
     */
    public boolean getAsyncIcon() {
        return false;
    }

    /**
     * Plain icons are delivered at once; subclasses with getAsyncIcon() true load off-thread and
     * post to the main thread.
     */
    public void getAsyncIconBitmap(CMWBAsyncPostIconListener listener) {
        listener.postIcon(getIconBitmap());
    }

    /**
     * Whether the list shows the icon cropped to a circle.
     */
    public boolean isCircle() {
        return false;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getIconDraw() {
        return iconDraw;
    }

    public void setIconDraw(int iconDraw) {
        this.iconDraw = iconDraw;
    }

    public int getSelecticonDraw() {
        return selecticonDraw;
    }

    public void setSelecticonDraw(int selecticonDraw) {
        this.selecticonDraw = selecticonDraw;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
