/*
 * Describes one selectable font that is loaded either from the app's assets or from a file on
 * disk, depending on its location type, and also carries an icon and an extra text height value.
 * Callers set the file name and location type first. getFontTypeface then builds a new Typeface
 * from them on each call and returns null instead of throwing when loading fails.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

public class CMFontRes extends CMRes {
    private String fontFileName;
    private String onlinePath;
    private String fontImageName;

    private LocationType locationType;

    private Bitmap fontIcon;
    private int mTextAddHeight;

    public String getOnlinePath() {
        return onlinePath;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }

    /**
     * Private, so outside code reaches the file name only through getFontTypeface.
     */
    private String getFontFileName() {
        return fontFileName;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType resourceType) {
        this.locationType = resourceType;
    }

    public void setIconBitmap(Bitmap bitmap) {
        this.fontIcon = bitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        // When no icon is set, each call returns a new blank 100x100 RGB_565 bitmap rather than
        // null, so callers can draw without a null check.
        if (fontIcon == null) {
            return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        }
        return fontIcon;
    }

    public String getFontImageName() {
        return fontImageName;
    }

    public void setFontImageName(String fontIconName) {
        this.fontImageName = fontIconName;
    }

    @Override
    public String getType() {
        return "CSPFontRes";
    }

    public Typeface getFontTypeface(Context context) {
        if (locationType == null) {
            return null;
        } else if (locationType == LocationType.ASSERT) {
            try {
                // A font named exactly "Default" maps to the system typeface without reading the
                // assets.
                if (getName().equals("Default")) {
                    return Typeface.DEFAULT;
                }
                return Typeface.createFromAsset(context.getAssets(), fontFileName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (locationType == LocationType.ONLINE) {
            // For ONLINE fonts the file name is used as a filesystem path, and a failed load of
            // any kind falls through to null.
            if (getFontFileName() == null) {
                return null;
            }

            try {
                return Typeface.createFromFile(getFontFileName());
            } catch (Throwable th) {
            }
        }
        return null;
    }

    public int getTextAddHeight() {
        return mTextAddHeight;
    }

    public void setTextAddHeight(int mTextAddHeight) {
        this.mTextAddHeight = mTextAddHeight;
    }
}
