/*
 * Ends text editing only when the activity allows clicks: it removes the text view from the root
 * layout, hides the list menu, drops the text view reference and calls setDiy_editor on the
 * transform panel. startEditing does nothing.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;

class CMTemplateCollageActivity$10 implements CMInstaTextView.FinishEditTextCall {

    final CMTemplateCollageActivity activity;

    CMTemplateCollageActivity$10(CMTemplateCollageActivity mainTemplateCollageActivity) {
        activity = mainTemplateCollageActivity;
    }

    public void findshEditing() {
        if (activity.isCanclick()) {
            activity.rootLayout.removeView(activity.instaTextView);
            activity.hidelistmenu();
            activity.instaTextView = null;
            activity.collageOperationView.getSurfaceView().getImageTransformPanel().setDiy_editor();

        }
    }

    public void startEditing() {
    }
}
