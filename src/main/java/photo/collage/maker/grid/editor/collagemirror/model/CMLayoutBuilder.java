/*
 * Callback interface that receives a layout piece by piece: image cells, sticker images, lines,
 * vertical, horizontal and tilt controls, bindings between groups of IDs, and puzzle extras.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Rect;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.views.CMImageExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMPuzzleExtras;

public interface CMLayoutBuilder {


    void buildLayout(String layoutId, Rect unit, CMImageExtras extras);

    void buildStickerImageLayout(String layoutId, Rect unit, String path);

    void buildPrivateLine(String line, Rect rect);

    void buildPublicLine(String line, Rect rect, boolean isHorizontal, float anchor, float multiple);

    void buildVerticalControl(String control, Rect rect);

    void buildHorizontalControl(String control, Rect rect);

    /**
     * Each binding takes its own ID and two lists of IDs, passed in the order the parameters name.
     */
    void buildHorizontalBinding(String bId, List<String> right, List<String> left);

    void buildVerticalBinding(String bId, List<String> top, List<String> bottom);

    void buildTiltControl(String control, Rect rect, String tilt);

    void setPuzzleExtras(CMPuzzleExtras extras);
}
