/*
 * Two static lists shared across the process, one of image Uris and one of integers. Being final,
 * the lists can't be replaced, only their contents changed.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.net.Uri;

import java.util.ArrayList;

public final class CMUtilsData {
    public static final ArrayList<Uri> changeTemp = new ArrayList<>();
    public static final ArrayList<Integer> orderTem = new ArrayList<>();
}
