/*
 * Ends text editing: it removes the text view, shows the top bar again, updates the watermark
 * sticker and drops the text view reference. Then, if a text sticker is selected and its text is
 * empty, that sticker is removed.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.text.TextUtils;
import android.view.View;

import photo.collage.maker.grid.editor.collagemirror.views.text.sticker.core.CMSmallTextSticker;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;

class CMTemplateCollageActivity$12 implements CMInstaTextView.FinishEditTextCall {

    final CMTemplateCollageActivity activity;

    CMTemplateCollageActivity$12(CMTemplateCollageActivity mainTemplateCollageActivity) {
        activity = mainTemplateCollageActivity;
    }

    public void findshEditing() {
        activity.rootLayout.removeView(activity.instaTextView);
        activity.square_top_bar.setVisibility(View.VISIBLE);
        activity.collageOperationView.updateWatermarkSticker();
        activity.instaTextView = null;
        CMSmallTextSticker sticker = activity.collageOperationView.getselectsticker();
        if (sticker != null) {
            // TextUtils.isEmpty counts both null and zero-length text as empty, so a sticker left
            // blank is removed.
            if (TextUtils.isEmpty(sticker.getTextDrawer().getText())) {
                activity.collageOperationView.getSurfaceView().removeCurSelectedSticker
                        ();
            }

        }

    }

    public void startEditing() {
    }
}
