/*
 * Shows one sticker group's thumbnails as a list of image cells. The item count comes from the
 * group's count, and each cell loads a file whose name is built from the thumbs prefix plus a
 * one-based index. For example, position 0 loads the prefix followed by "1.png".
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

@SuppressWarnings("SpellCheckingInspection")
public class CMStickerStoreDetailAdapter extends RecyclerView.Adapter<CMStickerStoreDetailAdapter.MyViewHolder> implements CMBACK {

    private final Context context;
    private final CMStickerGroupRes starStickerGroupRes;

    public CMStickerStoreDetailAdapter(Context context, CMStickerGroupRes starStickerGroupRes) {
        this.context = context;
        this.starStickerGroupRes = starStickerGroupRes;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.cm_layout_sticker_store_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // No data is passed in; setData derives its file from the holder's adapter position.
        holder.setData();
    }

    @Override
    public int getItemCount() {
        // The group's count alone decides how many cells exist, so it must match the number of
        // thumbnail files under the prefix.
        return starStickerGroupRes.getCount();
    }

    @Override
    public void back() {
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
        }

        void setData() {
            // The adapter position is zero-based, so adding 1 gives file names 1.png through
            // count.png.
            Glide.with(context).load(starStickerGroupRes.getThumbs() + (getAdapterPosition() + 1) + ".png").into(icon);
        }
    }
}
