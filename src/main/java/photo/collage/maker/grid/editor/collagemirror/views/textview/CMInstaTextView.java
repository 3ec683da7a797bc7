package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.views.CMFlurryAgentListener;
import photo.collage.maker.grid.editor.collagemirror.views.edit.CMEditTextView;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;

/**
 * Text layer of an editor: hosts the text editor (CMEditTextView) over the picture and hands the
 * edited text on. The collage editor makes one in code per edit, with a FinishEditTextCall; it
 * leaves its parent when the edit ends. The mirror editor lays one out for good, without a call;
 * its CMShowTextStickerView then puts the text on the mirror's sticker canvas.
 */
public class CMInstaTextView extends FrameLayout {
    /** Analytics hook the editor's tab buttons report to; none is set in this build. */
    public static CMFlurryAgentListener flurryAgentListener;
    /** All typefaces, in CMFontManager's order (filled at startup); a drawer keeps an index into it. */
    private static List<Typeface> tfList = new ArrayList<>();

    private final CMShowTextStickerView showTextView;
    private CMEditTextView editTextView;
    private FinishEditTextCall finishEditTextCall;
    private CMTextDrawer drawer;
    /** The drawer already belongs to a sticker (an edit, not a new text). */
    private boolean existing;
    /** Finish was tapped. */
    private boolean finished;
    private boolean editing;

    public CMInstaTextView(Context context) {
        this(context, null);
    }

    public CMInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new CMShowTextStickerView(context, null);
        showTextView.setInstaTextView(this);
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    /** A new text of the collage becomes a sticker in the middle of its canvas; an empty one adds nothing. */
    public static void AddTextDrawer(CMCollageOperationView view, CMTextDrawer drawer) {
        CMShowTextStickerView.addText(view.getSurfaceView(), drawer);
        // No copy button for text, as the collage's onImageDown decides on the next touch.
        view.getSurfaceView().setPicture(false);
    }

    /** An edited text of the collage re-renders the selected sticker; emptied, the sticker goes. */
    public static void editTextDrawer(CMCollageOperationView view, CMTextDrawer drawer) {
        if (TextUtils.isEmpty(drawer.getText())) {
            view.getSurfaceView().removeCurSelectedSticker();
        } else {
            view.updateWatermarkSticker();
        }
        view.getSurfaceView().invalidate();
    }

    public void setFinishEditTextCall(FinishEditTextCall call) {
        finishEditTextCall = call;
    }

    public CMShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void addText() {
        open(new CMTextDrawer(getContext(), ""), false);
    }

    public void editText(CMTextDrawer textDrawer) {
        open(textDrawer, true);
    }

    private void open(CMTextDrawer textDrawer, boolean isExisting) {
        drawer = textDrawer;
        existing = isExisting;
        finished = false;
        editing = true;
        // A fresh editor each time: a hidden one has released its icons for good.
        closeEditor();
        editTextView = new CMEditTextView(getContext());
        editTextView.setInstaTextView(this);
        addView(editTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // VISIBLE loads the setting panel's prompt images.
        editTextView.setVisibility(VISIBLE);
        editTextView.editText(textDrawer);
    }

    private void closeEditor() {
        if (editTextView != null) {
            // INVISIBLE is what makes the editor free its images.
            editTextView.setVisibility(INVISIBLE);
            removeView(editTextView);
            editTextView = null;
        }
    }

    /** Finish was tapped with this drawer; callFinishEditText follows. */
    public void finishEditText(CMTextDrawer textDrawer) {
        drawer = textDrawer;
        finished = true;
    }

    /**
     * Closes the editor and hands the text on: a new text only after Finish, an edited one always,
     * as its changes were made in place. finishEdittext hears of every close (null = nothing to
     * keep), finishEditText2 only of a text to keep.
     */
    public void callFinishEditText() {
        if (!editing) {
            return;
        }
        editing = false;
        closeEditor();
        showTextView.showCanvas();
        CMTextDrawer result = finished || existing ? drawer : null;
        if (finishEditTextCall == null) {
            if (result != null) {
                showTextView.textEdited(result, existing);
            }
            return;
        }
        finishEditTextCall.finishEdittext(result);
        if (result != null) {
            finishEditTextCall.finishEditText2(result);
        }
        finishEditTextCall.hidemenu();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Leaves the editor without Finish (keyboard closed, Back). */
    public void cancelEdit() {
        finished = false;
        callFinishEditText();
    }

    /**
     * Back cancels an open editor. Otherwise only a layer that has already left its parent (the
     * collage's, after its edit) reports Back as used, so its owner lets go of it; the mirror's
     * laid-out layer lets Back through.
     */
    public boolean backKey() {
        if (editing) {
            cancelEdit();
            return true;
        }
        return getParent() == null;
    }

    /** The text layer as drawn on its sticker canvas, a new bitmap the caller may recycle. */
    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    public void dispose() {
        editing = false;
        closeEditor();
    }

    /**
     * Told when an edit ends. The editor has no bold or clear action, so onTextBold and
     * oncleartext are never called; they are here for the callers' overrides.
     */
    public interface FinishEditTextCall {
        void finishEdittext(CMTextDrawer textDrawer);

        void finishEditText2(CMTextDrawer textDrawer);

        void onTextBold();

        void oncleartext(boolean status);

        void hidemenu();
    }
}
