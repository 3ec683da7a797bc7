/*
 * Each setting is stored as a string under its enum constant's name in one preferences file, and
 * converted on read and on write. A missing value returns the caller's default.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;

/**
 * App settings, one key per SettingField in one file; stored through CMPreferencesUtil as strings.
 */
public class CMUtilsShared {

    /**
     * The file name and the constant names are the keys, so renaming either leaves earlier saved
     * values unfound.
     */
    private static final String FILE = "cm_settings";

    public enum SettingField {
        ISBUY_AD, ISUPDATE_DIYSTIKCER, ISSHOWDIY,
        /** "auto" or the label of the chosen output size. */
        OUTSIZE,
        /** Output width in px. */
        OUTSIZE_INT
    }

    public static boolean getBoolean(Context context, SettingField field, boolean def) {
        String v = CMPreferencesUtil.get(context, FILE, field.name());
        // Boolean.parseBoolean gives false, not def, for any stored text other than "true" in any
        // case.
        return v == null ? def : Boolean.parseBoolean(v);
    }

    public static void setBoolean(Context context, SettingField field, boolean value) {
        setString(context, field, String.valueOf(value));
    }

    public static int getInt(Context context, SettingField field, int def) {
        String v = CMPreferencesUtil.get(context, FILE, field.name());
        // A stored value that is not an integer makes Integer.parseInt throw
        // NumberFormatException; def covers only an absent key.
        return v == null ? def : Integer.parseInt(v);
    }

    public static void setInt(Context context, SettingField field, int value) {
        setString(context, field, String.valueOf(value));
    }

    public static String getString(Context context, SettingField field, String def) {
        String v = CMPreferencesUtil.get(context, FILE, field.name());
        return v == null ? def : v;
    }

    public static void setString(Context context, SettingField field, String value) {
        CMPreferencesUtil.save(context, FILE, field.name(), value);
    }
}
