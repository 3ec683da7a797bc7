/*
 * Builds a bottom bar for one adjustment: a title, a number label, a seek bar, and cancel and
 * confirm buttons, all taken from one inflated layout. The constructor inflates the layout and
 * looks up every child, so each setter can be called right after construction. Callers hook up the
 * buttons and seek bar through the setters and push values in with setProgress and
 * initTextProgress. The bar itself never copies the seek bar's value into the label.
 */
package photo.collage.maker.grid.editor.collagemirror.views.adjustmodle;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMAdjustBar extends FrameLayout implements CMSHARE {

    private FrameLayout btn_adjust_cancel;
    private FrameLayout btn_adjust_enter;
    private TextView    centertv;
    private SeekBar     adjust_seek_bar;
    private TextView    txtProgress;

    public CMAdjustBar(Context context) {
        super (context);
        initUI();

    }



    /**
     * Inflation must come first: the layout is attached to this frame (attachToRoot true), so the
     * findViewById calls below search the new children.
     */
    private void initUI() {
        LayoutInflater infl = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        infl.inflate (R.layout.cm_layout_adjust200, this, true);
        txtProgress = (TextView) findViewById (R.id.txtProgress);
        centertv = (TextView) findViewById (R.id.centertv);
        adjust_seek_bar = (SeekBar) findViewById (R.id.myseekbar);
        btn_adjust_cancel = (FrameLayout) findViewById (R.id.btn_adjust_cancel);
        btn_adjust_enter = (FrameLayout) findViewById (R.id.btn_adjust_enter);
        // Ripple drawables exist only from API 21, so older devices keep the buttons' backgrounds
        // from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.x
            btn_adjust_enter.setBackgroundResource (R.drawable.cm_ripple_bg);
            btn_adjust_cancel.setBackgroundResource (R.drawable.cm_ripple_bg);
        }

    }

    public void setCentertv(String text) {
        centertv.setText (text);

    }

    public void setBtn_adjust_cancel(View.OnClickListener listener) {
        btn_adjust_cancel.setOnClickListener (listener);

    }

    public void setBtn_adjust_enter(View.OnClickListener listener) {
        btn_adjust_enter.setOnClickListener (listener);
    }

    /**
     * A SeekBar holds one listener, so this replaces any set earlier. fromUser is not checked, so
     * setProgress from code also reaches onProgress, while onFinished fires only when a touch drag
     * ends. A null argument drops the events.
     */
    public void setAdjust_seek_bar(final CMSeekBarView.OnSeekBarChangeListener onSeekBarChangeListener) {
        adjust_seek_bar.setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener () {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgress (progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onFinished ();
                }
            }
        });
    }

    /**
     * Only the label changes and the seek bar keeps its position, so callers update both to keep
     * them in step.
     */
    public void initTextProgress(int progress) {
        txtProgress.setText ("" + progress);
    }


    /**
     * 中间的不需要设置UI
     */
    public void setProgress(int progress) {
        // Values above the bar's max are ignored rather than clamped: with a max of 100,
        // setProgress(150) leaves the bar where it was and sends no onProgress.
        if (progress <= adjust_seek_bar.getMax ()) {
            adjust_seek_bar.setProgress (progress);
        }

    }


    @Override
    public void share() {

    }

    public void setRightdian() {

    }
}
