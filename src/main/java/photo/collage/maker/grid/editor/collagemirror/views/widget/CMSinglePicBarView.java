/*
 * Builds a toolbar of single-picture editing buttons from a layout and reports each tap to a
 * SinglePicListener as a SinglePicBtns value; taps are ignored while no listener is set. On
 * screens wider than 540 dp the button row is stretched to the screen width. On narrower ones the
 * horizontal scroll view is kept, so at the first size change the bar scrolls out and back once as
 * a hint. Every text view in the layout gets the application font, and text views inside it are
 * limited to one ellipsized line.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMSinglePicBarView extends RelativeLayout implements CMBACK {
    /**
     * Static, so the scroll hint runs at most once per process, not once per bar instance.
     */
    private static boolean isScroll = true;
    /**
     * Posts the delayed hint scrolls to the looper of the thread that built the view.
     */
    private final Handler handler = new Handler();
    int num = 0;
    private View btn_adjust;
    private View btn_crop;
    private View btn_hide;
    private View btn_replace;
    private View btn_rotate;
    private View btn_shang;
    private View btn_xia;
    private View btn_you;
    private View btn_zoom_in;
    private View btn_zoom_out;
    private View btn_zuo;
    /**
     * Set only on screens of 540 dp or narrower; it stays null otherwise, which turns off the
     * scroll hint.
     */
    private HorizontalScrollView bottomScroll;
    private SinglePicListener singlePicListener;

    public CMSinglePicBarView(Context paramContext) {
        super(paramContext);
        iniView();
    }

    private void iniView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cm_view_single_pic_bar, this, true);

        // On wide screens the row is sized to the full screen width in pixels, so the buttons
        // spread out rather than needing to scroll.
        if (CMScreenInfoUtil.screenWidthDp(getContext()) > 540) {
            View singlePicLayout = findViewById(R.id.single_pic_layout);
            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                    CMScreenInfoUtil.screenWidth(getContext()), LayoutParams.MATCH_PARENT);
            singlePicLayout.setLayoutParams(localLayoutParams);
            singlePicLayout.setMinimumWidth(CMScreenInfoUtil.screenWidth(getContext()));
        } else {
            bottomScroll = findViewById(R.id.single_pic_scroll);
        }
        // The button fields must be looked up before the listeners below are attached to them.
        initview();

        // Each handler reads singlePicListener at tap time, so a listener set after construction
        // still gets clicks.
        btn_hide.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.BREAK);
        });
        btn_adjust.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.FILTER);
        });


        btn_replace.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.REPLACE);
        });
        // The flip and mirror buttons are not kept in fields; they are looked up by id only here.
        findViewById(R.id.btn_flip).setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.FLIP);
        });
        findViewById(R.id.btn_mirror).setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.MIRROR);
        });
        btn_rotate.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.ROTATE);
        });

        btn_zoom_in.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.ZOOM_IN);
        });
        btn_zoom_out.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.ZOOM_OUT);
        });
        // btn_zuo, btn_you, btn_shang and btn_xia report LEFT, RIGHT, TOP and BOTTOM, in that
        // order.
        btn_zuo.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.LEFT);
        });
        btn_you.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.RIGHT);
        });
        btn_shang.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.TOP);
        });
        btn_xia.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.BOTTOM);
        });
        btn_crop.setOnClickListener(v -> {
            if (singlePicListener != null)
                singlePicListener.onClick(SinglePicBtns.CROP);
        });
    }

    private void initview() {
        btn_hide = findViewById(R.id.btn_hide);
        btn_replace = findViewById(R.id.btn_replace);
        btn_rotate = findViewById(R.id.btn_rotate);
        btn_zoom_in = findViewById(R.id.btn_zoom_in);
        btn_zoom_out = findViewById(R.id.btn_zoom_out);
        btn_shang = findViewById(R.id.btn_shang);
        btn_xia = findViewById(R.id.btn_xia);
        btn_zuo = findViewById(R.id.btn_zuo);
        btn_you = findViewById(R.id.btn_you);
        btn_adjust = findViewById(R.id.btn_adjust);
        btn_crop = findViewById(R.id.btn_crop);

        CMClickStyle.setClickStyle(btn_hide);
        CMClickStyle.setClickStyle(btn_replace);
        CMClickStyle.setClickStyle(btn_rotate);

        CMClickStyle.setClickStyle(btn_zoom_in);
        CMClickStyle.setClickStyle(btn_zoom_out);
        CMClickStyle.setClickStyle(btn_shang);
        CMClickStyle.setClickStyle(btn_xia);
        CMClickStyle.setClickStyle(btn_zuo);
        CMClickStyle.setClickStyle(btn_you);
        CMClickStyle.setClickStyle(btn_adjust);
        settexttype(this);
    }

    /**
     * Walks the view tree depth-first. A TextView passed in as the root only gets the font, while
     * TextViews found as children also get one line with an end ellipsis. Nested groups are
     * searched recursively.
     */
    private void settexttype(View paramview) {
        if (paramview == null) {
            return;
        } else if (paramview instanceof TextView) {
            ((TextView) paramview).setTypeface(CMFotoCollageApplication.TextFont);
            return;
        } else if (!(paramview instanceof ViewGroup)) {
            return;
        } else {
            int i = 0;
            while (i < ((ViewGroup) paramview).getChildCount()) {
                View view = ((ViewGroup) paramview).getChildAt(i);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(CMFotoCollageApplication.TextFont);
                    ((TextView) view).setMaxLines(1);
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    if ((view instanceof ViewGroup)) {
                        settexttype(view);
                    }
                }
                i++;
            }
        }

    }

    /**
     * isScroll is cleared before posting, so later size changes do not queue another hint. Where
     * dip2px turns barWidthDp into 1164 px, the bar scrolls right by 1164 px after 1.0 s and back
     * by 1164 px after 2.3 s.
     */
    @Override
    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3,
                                 int paramInt4) {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        if (isScroll && bottomScroll != null) {
            isScroll = false;
            handler.postDelayed(() -> {
                bottomScroll.smoothScrollBy(CMScreenInfoUtil.dip2px(
                        getContext(), barWidthDp), 0);
            }, 1000);
            handler.postDelayed(() -> {
                bottomScroll.smoothScrollBy(-CMScreenInfoUtil.dip2px(
                        getContext(), barWidthDp), 0);
            }, 2300);
        }
    }

    /**
     * The id must name a direct child of single_pic_layout, and that view must be a LinearLayout
     * for the cast to succeed.
     */
    public void removeButton(int id) {
        LinearLayout single_pic_layout = (LinearLayout) findViewById(R.id.single_pic_layout);
        single_pic_layout.removeView(findViewById(id));
    }

    public void setSinglePicListener(SinglePicListener singlePicListener) {
        this.singlePicListener = singlePicListener;
    }

    /**
     * Selection state goes on the img_mirror icon, not on the btn_mirror view that carries the
     * click handler.
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }

    @Override
    public void back() {

    }

    /**
     * Receives taps from the click handlers, so it is called on the UI thread.
     */
    public interface SinglePicListener {
        void onClick(SinglePicBtns btns);

    }

    public enum SinglePicBtns {
        BREAK, REPLACE, FLIP, MIRROR, ROTATE, CIRCULAR, ZOOM_IN, ZOOM_OUT, TOP, BOTTOM, LEFT, RIGHT, FILTER, CROP
    }

    /**
     * Distance in dp of the hint scroll in onSizeChanged, applied once each way.
     */
    private static final int barWidthDp = 388;
}
