/*
 * Hosts four seek bars inflated from one layout and forwards their changes to a single
 * AdjustBarInProgressListener. Three bars share one progress callback and are told apart by a
 * margin mode number kept in model: 2 for the inner bar, 0 for the outer bar and 1 for the middle
 * bar. The listener gets onMarginModeChanged only when the moved bar differs from the last one,
 * and then gets onProgressChanged. The fourth bar reports separately through onRoundChanged.
 * Nothing is reported until a listener is set.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMAdjustBarView extends FrameLayout implements CMBACK {

    /**
     * Last margin mode sent to the listener. It starts at 0, so the first change from the outer
     * bar sends only onProgressChanged, with no onMarginModeChanged(0) before it.
     */
    private int model;
    private AdjustBarInProgressListener adjustBarProgressListener;
    private SeekBar seekBar;
    private SeekBar seekRoundBar;

    public CMAdjustBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_view_adjust_bar, this, true);
        SeekBar seekBarIn = (SeekBar) findViewById(R.id.adjust_seek_bar_in);
        seekBarIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (adjustBarProgressListener != null) {
                    // The mode is sent before the progress so the listener applies the value to
                    // the right margin. For example, moving the inner bar after the outer one
                    // sends onMarginModeChanged(2) and then onProgressChanged(progress), while
                    // later moves of the same bar send only the progress.
                    if (model != 2) {
                        adjustBarProgressListener.onMarginModeChanged(2);
                        model = 2;
                    }
                    adjustBarProgressListener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar seekBarOut = (SeekBar) findViewById(R.id.adjust_seek_bar_out);
        seekBarOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (adjustBarProgressListener != null) {
                    if (model != 0) {
                        adjustBarProgressListener.onMarginModeChanged(0);
                        model = 0;
                    }
                    adjustBarProgressListener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Kept in a field, unlike the inner and outer bars, so setSeekBarInProgress can move it.
        seekBar = (SeekBar) findViewById(R.id.adjust_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (adjustBarProgressListener != null) {
                    if (model != 1) {
                        adjustBarProgressListener.onMarginModeChanged(1);
                        model = 1;
                    }
                    adjustBarProgressListener.onProgressChanged(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekRoundBar = (SeekBar) findViewById(R.id.adjust_seek_bar_round);
        seekRoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The round bar leaves model unchanged, so switching to it and back to the same
                // margin bar does not send the mode again.
                if (adjustBarProgressListener != null)
                    adjustBarProgressListener.onRoundChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setAdjustBarProgressListener(AdjustBarInProgressListener
                                                     adjustBarProgressListener) {
        this.adjustBarProgressListener = adjustBarProgressListener;
    }

    /**
     * Moves the mode-1 bar (adjust_seek_bar), not adjust_seek_bar_in. If the value changes,
     * SeekBar calls the listener above, which may send mode 1 before the progress.
     */
    public void setSeekBarInProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setSeekRoundBarProgress(int progress) {
        if (seekRoundBar != null) seekRoundBar.setProgress(progress);
    }

    @Override
    public void back() {

    }

    public interface AdjustBarInProgressListener {
        void onProgressChanged(int progress);

        void onRoundChanged(int progress);

        void onMarginModeChanged(int model);
    }
}
