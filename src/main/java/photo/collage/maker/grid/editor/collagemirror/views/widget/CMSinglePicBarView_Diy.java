/*
 * Builds a bar of single-picture actions by inflating cm_view_single_pic_bar_diy into this layout,
 * then turns clicks on five buttons into CMSinglePicBarView.SinglePicBtns values passed to one
 * shared SinglePicListener. All setup happens in the constructor in a fixed order: inflate,
 * optionally widen the inner layout, look up and style three buttons, set the app font on every
 * text view, then attach the click handlers. The listener can be set or replaced at any time
 * afterwards, and mirror and flip selection state is pushed in from outside through the two
 * setters.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMSinglePicBarView_Diy extends RelativeLayout implements CMSHARE {
    /**
     * The one receiver for every button; it stays null until setSinglePicListener is called, and
     * each handler checks for null, so clicks before that do nothing.
     */
    private CMSinglePicBarView.SinglePicListener singlePicListener;
    private View btn_hide;
    private View btn_adjust;
    private View btn_crop;

    public CMSinglePicBarView_Diy(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.cm_view_single_pic_bar_diy, this,
                true);
        HorizontalScrollView horizontalScrollView =findViewById(R.id.single_pic_scroll);

        int screenWidthDp = CMScreenInfoUtil.screenWidthDp(getContext());
        // When the value from screenWidthDp exceeds 540, the inner layout gets the full value of
        // screenWidth as both its width and minimum width, with height matching the parent; at 540
        // or below it keeps the size from the XML.
        if(screenWidthDp > 540)
        {
            View singlepiclayout =findViewById(R.id.single_pic_layout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CMScreenInfoUtil.screenWidth
                    (getContext())
                    ,LayoutParams.MATCH_PARENT);
            singlepiclayout.setLayoutParams(params);
            singlepiclayout.setMinimumWidth(CMScreenInfoUtil.screenWidth
                    (getContext()));

        }

        // Must run before the handlers below, because it assigns btn_hide, btn_adjust and
        // btn_crop, which are null until then.
        this.initview();

        // The hide button reports BREAK and the adjust button reports FILTER, so button ids and
        // enum values do not share names; changing either side means editing this mapping.
        btn_hide.setOnClickListener(v -> {

            if (null != singlePicListener) {
                singlePicListener.onClick(CMSinglePicBarView.SinglePicBtns.BREAK);
            }
        });


        btn_adjust.setOnClickListener(v -> {
            if (null != singlePicListener) {
                singlePicListener.onClick(CMSinglePicBarView.SinglePicBtns.FILTER);
            }
        });

        // Flip and mirror are looked up inline rather than kept in fields, and they are not given
        // CMClickStyle like the other three.
        findViewById(R.id.btn_flip).setOnClickListener(v -> {
            if (null != singlePicListener) {
                singlePicListener.onClick(CMSinglePicBarView.SinglePicBtns.FLIP);
            }
        });

        findViewById(R.id.btn_mirror).setOnClickListener(v -> {
            if (null != singlePicListener) {
                singlePicListener.onClick(CMSinglePicBarView.SinglePicBtns.MIRROR);
            }
        });

        btn_crop.setOnClickListener(v -> {
            if (null != singlePicListener) {
                singlePicListener.onClick(CMSinglePicBarView.SinglePicBtns.CROP);
            }
        });


    }

    public void setSinglePicListener(CMSinglePicBarView.SinglePicListener singlePicListener) {
        this.singlePicListener = singlePicListener;
    }

    private void initview() {
        btn_hide = findViewById(R.id.btn_hide);
        btn_adjust = findViewById(R.id.btn_adjust);
        btn_crop = findViewById(R.id.btn_crop);

        CMClickStyle.setClickStyle(btn_adjust);
        CMClickStyle.setClickStyle(btn_crop);
        CMClickStyle.setClickStyle(btn_hide);
        settexttype(this);

    }

    /**
     * Walks the view tree depth-first from the given view and sets
     * CMFotoCollageApplication.TextFont on every TextView at any depth; null input is ignored and
     * children that are neither TextView nor ViewGroup are skipped.
     */
    private void settexttype(View layoutParentView) {
        if (layoutParentView != null) {
            if (layoutParentView instanceof TextView) {
                ((TextView) layoutParentView).setTypeface(CMFotoCollageApplication.TextFont);
            } else if (layoutParentView instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) layoutParentView).getChildCount(); i++) {
                    View childView = ((ViewGroup) layoutParentView).getChildAt(i);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTypeface(CMFotoCollageApplication.TextFont);
                    } else if (childView instanceof ViewGroup) {
                        settexttype(childView);
                    }
                }
            }

        }
    }

    /**
     * Sets selected state on the img_mirror image, not on the btn_mirror click target; the bar
     * does not call this itself when mirror is clicked, so the owner must keep it in step.
     */
    public void setMirrorSelected(boolean isSelected) {
        findViewById(R.id.img_mirror).setSelected(isSelected);
    }

    public void setFlipSelected(boolean isSelected) {
        findViewById(R.id.img_flip).setSelected(isSelected);
    }

    @Override
    public void share() {

    }
}
