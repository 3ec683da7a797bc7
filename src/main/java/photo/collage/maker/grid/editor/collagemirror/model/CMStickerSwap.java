/*
 * Holds two process-wide static collections, a string list and a map from string keys to
 * CSPStickerRes, that other code shares. Nothing here fills or clears them.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMStickerSwap {

    public static List<String> stringList = new ArrayList<>();
    public static Map<String, CSPStickerRes> resMap = new HashMap<>();

}
