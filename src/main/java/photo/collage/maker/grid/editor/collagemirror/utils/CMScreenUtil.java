package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;

/** Older name for the screen width; the work is CMScreenInfoUtil's. */
public class CMScreenUtil {

    public static int getScreenWidth(Context context) {
        return CMScreenInfoUtil.screenWidth(context);
    }
}
