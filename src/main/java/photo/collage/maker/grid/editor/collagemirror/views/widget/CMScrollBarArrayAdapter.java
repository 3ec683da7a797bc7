/*
 * Backs a scrolling strip of resource thumbnails. getView inflates or reuses an item view, caches
 * its child views in a Holder, and fills in the caption, colour or icon bitmap. It marks the item
 * at selectedPos with a coloured border or with a separate marker image, depending on
 * isBottomSelState. Icons come either at once or through an async callback, and getCircleBitmap
 * can cut them to a circle. Bitmaps put into holders are recycled when a view is rebound or when
 * dispose runs, and setSelectPosition moves the marker on views already bound, which it finds
 * through posViewMap.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMColorRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.view.image.CMBorderImageView;

@SuppressWarnings ("deprecation")
class CMScrollBarArrayAdapter extends ArrayAdapter<CMRes> implements CMSHARE {

    private final Context mContext;
    private int containHeightDp = 60;
    // Holds every Holder created for an inflated view so dispose can release the bitmap each one
    // still holds; entries are only ever added.
    private final List<Holder> holderArray = new ArrayList<>();
    private int imageBorderHeightDp = 52;
    private int imageBorderWidthDp = 52;
    private final LayoutInflater mInflater;
    // When true, selection is shown by toggling imgItemSelect visibility; when false, by the icon
    // view's border drawn in mSelectBorderColor.
    private boolean isBottomSelState = false;
    private boolean isFillet = false;
    // Set only by setImageBorderViewScaleType; while false, newly inflated icons keep the scale
    // type from the layout.
    private boolean isSetScaleType = false;
    private boolean isWithHalfShow = false;
    private ImageView.ScaleType mBorderViewScaleType = ImageView.ScaleType.FIT_CENTER;
    // The icon view and holder now showing the selection marker, kept so setSelectPosition can
    // clear them before marking another item.
    private CMBorderImageView mCurSelectedItem;
    private Holder mCurSelectedHolder;
    private int mSelectBorderColor = Color.rgb(0, 235, 232);

    private int mTextViewBackColor = 0;
    private int mTextViewColor = Color.BLACK;
    private int mTextViewHeight = -1;
    private int mTextViewTextSize = 11;
    private int mTextViewWidth = 52;
    private int mViewWidthDp = 0;
    // Holds the last view returned for each position. A recycled view stays listed under older
    // positions too, so a reader must check that the view's icon tag still equals the item before
    // trusting an entry.
    private final HashMap<Integer, View> posViewMap = new HashMap<>();
    // Position to mark as selected; the initial -1 matches no item position, so nothing is marked
    // until setSelectPosition is called.
    private int selectedPos = -1;

    public CMScrollBarArrayAdapter(Context paramContext,
                                   CMRes[] paramArrayOfRes) {
        // The layout passed to the super constructor is the same one getView inflates.
        super(paramContext, R.layout.cm_res_view_widget_selectitem, paramArrayOfRes);
        mContext = paramContext;
        mInflater = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void setBottomSelState(boolean state) {
        isBottomSelState = state;
    }

    public boolean getBottomSelState() {
        return isBottomSelState;
    }

    public void setFilletState(boolean state) {
        isFillet = state;
    }

    public boolean getFilletState() {
        return isFillet;
    }

    public void setIsWithHalfShow(boolean isWithHalfShow) {
        this.isWithHalfShow = isWithHalfShow;
    }

    public boolean isWithHalfShow() {
        return isWithHalfShow;
    }

    public void setImageBorderViewLayout(int width, int height) {
        imageBorderWidthDp = width;
        imageBorderHeightDp = height;
    }

    public void setImageBorderViewLayout(int contentHeight, int width, int height) {
        containHeightDp = contentHeight;
        imageBorderWidthDp = width;
        imageBorderHeightDp = height;
    }

    public void setImageBorderViewScaleType(ImageView.ScaleType paramScaleType) {
        isSetScaleType = true;
        mBorderViewScaleType = paramScaleType;
    }

    public void setViewWidthDp(int paramInt) {
        mViewWidthDp = paramInt;
    }

    public void setTextViewColor(int color) {
        mTextViewColor = color;
    }

    public void setTextViewBackColor(int color) {
        mTextViewBackColor = color;
    }

    public void setTextViewWidthDp(int width) {
        mTextViewWidth = width;
    }

    public void setTextViewHeightDp(int height) {
        mTextViewHeight = height;
    }

    public void setTextViewTextSize(int textSize) {
        mTextViewTextSize = textSize;
    }

    // Rebinding a recycled view first detaches and recycles the bitmap from its previous item, so
    // the holder owns whatever bitmap is shown afterward. Any exception is printed, and the view
    // is still returned, possibly null or without a holder.
    @Override
    public View getView(int position, View paramView, ViewGroup paramViewGroup) {
        View view = paramView;
        try {
            CMRes res = getItem(position);
            // The resource gets the context before any of its getters are called below.
            res.setContext(mContext);
            if (view == null) {
                view = mInflater.inflate(
                        R.layout.cm_res_view_widget_selectitem, paramViewGroup, false);
                try {
                    CMBorderImageView iconImageView = view.findViewById(R.id.item_icon);
                    if (isFillet) {
                        iconImageView.setFilletState(isFillet);
                    }
                    if (isSetScaleType) {
                        iconImageView.setScaleType(mBorderViewScaleType);
                    }

                    ImageView imgItemSelect = view.findViewById(R.id.imgItemSelect);
                    TextView textView = view.findViewById(R.id.textView1);
                    if (res.getIsShowText()) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    // The icon's tag records which item this view is bound to; the async callback
                    // and setSelectPosition compare against it.
                    iconImageView.setTag(res);
                    Holder holder = new Holder();
                    holder.iconImageView = iconImageView;
                    holder.imgItemSelect = imgItemSelect;
                    holder.tx_text = textView;
                    // A freshly inflated view at the selected position becomes the tracked
                    // selection at once.
                    if (selectedPos == position) {
                        mCurSelectedItem = holder.iconImageView;
                        mCurSelectedHolder = holder;
                        if (isBottomSelState) {
                            holder.imgItemSelect.setVisibility(View.VISIBLE);
                        } else {
                            holder.iconImageView.setBorderColor(mSelectBorderColor);
                            holder.iconImageView.setShowBorder(true);
                            holder.iconImageView.invalidate();
                        }
                    }
                    view.setTag(holder);
                    // Registered here so dispose can reach this holder's bitmap later.
                    holderArray.add(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    return view;
                }
            }
            Holder holder = ((Holder) view.getTag());
            holder.iconImageView.setTag(res);
            holder.tx_text.setVisibility(res.getIsShowText() ? View.VISIBLE : View.INVISIBLE);
            // Both branches are needed because a recycled view may still carry the marker of the
            // item it showed before.
            if (selectedPos == position) {
                mCurSelectedItem = holder.iconImageView;
                mCurSelectedHolder = holder;
                if (isBottomSelState) {
                    holder.imgItemSelect.setVisibility(View.VISIBLE);
                } else {
                    holder.iconImageView.setBorderColor(mSelectBorderColor);
                    holder.iconImageView.setShowBorder(true);
                }
            } else {
                if (isBottomSelState) {
                    holder.imgItemSelect.setVisibility(View.INVISIBLE);
                } else {
                    holder.iconImageView.setShowBorder(false);
                }
            }
            // The view drops its bitmap before that bitmap is recycled, so it never draws a
            // recycled one; filterSrc is skipped here because dispose recycles it separately.
            holder.iconImageView.setImageBitmap(null);
            if (holder.iconBitmap != filterSrc && holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
            // Colour items show only a background fill and no bitmap, so the holder keeps null.
            if (res instanceof CMColorRes) {
                holder.iconImageView.setBackgroundColor(((CMColorRes) res).getColorValue());
                holder.tx_text.setText(res.getIsShowText() ? res.getShowText() : "");
                holder.iconBitmap = null;
            } else {
                holder.iconImageView.setBackgroundColor(Color.TRANSPARENT);
                android.graphics.Bitmap iconBitmap = holder.iconBitmap;
                android.graphics.Bitmap bitmap = res.getIconBitmap();
                if (iconBitmap != filterSrc && iconBitmap != null && !iconBitmap.isRecycled() ) {
                    holder.iconImageView.setImageBitmap(null);
                    iconBitmap.recycle();
                }
                if (res.getIsShowText()) {
                    holder.tx_text.setText(res.getShowText());
                } else {
                    holder.tx_text.setText("");
                }
                // For async icons, filterSrc remembers the bitmap returned by getIconBitmap, and
                // the icon is filled only when the callback delivers its bitmap.
                if (res.getAsyncIcon()) {
                    filterSrc = bitmap;
                    res.getAsyncIconBitmap(bitmap4 -> {
                        // By the time the callback runs, the view may have been rebound to another
                        // item; the tag check drops results for an item it no longer shows.
                        if (bitmap4 != null && holder.iconImageView.getTag() == res) {
                            android.graphics.Bitmap bitmap5;
                            // If circle conversion gives a usable bitmap, the source is recycled
                            // and the circle shown; if it returns null or a recycled bitmap, the
                            // source is shown unchanged.
                            if (res.isCircle()) {
                                bitmap5 = getCircleBitmap(bitmap4);
                                if (bitmap5 != null) {
                                    if (!bitmap5.isRecycled()) {
                                        if (bitmap4 != null && !bitmap4.isRecycled()) {
                                            bitmap4.recycle();
                                        }
                                    } else {
                                        bitmap5 = bitmap4;
                                    }
                                } else {
                                    bitmap5 = bitmap4;
                                }
                            } else {
                                bitmap5 = bitmap4;
                            }
                            holder.iconImageView.setImageBitmap(bitmap5);
                            holder.iconBitmap = bitmap5;
                        }
                    });
                } else {
                    // Same rule as the async path: the source is recycled only once a usable
                    // circular copy exists.
                    if (res.isCircle()) {
                        android.graphics.Bitmap circleBitmap = getCircleBitmap(bitmap);
                        if (circleBitmap != null && !circleBitmap.isRecycled()) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            bitmap = circleBitmap;
                        }
                    }
                    holder.iconImageView.setImageBitmap(bitmap);
                    holder.iconBitmap = bitmap;
                }
            }
            // Overwrites any earlier entry for this position; the same view object may also remain
            // listed under older positions.
            posViewMap.put(position, view);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void setSelectBorderColor(int paramInt) {
        mSelectBorderColor = paramInt;
    }

    public int getSelectBorderColor() {
        return mSelectBorderColor;
    }

    // Last bitmap fetched for an async item; getView leaves it alone when rebinding, and dispose
    // recycles it.
    private Bitmap filterSrc;
    // Returns a new bitmap the size of the source in which only an inset oval of the source stays
    // visible, ringed by a white stroke. It returns null when the input is null or recycled or
    // when drawing throws, and the caller keeps ownership of the source. For a 100x100 source the
    // oval spans 10 to 90 on both axes and the ring is centred at (50, 50) with radius 45.
    private Bitmap getCircleBitmap(android.graphics.Bitmap bitmap) {
        Bitmap result = null;
        if(bitmap != null && !bitmap.isRecycled()){
            try {
                Bitmap outer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = null;
                try {
                    canvas = new Canvas(outer);
                }catch (Exception e){
                    e.printStackTrace();
                    if(outer != null && !outer.isRecycled()){
                        outer.recycle();
                        outer = null;
                    }
                    // If a Canvas cannot wrap the blank bitmap, a mutable copy of the source
                    // becomes the drawing target instead.
                    outer = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    canvas = new Canvas(outer);
                }

                final android.graphics.Rect rect = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final Paint paint = new Paint();
                paint.setAntiAlias(true);

                canvas.drawARGB(0, 255, 255, 255);
                paint.setColor(0xff424242);

                RectF rectF = new RectF(10f, 10f, bitmap.getWidth() - 10, bitmap.getHeight() - 10);
                // The filled 360-degree arc acts as a mask; SRC_IN then keeps source pixels only
                // where the mask was drawn, leaving the rest transparent.
                canvas.drawArc(rectF, 0, 360, true, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);

                Paint paint1 = new Paint();
                paint1.setAntiAlias(true);
                paint1.setStrokeWidth(3);
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setColor(Color.WHITE);

                // The ring's centre uses the half width for both coordinates.
                float cx = bitmap.getWidth() / 2f;
                canvas.drawCircle(cx, cx, cx - 5f, paint1);
                result = outer;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    // If the position has no view currently bound to it, only selectedPos is stored, and getView
    // applies the marker when that position is bound.
    public void setSelectPosition(int pos) {
        selectedPos = pos;
        View view = posViewMap.get(pos);
        // The tag check rejects a cached view that has since been rebound to another position's
        // item.
        if (view != null && ((Holder) view.getTag()).iconImageView.getTag() == getItem(pos)) {
            Holder holder = (Holder) view.getTag();
            CMBorderImageView iconImageView = holder.iconImageView;
            // The old marker is cleared only when a different icon takes over; reselecting the
            // same icon just reapplies the mark below.
            if (iconImageView != mCurSelectedItem) {
                if (mCurSelectedItem != null) {
                    if (!isBottomSelState) {
                        mCurSelectedItem.setShowBorder(false);
                        mCurSelectedItem.invalidate();
                    } else {
                        if (mCurSelectedHolder != null) {
                            mCurSelectedHolder.imgItemSelect.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                mCurSelectedItem = iconImageView;
                mCurSelectedHolder = holder;
            }
            if (mCurSelectedItem != null) {
                mCurSelectedItem.setBorderColor(mSelectBorderColor);
                if (!isBottomSelState) {
                    mCurSelectedItem.setShowBorder(true);
                    mCurSelectedItem.invalidate();
                } else {
                    if (mCurSelectedHolder == null) return;
                    mCurSelectedHolder.imgItemSelect.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Recycles filterSrc and the bitmap of every holder in holderArray, detaching each bitmap from
    // its view first so no view is left drawing a recycled bitmap.
    public void dispose() {
        if (filterSrc != null && !filterSrc.isRecycled()) {
            filterSrc.recycle();
        }
        for(int i = 0; i < holderArray.size(); i++){
            Holder holder = holderArray.get(i);
            holder.iconImageView.setImageBitmap(null);
            if(holder.iconBitmap != null && !holder.iconBitmap.isRecycled()){
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }
    }

    private void setAlphaForView(View view, float alpha) {
        Animation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    @Override
    public void share() {
    }

    // Caches an item view's children and the bitmap now in its icon, which the adapter recycles
    // when the view is rebound or disposed.
    private class Holder {
        Bitmap iconBitmap;
        CMBorderImageView iconImageView;
        ImageView imgItemSelect;
        TextView tx_text;
    }
}
