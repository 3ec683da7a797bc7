package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;

/** Older dp conversion (dp first); the work is CMScreenInfoUtil's. */
public class CMDeviceUtil {

    public static int dp2px(float dp, Context context) {
        return CMScreenInfoUtil.dip2px(context, dp);
    }
}
