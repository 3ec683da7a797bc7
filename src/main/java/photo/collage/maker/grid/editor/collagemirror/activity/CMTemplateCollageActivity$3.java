package photo.collage.maker.grid.editor.collagemirror.activity;

import photo.collage.maker.grid.editor.collagemirror.other.CMCallback;

class CMTemplateCollageActivity$3 implements CMCallback {

    final CMTemplateCollageActivity activity;

    CMTemplateCollageActivity$3(CMTemplateCollageActivity mainTemplateCollageActivity) {
        activity = mainTemplateCollageActivity;
    }

    @Override
    public void success() {
        // If stickerView does not exist yet, the loaded list is dropped.
        if (activity.stickerView == null) {
            return;
        }

        activity.stickerView.setAdapterData(activity.stickerGroupManager.getResList());
        // loadData is posted so it runs after the adapter data has been set.
        activity.stickerView.post(() ->
                activity.stickerView.loadData());

    }

    @Override
    public void error() {


    }

    @Override
    public void progress(int currentProgress) {

    }

}
