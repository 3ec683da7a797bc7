/*
 * Builds the text settings panel: three alignment buttons, six shadow-direction thumbnails and a
 * CMShadowSeekBar, each writing its choice into the CMTextFixedView passed to setTextFixedView.
 * That setter must run before any tap or iniData call, because every handler uses textFixedView
 * without a null check. Alignment is applied to the text view at once, while thumbnail choices are
 * applied inside a task posted to the shared Handler 100 ms later. Highlights for both change in
 * those delayed tasks. iniData reads the text view's current shadow and alignment back into the
 * bar and the alignment icons. loadImage and releaseImage pass through to the bar's bitmaps.
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMSelectorImageView;
import photo.collage.maker.grid.editor.collagemirror.views.edit.CMTextFixedView;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;

public class CMSettingView extends FrameLayout implements CMUnused {
    /**
     * These label strings are shared by every instance. onSizeChanged copies them into the two
     * titles, so they must be assigned before the panel is sized.
     */
    public static String text_Alignment;
    public static String text_text_shadow;
    private CMShadowSeekBar bar;
    private CMSelectorImageView leftImage;
    private CMSelectorImageView centerImage;
    private CMSelectorImageView rightImage;
    /**
     * imgs and poss are parallel arrays: the thumbnail at index i applies poss[i], and selectnum
     * indexes both.
     */
    private CMSelectorImageView[] imgs;
    private CMTextFixedView textFixedView;
    private CMTextDrawer.SHADOWALIGN[] poss;

    public CMSettingView(Context context) {
        super(context);
        iniView();
    }

    public CMSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * The layout is inflated into this FrameLayout and then every control is wired. Field
     * initializers such as selectnum, handler and the three click listeners have already run when
     * the constructor reaches this method. So the listeners attached below are non-null, and
     * imgs[selectnum] picks index 3.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_edit_setting_view, this, true);
        bar = (CMShadowSeekBar) findViewById(R.id.shadow_seek_bar);
        FrameLayout cmTextBottomLeft = (FrameLayout) findViewById(R.id.alignment_left_fl);
        FrameLayout cmTextBottomCenter = (FrameLayout) findViewById(R.id.alignment_centre_fl);
        FrameLayout cmTextBottomRight = (FrameLayout) findViewById(R.id.alignment_right_fl);
        leftImage = (CMSelectorImageView) findViewById(R.id.alignment_left_img);
        centerImage = (CMSelectorImageView) findViewById(R.id.alignment_centre_img);
        rightImage = (CMSelectorImageView) findViewById(R.id.alignment_right_img);

        CMSelectorImageView imgnone = (CMSelectorImageView) findViewById(R.id.imgnone);
        CMSelectorImageView imgcenter = (CMSelectorImageView) findViewById(R.id.imgcenter);
        CMSelectorImageView imgr = (CMSelectorImageView) findViewById(R.id.imgr);
        CMSelectorImageView imgrb = (CMSelectorImageView) findViewById(R.id.imgrb);
        CMSelectorImageView imgb = (CMSelectorImageView) findViewById(R.id.imgb);
        CMSelectorImageView imglb = (CMSelectorImageView) findViewById(R.id.imglb);

        // The frame around each alignment icon and the icon itself share one listener, so a tap on
        // either applies the same alignment.
        cmTextBottomLeft.setOnClickListener(leftClick);
        leftImage.setOnClickListener(leftClick);
        cmTextBottomCenter.setOnClickListener(centerClick);
        centerImage.setOnClickListener(centerClick);
        cmTextBottomRight.setOnClickListener(rightClick);
        rightImage.setOnClickListener(rightClick);

        leftImage.setImgPath("cmtext/cmtext_ui/img_alignment_left.png");
        leftImage.setImgPressedPath("cmtext/cmtext_ui/img_alignment_left_pressed.png");
        centerImage.setImgPath("cmtext/cmtext_ui/img_alignment_center.png");
        centerImage.setImgPressedPath("cmtext/cmtext_ui/img_alignment_center_pressed.png");
        rightImage.setImgPath("cmtext/cmtext_ui/img_alignment_right.png");
        rightImage.setImgPressedPath("cmtext/cmtext_ui/img_alignment_right_pressed.png");

        imgnone.setImgID(R.drawable.cm_imgnone1);
        imgnone.setImgPressedID(R.drawable.cm_imgnone);
        imgcenter.setImgID(R.drawable.cm_imgcenter1);
        imgcenter.setImgPressedID(R.drawable.cm_imgcenter);
        imgr.setImgID(R.drawable.cm_imgr1);
        imgr.setImgPressedID(R.drawable.cm_imgr);
        imgrb.setImgID(R.drawable.cm_imgrb1);
        imgrb.setImgPressedID(R.drawable.cm_imgrb);
        imgb.setImgID(R.drawable.cm_imgb1);
        imgb.setImgPressedID(R.drawable.cm_imgb);
        imglb.setImgID(R.drawable.cm_imglb1);
        imglb.setImgPressedID(R.drawable.cm_imglb);
        imgs = new CMSelectorImageView[]{imgnone, imgcenter, imgr, imgrb, imgb, imglb};
        poss = new CMTextDrawer.SHADOWALIGN[]{CMTextDrawer.SHADOWALIGN.NONE
                , CMTextDrawer.SHADOWALIGN.CENTER
                , CMTextDrawer.SHADOWALIGN.RIGHT
                , CMTextDrawer.SHADOWALIGN.RIGHT_BOTTOM
                , CMTextDrawer.SHADOWALIGN.BOTTOM
                , CMTextDrawer.SHADOWALIGN.LEFT_BOTTOM
        };
        leftImage.loadImage();
        centerImage.loadImage();
        rightImage.loadImage();
        imgnone.loadImage();
        imgcenter.loadImage();
        imgr.loadImage();
        imgrb.loadImage();
        imgb.loadImage();
        imglb.loadImage();
        // Starting highlights are thumbnail 3 (RIGHT_BOTTOM in poss) and left alignment. iniData
        // later syncs the alignment icons from the text view, but never this thumbnail.
        imgs[selectnum].setSelected(true);
        leftImage.setSelected(true);
        // The index passed by each thumbnail must match its place in imgs and poss.
        imgnone.setOnClickListener(v -> {
            setimgshow(0);
        });
        imgcenter.setOnClickListener(v -> {
            setimgshow(1);
        });
        imgr.setOnClickListener(v -> {
            setimgshow(2);
        });
        imgrb.setOnClickListener(v -> {
            setimgshow(3);
        });
        imgb.setOnClickListener(v -> {
            setimgshow(4);
        });
        imglb.setOnClickListener(v -> {
            setimgshow(5);
        });
        // The bar reports positions 0 to 9, and the shadow is applied immediately without touching
        // the thumbnail highlight. This switch maps ten values, while the thumbnails cover six.
        // Any other position matches no case and changes nothing.
        bar.setListener(position -> {
            switch (position) {
                case 0:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.NONE);
                    break;
                case 1:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.CENTER);
                    break;
                case 2:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.TOP);
                    break;
                case 3:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.RIGHT_TOP);
                    break;
                case 4:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.RIGHT);
                    break;
                case 5:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    break;
                case 6:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.BOTTOM);
                    break;
                case 7:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.LEFT_BOTTOM);
                    break;
                case 8:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.LEFT);
                    break;
                case 9:
                    textFixedView.setPaintShadowLayer(CMTextDrawer.SHADOWALIGN.LEFT_TOP);
                    break;
            }
        });
    }

    /**
     * Index into imgs and poss of the highlighted thumbnail; it starts at 3.
     */
    private int selectnum = 3;
    /**
     * Highlights thumbnail pos and applies poss[pos] 100 ms later on the handler. Tapping the
     * current thumbnail only re-selects it and does not re-apply the shadow. selectnum changes
     * only when the posted task runs, so a second call within those 100 ms still compares against
     * the old index. pos must be 0 to 5.
     */
    private void setimgshow(int pos) {
        if (pos == selectnum) {
            handler.postDelayed(() -> imgs[pos].setSelected(true), 100);
            return;
        }
        handler.postDelayed(() -> {
            imgs[selectnum].setSelected(false);
            imgs[pos].setSelected(true);
            textFixedView.setPaintShadowLayer(poss[pos]);
            selectnum = pos;
        }, 100);
    }

    /**
     * Must be called before any control is tapped or iniData runs, since none of the listeners
     * checks for null.
     */
    public void setTextFixedView(CMTextFixedView textFixedView) {
        this.textFixedView = textFixedView;
    }

    /**
     * Selects the thumbnail whose SHADOWALIGN name equals pos. For example, "BOTTOM" matches index
     * 4 and calls setimgshow(4). A null pos, or a name absent from poss such as "TOP" or "LEFT",
     * selects nothing.
     */
    public void setpos(String pos) {
        for(int i=0;i<poss.length;i++)
        {
            if(poss[i].name().equals(pos))
                setimgshow(i);
        }
    }

    /**
     * The handler is created with the view and posts to the looper of the thread that constructed
     * it, so every delayed highlight change runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Alignment reaches the text view at once; only the highlight swap waits. Each alignment
     * listener sets all three icons, so after its task runs exactly one is highlighted.
     */
    private final View.OnClickListener centerClick = v -> {
        textFixedView.setTextAlign(CMTextDrawer.TEXTALIGN.CENTER);
        handler.postDelayed(() -> {
            leftImage.setSelected(false);
            centerImage.setSelected(true);
            rightImage.setSelected(false);
        }, 100);
    };
    private final OnClickListener leftClick = v -> {
        textFixedView.setTextAlign(CMTextDrawer.TEXTALIGN.LEFT);
        handler.postDelayed(() -> {
            leftImage.setSelected(true);
            centerImage.setSelected(false);
            rightImage.setSelected(false);
        }, 100);
    };

    private final OnClickListener rightClick = v -> {
        textFixedView.setTextAlign(CMTextDrawer.TEXTALIGN.RIGHT);
        handler.postDelayed(() -> {
            leftImage.setSelected(false);
            centerImage.setSelected(false);
            rightImage.setSelected(true);
        }, 100);
    };


    /**
     * On screens reported as 480 wide or less, rows and labels get fixed dp heights and the labels
     * take the Default typeface from CMInstaTextView's list. The casts to FrameLayout.LayoutParams
     * require these views to sit inside FrameLayouts.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        TextView text1 = (TextView) findViewById(R.id.text_1);
        TextView text2 = (TextView) findViewById(R.id.text_2);
        // The check uses the device screen width, not w, so the compact sizing depends on the
        // screen rather than on this view's own size.
        if (CMScreenInfoUtil.screenWidth(getContext()) <= 480) {
            View ll_1 = findViewById(R.id.ll_1);
            LayoutParams ll_1_LayoutParams = (LayoutParams) ll_1.getLayoutParams();
            ll_1_LayoutParams.height = CMScreenInfoUtil.dip2px(getContext(), 70);
            ll_1.setLayoutParams(ll_1_LayoutParams);
            LayoutParams layoutParams = (LayoutParams) text1.getLayoutParams();
            layoutParams.height = CMScreenInfoUtil.dip2px(getContext(), 30);
            text1.setLayoutParams(layoutParams);
            // Index 0 of getTfList is cast to Typeface, so that list must be non-empty and hold a
            // Typeface at that index.
            text1.setTypeface((Typeface) CMInstaTextView.getTfList().get(0));
            View ll_3 = findViewById(R.id.ll_3);
            LayoutParams ll_3_LayoutParams = (LayoutParams) ll_3.getLayoutParams();
            ll_3_LayoutParams.height = CMScreenInfoUtil.dip2px(getContext(), 40);
            ll_3.setLayoutParams(ll_3_LayoutParams);

            LayoutParams layoutParams2 = (LayoutParams) text2.getLayoutParams();
            layoutParams2.height = CMScreenInfoUtil.dip2px(getContext(), 30);
            text2.setLayoutParams(layoutParams2);
            text2.setTypeface((Typeface) CMInstaTextView.getTfList().get(0));
        }
        // This runs on every size change on any screen. A null label leaves the TextView empty.
        text1.setText(text_Alignment);
        text2.setText(text_text_shadow);
    }

    /**
     * Syncs the bar and alignment icons to textFixedView without animation or a listener call,
     * because setNowPosition does not notify. The bar index is the shadow's index in
     * SHADOWALIGN.values(). That lines up with the bar listener's switch only while the enum is
     * declared in that order. Call it after layout, since setNowPosition depends on the bar's
     * width. The thumbnail row is not updated here.
     */
    public void iniData() {
        CMTextDrawer.SHADOWALIGN shadowalign = textFixedView.getTextDrawer().getPaintShadowLayer();
        for (int i = 0; i < CMTextDrawer.SHADOWALIGN.values().length; ++i) {
            if (shadowalign == CMTextDrawer.SHADOWALIGN.values()[i]) {
                bar.setNowPosition(i);
                break;
            }
        }
        CMTextDrawer.TEXTALIGN textAlign = textFixedView.getTextDrawer().getTextAlign();
        // Any TEXTALIGN value other than these three leaves the icons as they are.
        switch (textAlign) {
            case LEFT:
                leftImage.setSelected(true);
                centerImage.setSelected(false);
                rightImage.setSelected(false);
                break;
            case CENTER:
                leftImage.setSelected(false);
                centerImage.setSelected(true);
                rightImage.setSelected(false);
                break;
            case RIGHT:
                leftImage.setSelected(false);
                centerImage.setSelected(false);
                rightImage.setSelected(true);
                break;
        }
    }

    /**
     * Loads the bar's ten prompt bitmaps; without them the bar draws no prompt. releaseImage
     * recycles them, and loadImage can be called again afterwards to reload.
     */
    public void loadImage() {
        bar.loadImage();
    }

    public void releaseImage() {
        bar.releaseImage();
    }

    @Override
    public void unUsed() {}
}
