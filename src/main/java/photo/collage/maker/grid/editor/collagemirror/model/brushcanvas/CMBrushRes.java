/*
 * Base resource type for brushes: an image resource whose getType reports the fixed tag
 * "CMBrushRes".
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

/**
 * 画笔资源，画笔所需要的资源
 */
public class CMBrushRes extends CMImageRes implements CMSHARE{
    @Override
    public String getType() {
        return "CMBrushRes";
    }

    @Override
    public void share() {

    }
}
