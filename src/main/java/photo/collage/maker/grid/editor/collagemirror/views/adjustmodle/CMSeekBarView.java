package photo.collage.maker.grid.editor.collagemirror.views.adjustmodle;

/**
 * Holder of the adjust-strength listener. The strength slider itself is a platform SeekBar that
 * CMAdjustBar adapts to this listener, so no view of this name is needed.
 */
public final class CMSeekBarView {

    private CMSeekBarView() {
    }

    public interface OnSeekBarChangeListener {
        /** Every progress change, including programmatic ones. */
        void onProgress(int progress);

        /** The user let go of the slider. */
        void onFinished();
    }
}
