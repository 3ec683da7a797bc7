/*
 * Inflates a layout holding one seek bar and a confirm button, and lets the caller attach its own
 * listeners to both. The bar starts at 100 unless the progress-taking constructor sets another
 * value.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMAdjustFilterLayout extends FrameLayout implements CMUnused {

    private SeekBar seekBar;
    private FrameLayout btnConfrim;

    public CMAdjustFilterLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Chains through the other constructors first, so the bar is inflated and set to 100 before
     * process overrides it; calling setProgress any earlier would hit a null field.
     */
    public CMAdjustFilterLayout(@NonNull Context context, int process) {
        this(context, null);
        seekBar.setProgress(process);
    }

    public CMAdjustFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMAdjustFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_layout_adjust_filter, this, true);
        seekBar = (SeekBar) findViewById(R.id.adjust_seek_bar);
        btnConfrim = (FrameLayout) findViewById(R.id.btn_confirm);
        seekBar.setProgress(100);
    }

    /**
     * A listener set here misses the initial progress, because that value is set during
     * construction before any listener exists.
     */
    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void btnConfirmClickListener(OnClickListener listener) {
        btnConfrim.setOnClickListener(listener);
    }

    @Override
    public void unUsed() {

    }
}
