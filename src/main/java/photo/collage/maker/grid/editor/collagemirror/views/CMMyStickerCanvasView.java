/*
 * Sticker canvas that builds its transform panel and turns the panel's refresh callbacks into
 * rotate and pan matrices recorded on the panel's current sprite, then redraws. A ShowMask
 * listener, if set, is told whenever a pan occurs.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMImageTransformPanel;

public class CMMyStickerCanvasView extends CMStickerCanvasView implements CMBACK {


    private ShowMask showMask;
    private CMImageTransformPanel imageTransformPanel;

    public CMMyStickerCanvasView(Context context) {
        this(context, null);
    }

    public CMMyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call builds a new panel and replaces the stored one, so getImageTransformPanel returns
     * the most recently created panel, or null before the first call.
     */
    @Override
    public CMImageTransformPanel createPanel() {

        imageTransformPanel = new CMImageTransformPanel(getContext());
        imageTransformPanel.iniTransformPanel(getContext());
        // Nothing happens when rotate, dis_x and dis_y are all zero.
        imageTransformPanel.setRefresh((rotate, dis_x, dis_y) -> {
            if (rotate != 0 || dis_x != 0 || dis_y != 0) {
                if (rotate != 0) {
                    // A fresh matrix holding only this callback's angle, about the origin, is
                    // passed to the sprite; no accumulation happens here.
                    Matrix lastFlip = new Matrix();
                    lastFlip.postRotate(rotate);
                    imageTransformPanel.getSprite().setLastRotateTransform(lastFlip);
                }
                // A pan is recorded only when dis_x or dis_y is nonzero.
                // showMask fires only for a pan, never for a rotation alone.
                if (dis_x != 0 || dis_y != 0) {
                    Matrix lastFlip = new Matrix();
                    lastFlip.postTranslate(dis_x, dis_y);
                    imageTransformPanel.getSprite().setLastPanTransform(lastFlip);
                    if (showMask != null) {
                        showMask.showmask();
                    }
                }
                // Runs once per callback whether it carried a rotation, a pan or both.
                imageTransformPanel.setIsdrawstandard();
                invalidate();
            }


        });
        return imageTransformPanel;
    }

    /**
     * Listener notified on each pan step, not on rotations alone.
     */
    public interface ShowMask {
        void showmask();
    }

    public void setShowMask(ShowMask showMask) {
        this.showMask = showMask;
    }

    public CMImageTransformPanel getImageTransformPanel() {
        return imageTransformPanel;
    }

    @Override
    public void back() {

    }
}
