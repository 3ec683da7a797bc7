/*
 * Shows the photos picked for a long picture as thumbnails with delete buttons, followed by one
 * extra cell that asks for more photos. The item count is always one more than the list size, and
 * binding picks the add cell when the position equals the list size. Delete and add taps go to the
 * LongPicinterface listener, which receives the photo object itself. This class only reads the
 * list; removeData sends change notifications without changing it.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;
import photo.collage.maker.grid.editor.collagemirror.views.view.image.CMIgnoreRecycleImageView;

public class CMLongRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMSHARE {
    /**
     * Shared with the caller; positions 0 to size-1 map to its entries.
     */
    private final ArrayList<CMBitwithuri> list;
    private final Context mContext;
    private int size;
    private LongPicinterface longPicinterface;
    public CMLongRecAdapter(ArrayList<CMBitwithuri> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }


    @Override
    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so the root's XML layout params are not applied;
        // wrap-content params are set explicitly instead.
        View view = li.inflate(R.layout.cm_view_gallery_selected_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Holder holder = (Holder) viewHolder;
        // the extra last item is the "add" button
        if (i == list.size()) {
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(view -> {
                if (longPicinterface != null) {
                    longPicinterface.add();
                }
            });
            holder.centeriv.setImageResource(R.drawable.cm_addlongpic);
            // Clears any thumbnail left from an earlier bind of this holder to a photo.
            holder.icon.setImageBitmap(null);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            CMBitwithuri bitwithuri = list.get(i);
            // Clears the add icon, since this holder may have shown the add cell before.
            holder.centeriv.setImageBitmap(null);
            holder.icon.setImageBitmap(bitwithuri.getBitmap());

            holder.delete.setOnClickListener(view -> {
                if (longPicinterface != null) {
                    // The listener gets the photo object rather than a position, so the callback
                    // stays correct after earlier items are removed and positions shift.
                    longPicinterface.delete(bitwithuri);
                }
            });

            // Removes the add listener this holder may carry from an earlier bind at the last
            // position.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    class Holder extends RecyclerView.ViewHolder {
        private final CMIgnoreRecycleImageView icon;
        private final ImageView delete;
        private final ImageView centeriv;

        Holder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bg_icon_image);
            delete = itemView.findViewById(R.id.item_delete);
            centeriv = itemView.findViewById(R.id.centeriv);
        }


    }

    public void setLongPicinterface(CMLongRecAdapter.LongPicinterface longPicinterface) {
        this.longPicinterface = longPicinterface;
    }

    @Override
    public void share() {

    }

    public interface LongPicinterface {
        void delete(CMBitwithuri bitwithuri);

        void add();
    }

    /**
     * Signals a removal at position, then marks list.size() items from position onward as changed
     * so they rebind. The list must already reflect the removal for these counts to agree with
     * getItemCount.
     */
    public void removeData(int position) {

        int size = list.size();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, size);
    }

}
