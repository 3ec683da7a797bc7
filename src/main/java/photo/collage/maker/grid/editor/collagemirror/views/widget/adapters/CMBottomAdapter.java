/*
 * RecyclerView adapter for a bottom toolbar of icon and label items. The final isnomodle flag
 * picks one data set for the adapter's whole life, imgsdiy/namesdiy when true and imgs/names when
 * false, and getItemCount follows the same choice, so each pair of arrays must be the same length.
 * Glide loads each icon as a square whose side comes from the size22 dimension. The flags isfull,
 * shadowselect, unclickbg and bordertype swap an icon or dim an item, and their setters refresh
 * fixed positions (0, 3 and 2), so the matching items must sit at those indexes. Clicks go to
 * CMRecyInterface.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;
import photo.collage.maker.grid.editor.collagemirror.views.widget.newbgview.CMRecyInterface;

public class CMBottomAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMSHARE {

    private final Context mContext;
    private int[] imgs;
    private int[] names;
    private int[] imgsdiy;
    private int[] namesdiy;
    private CMRecyInterface recyInterface;
    /**
     * Fixed at construction; setdata can replace the arrays but cannot switch between the two data
     * sets.
     */
    private final boolean isnomodle;
    private int shadowsrc;
    private int bordertype = 0;
    /**
     * Indexed by bordertype, so bordertype must stay within 0 to 3.
     */
    private final int[] insquare = {R.drawable.cm_img_yangshi, R.drawable.cm_img_yangshi01, R.drawable.cm_img_yangshi02, R.drawable.cm_img_yangshi03};
    private int fullsrc;
    private boolean isfull = false;
    private boolean shadowselect = false;
    private boolean unclickbg = false;
    /**
     * Pixel size of the icon, truncated to an int; it is used for both width and height in every
     * Glide override.
     */
    private int size;

    public CMBottomAdapter(Context mContext, int[] imgs, int[] names, int shadowsrc, int[] imgsdiy, int[] namesdiy, boolean isnomodle) {
        this.mContext = mContext;
        this.imgs = imgs;
        this.names = names;
        this.shadowsrc = shadowsrc;
        this.imgsdiy = imgsdiy;
        this.namesdiy = namesdiy;
        this.isnomodle = isnomodle;
        size = (int) mContext.getResources().getDimension(R.dimen.size22);
    }


    /**
     * Replaces every array at once and rebinds the whole list, because the item count and every
     * position may change.
     */
    public void setdata(int[] imgs, int[] names, int shadowsrc, int[] imgsdiy, int[] namesdiy) {
        this.imgs = imgs;
        this.names = names;
        this.shadowsrc = shadowsrc;
        this.imgsdiy = imgsdiy;
        this.namesdiy = namesdiy;
        size = (int) mContext.getResources().getDimension(R.dimen.size22);
        notifyDataSetChanged();

    }

    /**
     * Sends no notification, so the new icon appears only when position 0 is next bound, for
     * example after setisfull changes the flag.
     */
    public void setFullsrc(int fullsrc) {
        this.fullsrc = fullsrc;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cm_bottom_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder holder1 = (Holder) holder;

        if (isnomodle) {
            // This test comes before the isfull test, so in square mode a border item at position
            // 0 shows the bordertype style icon instead of fullsrc.
            if (namesdiy[position] == R.string.bottom_2border && CMFotoCollageApplication.isinquare()) {
                Glide.with(mContext).load(insquare[bordertype]).override(size, size).into(holder1.imageView);

            } else if (position == 0 && isfull) {
                Glide.with(mContext).load(fullsrc).override(size, size).into(holder1.imageView);
            } else {
                Glide.with(mContext).load(imgsdiy[position]).override(size, size).into(holder1.imageView);
            }
            holder1.textView.setText(namesdiy[position]);
            // Both branches set alpha because recycled views keep the alpha of their previous
            // item.
            if (namesdiy[position] == R.string.bottom_4background && unclickbg) {
                holder1.imageView.setAlpha(0.2f);
            } else {
                holder1.imageView.setAlpha(1.0f);

            }

            // A listener is attached only if the interface was set when this item was bound, so
            // setRecyInterface should be called before the list first binds.
            if (recyInterface != null) {
                holder1.itemView.setOnClickListener(view -> {
                    // While unclickbg is set, taps on the background item are dropped and the
                    // interface is not told.
                    if (unclickbg && namesdiy[position] == R.string.bottom_4background) {
                    } else {
                        recyInterface.onItemClick(holder1.itemView, position);
                        // After a brush tap, the ISSHOWDIY preference is cleared and every item is
                        // rebound so the badge state is read again.
                        if (namesdiy[position] == R.string.bottom_9brush) {
                            CMUtilsShared.setBoolean(CMFotoCollageApplication.context, CMUtilsShared.SettingField.ISSHOWDIY, false);
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            if (!CMUtilsShared.getBoolean(CMFotoCollageApplication.context, CMUtilsShared.SettingField.ISSHOWDIY, true)) {
                holder1.redimg.setVisibility(View.INVISIBLE);

            } else {
                if (namesdiy[position] == R.string.bottom_9brush) {
                    holder1.redimg.setVisibility(View.INVISIBLE);
                } else {
                    holder1.redimg.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // The shadow icon replaces the last icon only when shadowselect is on and the array
            // has exactly 11 entries; with 10 or 12 entries, the normal icon always shows.
            if (position == imgs.length - 1 && shadowselect && imgs.length == 11) {
                Glide.with(mContext).load(shadowsrc).override(size, size).into(holder1.imageView);
            } else {
                Glide.with(mContext).load(imgs[position]).override(size, size).into(holder1.imageView);
            }
            holder1.textView.setText(names[position]);
            if (recyInterface != null) {
                holder1.itemView.setOnClickListener(view -> {
                    if (unclickbg && namesdiy[position] == R.string.bottom_4background) {
                    } else {
                        recyInterface.onItemClick(holder1.itemView, position);
                        if (names[position] == R.string.bottom_9brush) {
                            CMUtilsShared.setBoolean(CMFotoCollageApplication.context, CMUtilsShared.SettingField.ISSHOWDIY, false);
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            if (!CMUtilsShared.getBoolean(CMFotoCollageApplication.context, CMUtilsShared.SettingField.ISSHOWDIY, true)) {
                holder1.redimg.setVisibility(View.INVISIBLE);

            } else {
                if (names[position] == R.string.bottom_9brush) {
                    holder1.redimg.setVisibility(View.INVISIBLE);
                } else {
                    holder1.redimg.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Finds the icon, label and badge views once per inflated item and sets the application
     * typeface on the label. On Lollipop and later it also sets a ripple background; any exception
     * from that is printed and the default background stays.
     */
    class Holder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView textView;
        private final ImageView redimg;

        Holder(View view) {
            super(view);
            imageView = view.findViewById(R.id.bottomimg);
            textView = view.findViewById(R.id.bottomtv);
            redimg = view.findViewById(R.id.showRed);
            textView.setTypeface(CMFotoCollageApplication.TextFont);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    view.setBackgroundResource(R.drawable.cm_ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void setRecyInterface(CMRecyInterface recyInterface) {

        this.recyInterface = recyInterface;
    }

    /**
     * Rebinds every item, because the shadow icon can be at whichever index is last.
     */
    public void setShadowselect(boolean shadowselect) {
        this.shadowselect = shadowselect;
        notifyDataSetChanged();
    }

    public boolean isShadowselect() {
        return shadowselect;
    }

    /**
     * Refreshes only position 0, and only when the value actually changes, so repeated calls with
     * the same value cost nothing.
     */
    public void setisfull(boolean isfull) {
        if (this.isfull != isfull) {
            this.isfull = isfull;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        if (isnomodle) {
            return imgsdiy.length;
        }
        return imgs.length;
    }

    @Override
    public void share() {

    }

    /**
     * Rebinds position 3 even if the flag was already set; the background item is expected at
     * index 3.
     */
    public void unclickbg() {
        if (!unclickbg) {
            unclickbg = true;
        }
        notifyItemChanged(3);
    }

    /**
     * Rebinds position 3 even if the flag was already clear.
     */
    public void clickablebg() {
        if (unclickbg) {
            unclickbg = false;
        }
        notifyItemChanged(3);
    }

    /**
     * Only position 2 is rebound, so the border item must be at index 2 for the new style icon to
     * show.
     */
    public void setBordertype(int bordertype) {
        this.bordertype = bordertype;
        notifyItemChanged(2);
    }
}
