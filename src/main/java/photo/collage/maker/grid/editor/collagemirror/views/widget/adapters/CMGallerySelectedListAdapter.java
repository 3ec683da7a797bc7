/*
 * A RecyclerView adapter for the strip of picked images, reading a uri list it shares with the
 * caller. Each row loads its uri through Glide into a square icon. Its delete button forwards the
 * row position to an AdapterView.OnItemClickListener, with a null parent and view. The caller
 * edits the list itself and then calls addData or removeData, which only raise RecyclerView
 * notifications. Every holder created is recorded so dispose can recycle their images.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMIconBitmapPool;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.image.CMIgnoreRecycleImageView;

public class CMGallerySelectedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMUnused {
    /**
     * Not copied: the caller's changes to this list are what the adapter displays.
     */
    private final List<Uri> uris;
    private final Context mContext;
    private final List<CMGallerySelectedListAdapter.SelectedListHolder> holders;
    /**
     * Icon size in pixels; -1 means not yet computed, after which it is fixed at 65 dp.
     */
    private int size = -1;
    private AdapterView.OnItemClickListener itemClickListener;

    public CMGallerySelectedListAdapter(Context context, List<Uri> listUri) {
        this.mContext = context;
        CMIconBitmapPool.getSingleton();
        this.holders = new ArrayList();
        this.uris = listUri;
    }

    public CMGallerySelectedListAdapter.SelectedListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
        View layout = mInflater.inflate(R.layout.cm_view_gallery_selected_item, (ViewGroup)null);
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT: each item is as wide as its content and as
        // tall as the list.
        layout.setLayoutParams(new RecyclerView.LayoutParams(-2, -1));
        // On small screens the item is shrunk to a 70 dp wide root, a 65 dp background and a 55 dp
        // icon.
        if (CMSysConfig.isMinScreen()) {
            View rootLayout = layout.findViewById(R.id.root_layout);
            rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(CMScreenInfoUtil.dip2px(this.mContext, 70.0F), -1));
            rootLayout.setMinimumWidth(CMScreenInfoUtil.dip2px(this.mContext, 70.0F));
            if (this.size == -1) {
                this.size = CMScreenInfoUtil.dip2px(this.mContext, 65.0F);
            }

            int smallSize = CMScreenInfoUtil.dip2px(this.mContext, 55.0F);
            View bgLayout = layout.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.size, this.size);
            // 21 combines Gravity.RIGHT (5) and Gravity.CENTER_VERTICAL (16).
            params.gravity = 21;
            bgLayout.setLayoutParams(params);
            View iconLayout = layout.findViewById(R.id.bg_icon_image);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)iconLayout.getLayoutParams();
            layoutParams.width = smallSize;
            layoutParams.height = smallSize;
            iconLayout.setLayoutParams(layoutParams);
        }

        CMGallerySelectedListAdapter.SelectedListHolder holder = new CMGallerySelectedListAdapter.SelectedListHolder(layout);
        this.holders.add(holder);
        return holder;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectedListHolder myHolder = (SelectedListHolder)holder;
        // A null entry leaves the holder as it was, including any listener and image from an
        // earlier binding.
        if (this.uris.get(position) != null) {
            // The position is captured at bind time; this listener stays valid only because
            // removeData rebinds the rows after a removal.
            myHolder.delete.setOnClickListener((v) -> {
                // Disabling the button stops repeated taps from firing the removal twice for one
                // row.
                myHolder.delete.setClickable(false);
                if (null != this.itemClickListener) {
                    this.itemClickListener.onItemClick((AdapterView)null, (View)null, position, 0L);
                }

            });
            if (this.size == -1) {
                this.size = CMScreenInfoUtil.dip2px(this.mContext, 65.0F);
            }

            Glide.with(this.mContext).load(this.uris.get(position)).override(this.size, this.size).into(myHolder.icon);
        }

    }

    public int getItemCount() {
        return this.uris.size();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Recycles the icon and delete images of every holder created; the holder list itself is kept.
     */
    public void dispose() {
        Iterator iterator = this.holders.iterator();

        while(iterator.hasNext()) {
            CMGallerySelectedListAdapter.SelectedListHolder cur = (CMGallerySelectedListAdapter.SelectedListHolder)iterator.next();
            CMBitmapUtil.RecycleImageView(cur.icon);
            CMBitmapUtil.RecycleImageView(cur.delete);
        }

    }

    public void onViewRecycled() {
    }

    /**
     * Only notifies RecyclerView; the caller must already have inserted the uri at this position.
     */
    public void addData(int position) {
        this.notifyItemInserted(position);
    }

    /**
     * The caller removes the uri first. The range change then rebinds the rows from the removed
     * position onward, so their delete listeners capture the shifted positions. For example,
     * removing index 1 from four uris rebinds from index 1 with a count of 3.
     */
    public void removeData(int position) {
        int size = this.uris.size();
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, size);
    }

    public void onClickQuick() {
    }

    public void setOnSelectDelete() {
    }

    public void unUsed() {
    }

    /**
     * Holds the icon and delete views looked up once when the row is created.
     */
    public class SelectedListHolder extends RecyclerView.ViewHolder {
        private final CMIgnoreRecycleImageView icon;
        private final ImageView delete;

        SelectedListHolder(View itemView) {
            super(itemView);
            this.icon = (CMIgnoreRecycleImageView)itemView.findViewById(R.id.bg_icon_image);
            this.delete = (ImageView)itemView.findViewById(R.id.item_delete);
        }
    }
}
