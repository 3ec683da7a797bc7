/*
 * Builds a horizontal RecyclerView toolbar whose items are pairs of image and label resources
 * chosen by three constructor flags, and routes item events to a CMRecyInterface through
 * CMBottomAdapter. The constructor stores the flags before calling iniView. initinfo reads them to
 * decide which arrays to fill, and iniView reads them again to pick which pair to hand the
 * adapter. Later calls swap the data set, toggle adapter states, or clear references through
 * distorey.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMBottomAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.newbgview.CMRecyInterface;

public class CMBottomBarViewNew extends FrameLayout implements CMSHARE {


    /**
     * Receiver for item events. It is handed to the adapter and set to null by distorey.
     */
    private CMRecyInterface recyInterface;


    private RecyclerView myrec;

    /**
     * initinfo fills only the arrays that match the flags; the rest stay null.
     */
    private int[] imgs, names, imgsshort, namesshort, imgsdiy, namesdiy, imgsonepic, namesonepic;
    private CMBottomAdapter adapter;
    /**
     * Final and set once in the constructor, so the item set chosen at construction stays fixed
     * for the life of the view.
     */
    private final boolean isdiy;
    private final boolean isonepic, ismirror;

    public CMBottomBarViewNew(Context context, CMRecyInterface recyInterface,
                              boolean isdiy, boolean isonepic, boolean ismirror) {
        super(context);
        this.recyInterface = recyInterface;
        this.isdiy = isdiy;
        this.isonepic = isonepic;
        this.ismirror = ismirror;
        iniView();
    }

    private void iniView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_view_bottom_barnew, this, true);
        // Must run before the adapter is built, since the adapter takes the arrays it fills.
        initinfo();
        myrec = (RecyclerView) findViewById(R.id.myrec);
        // Flag priority is isdiy, then isonepic, then the default. In the diy and one-pic cases
        // imgs and names are not filled, so the adapter receives null for that first pair, plus
        // the diy or one-pic pair with true. The default case passes the full set with null diy
        // arrays and false.
        if (isdiy) {
            adapter = new CMBottomAdapter(getContext(), imgs, names, R.mipmap.cm_img_shadow_selected, imgsdiy, namesdiy, true);
        } else if (isonepic) {
            adapter = new CMBottomAdapter(getContext(), imgs, names, R.mipmap.cm_img_shadow_selected, imgsonepic, namesonepic, true);
        } else {
            adapter = new CMBottomAdapter(getContext(), imgs, names, R.mipmap.cm_img_shadow_selected, imgsdiy, namesdiy, false);
        }
        adapter.setRecyInterface(recyInterface);
        adapter.setFullsrc(R.drawable.cm_img_addfull);
        // Items scroll horizontally in normal, not reversed, order.
        myrec.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false));
        myrec.setAdapter(adapter);


    }

    /**
     * Each image array pairs by index with the names array after it, so their lengths must stay
     * equal. The lengths are 9 for diy, 8 for the full and short sets, 7 for mirror and 10 for
     * one-pic.
     */
    private void initinfo() {
        if (isdiy) {
            imgsdiy = new int[]{
                    R.drawable.cm_img_add,
                    R.drawable.cm_btn_scale,
                    R.drawable.cm_btn_framecolor,
                    R.drawable.cm_btn_frame,
                    R.drawable.cm_img_background,
                    R.drawable.cm_img_sticker,
                    R.drawable.cm_img_font,
                    R.drawable.cm_img_brush,
                    R.drawable.cm_diy_clipper};
            namesdiy = new int[]{
                    R.string.bottom_11addimg,
                    R.string.bottom_12scale,
                    R.string.bottom_2border,
                    R.string.bottom_3frame,
                    R.string.bottom_4background,
                    R.string.bottom_5sticker,
                    R.string.bottom_6font,
                    R.string.bottom_9brush,
                    R.string.bottom_7clip};
        } else {
            // ismirror is read only on this branch, that is when isdiy is false and isonepic is
            // true; in every other case it does not affect the items.
            if (!isonepic) {
                imgs = new int[]{
                        R.mipmap.cm_img_template,
                        R.mipmap.cm_img_adjust,
                        R.drawable.cm_btn_frame,
                        R.drawable.cm_img_background,
                        R.drawable.cm_img_sticker,
                        R.drawable.cm_img_font,
                        R.drawable.cm_img_filter,
                        R.drawable.cm_img_brush};
                names = new int[]{
                        R.string.bottom_1temple,
                        R.string.bottom_2border,
                        R.string.bottom_3frame,
                        R.string.bottom_4background,
                        R.string.bottom_5sticker,
                        R.string.bottom_6font,
                        R.string.bottom_8filter,
                        R.string.bottom_9brush};
                imgsshort = new int[]{
                        R.mipmap.cm_img_template,
                        R.mipmap.cm_img_adjust,
                        R.drawable.cm_btn_frame,
                        R.drawable.cm_img_background,
                        R.drawable.cm_img_sticker,
                        R.drawable.cm_img_font,
                        R.drawable.cm_img_filter,
                        R.drawable.cm_img_brush};
                namesshort = new int[]{
                        R.string.bottom_1temple,
                        R.string.bottom_2border,
                        R.string.bottom_3frame,
                        R.string.bottom_4background,
                        R.string.bottom_5sticker,
                        R.string.bottom_6font,
                        R.string.bottom_8filter,
                        R.string.bottom_9brush};
            } else {
                if (ismirror) {
                    imgsonepic = new int[]{
                            R.drawable.cm_btn_mirror,
                            R.drawable.cm_img_filter,
                            R.drawable.cm_btn_scale,
                            R.drawable.cm_btn_frame,
                            R.drawable.cm_img_sticker,
                            R.drawable.cm_img_font,
                            R.drawable.cm_btn_edit
                    };
                    namesonepic = new int[]{
                            R.string.singlebar_3mirror,
                            R.string.bottom_8filter,
                            R.string.bottom_12scale,
                            R.string.bottom_3frame,
                            R.string.bottom_5sticker,
                            R.string.bottom_6font,
                            R.string.bottom_15edit};
                } else {
                    imgsonepic = new int[]{
                            R.drawable.cm_btn_scale,
                            R.drawable.cm_btn_crop,
                            R.drawable.cm_btn_frame,
                            R.drawable.cm_img_background,
                            R.drawable.cm_img_sticker,
                            R.drawable.cm_img_font,
                            R.drawable.cm_img_filter,
                            R.drawable.cm_img_brush,
                            R.drawable.cm_btn_mirror,
                            R.drawable.cm_btn_flip};
                    namesonepic = new int[]{
                            R.string.bottom_12scale,
                            R.string.singlebar_12crop,
                            R.string.bottom_3frame,
                            R.string.bottom_4background,
                            R.string.bottom_5sticker,
                            R.string.bottom_6font,
                            R.string.bottom_8filter,
                            R.string.bottom_9brush,
                            R.string.singlebar_3mirror,
                            R.string.singlebar_2flip};
                }
            }
        }

    }

    /**
     * Uses adapter without a null check, so it must not run after distorey.
     */
    public void setbgunclick() {
        adapter.unclickbg();
    }

    public void setbgclickable() {
        adapter.clickablebg();
    }

    @Override
    public void share() {

    }

    /**
     * Replaces the adapter data: true gives the full set with the selected shadow drawable, and
     * false gives the short set with the plain shadow drawable. Both pass the diy arrays, which
     * are null unless isdiy is set. notifyDataSetChanged then rebinds every item.
     */
    public void setShadowShow(boolean ispage) {

        if (ispage) {
            adapter.setdata(imgs, names, R.mipmap.cm_img_shadow_selected, imgsdiy, namesdiy);
        } else {
            adapter.setdata(imgsshort, namesshort, R.mipmap.img_shadow, imgsdiy, namesdiy);
        }
        adapter.notifyDataSetChanged();
        invalidate();

    }

    /**
     * Skipped once distorey has cleared the adapter.
     */
    public void setShadowImage(boolean Isshadow) {
        if (adapter != null) adapter.setShadowselect(Isshadow);
    }


    public void setisfull(boolean isfull) {
        if (adapter != null) {
            adapter.setisfull(isfull);
        }
    }

    /**
     * Must be the last call on this view. It drops the arrays, listener, adapter and list, and
     * afterwards setbgunclick, setbgclickable, setShadowShow and setBordertype would throw
     * NullPointerException because they use adapter without a check.
     */
    public void distorey() {
        imgs = null;
        names = null;
        recyInterface = null;
        adapter = null;
        myrec = null;
    }

    /**
     * Passed straight to the adapter; the meaning of type is defined there.
     */
    public void setBordertype(int type) {
        adapter.setBordertype(type);
    }
}
