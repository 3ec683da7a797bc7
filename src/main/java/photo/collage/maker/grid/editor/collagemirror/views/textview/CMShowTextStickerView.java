package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import photo.collage.maker.grid.editor.collagemirror.model.CMSticker;
import photo.collage.maker.grid.editor.collagemirror.utils.CMStickerStateCallback;
import photo.collage.maker.grid.editor.collagemirror.views.CMMyStickerCanvasView;
import photo.collage.maker.grid.editor.collagemirror.views.CMStickerCanvasView;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;
import photo.collage.maker.grid.editor.collagemirror.views.text.sticker.core.CMSmallTextSticker;

/**
 * Bridge between a text layer and the sticker canvas its texts live on: puts texts and pictures
 * on the canvas as stickers and answers the canvas's sticker events (the mirror editor registers
 * it as the canvas callback: delete removes, a double tap re-edits a text). It draws nothing.
 */
public class CMShowTextStickerView extends View implements CMStickerStateCallback {
    private CMInstaTextView instaTextView;
    private CMMyStickerCanvasView canvasView;
    /** The text sticker being re-edited, so the edit lands on it. */
    private CMSmallTextSticker editingSticker;

    public CMShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInstaTextView(CMInstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setStickerCanvasView(CMMyStickerCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    /** A picture sticker, unscaled, in the middle of the canvas. */
    public void addSticker(Bitmap bitmap) {
        CMSticker sticker = new CMSticker(canvasView.getWidth());
        sticker.setBitmap(bitmap);
        addCentered(canvasView, sticker);
    }

    /** An empty text adds nothing. */
    static void addText(CMStickerCanvasView canvas, CMTextDrawer drawer) {
        if (TextUtils.isEmpty(drawer.getText())) {
            return;
        }
        CMSmallTextSticker sticker = new CMSmallTextSticker(canvas.getContext(), drawer);
        sticker.updateBitmap();
        addCentered(canvas, sticker);
    }

    /** The sticker becomes the selected one; the canvas is shown and starts drawing. */
    private static void addCentered(CMStickerCanvasView canvas, CMSticker sticker) {
        Matrix pan = new Matrix();
        pan.setTranslate((canvas.getWidth() - sticker.getWidth()) / 2f, (canvas.getHeight() - sticker.getHeight()) / 2f);
        canvas.addSticker(sticker, new Matrix(), pan, new Matrix());
        canvas.setVisibility(VISIBLE);
        canvas.onShow();
        canvas.invalidate();
    }

    /** The collage hides its canvas while the editor is open. */
    void showCanvas() {
        if (canvasView != null) {
            canvasView.setVisibility(VISIBLE);
        }
    }

    Bitmap getResultBitmap() {
        return canvasView == null ? null : canvasView.getResultBitmap();
    }

    /** The mirror's text is back from the editor: a new one is added, an edited one re-rendered (or removed when emptied). */
    void textEdited(CMTextDrawer drawer, boolean existing) {
        if (!existing) {
            addText(canvasView, drawer);
            return;
        }
        if (editingSticker == null) {
            return;
        }
        // The double tap selected the sticker, so it is the canvas's current one.
        if (TextUtils.isEmpty(drawer.getText())) {
            canvasView.removeCurSelectedSticker();
            editingSticker.releaseImage();
        } else {
            editingSticker.updateBitmap();
            canvasView.replaceCurrentStickerSize(editingSticker.getWidth(), editingSticker.getHeight());
        }
        editingSticker = null;
        canvasView.invalidate();
    }

    /** The delete button: the renderer passes null, the selected sticker is meant. */
    @Override
    public void editButtonClicked(CMSticker sticker) {
        CMSticker selected = canvasView.getCurRemoveSticker();
        canvasView.removeCurSelectedSticker();
        if (selected instanceof CMSmallTextSticker) {
            ((CMSmallTextSticker) selected).releaseImage();
        }
        canvasView.invalidate();
    }

    @Override
    public void onDoubleClicked(CMSticker sticker) {
        if (sticker instanceof CMSmallTextSticker && instaTextView != null) {
            editingSticker = (CMSmallTextSticker) sticker;
            instaTextView.editText(editingSticker.getTextDrawer());
        }
    }

    @Override
    public void stickerSelected(CMSticker sticker) {
    }

    @Override
    public void onChoosesel(CMSticker sticker) {
    }

    @Override
    public void mirror() {
    }

    @Override
    public void noStickerSelected() {
    }

    @Override
    public void onImageDown(CMSticker sticker) {
    }

    @Override
    public void onlongtouch() {
    }
}
