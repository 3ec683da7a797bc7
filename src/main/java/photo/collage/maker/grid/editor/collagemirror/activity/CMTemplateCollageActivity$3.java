package photo.collage.maker.grid.editor.collagemirror.activity;

import photo.collage.maker.grid.editor.collagemirror.other.CMCallback;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageStickerView;

class CMTemplateCollageActivity$3 implements CMCallback {

    final CMTemplateCollageActivity activity;

    CMTemplateCollageActivity$3(CMTemplateCollageActivity mainTemplateCollageActivity) {
        activity = mainTemplateCollageActivity;
    }

    @Override
    public void success() {
        // If stickerView does not exist yet, the loaded list is dropped. The field is read once,
        // as the UI thread clears it when the panel closes.
        CMCollageStickerView stickerView = activity.stickerView;
        if (stickerView == null) {
            return;
        }

        // The list is handed on and loaded in the view's message queue, on the UI thread.
        stickerView.post(() -> {
            stickerView.setAdapterData(activity.stickerGroupManager.getResList());
            stickerView.loadData();
        });

    }

    @Override
    public void error() {


    }

    @Override
    public void progress(int currentProgress) {

    }

}
