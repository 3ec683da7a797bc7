/*
 * Lists sticker groups as banner rows in a RecyclerView. Each row loads its banner image with a
 * placeholder, and its button reads Download or Downloaded depending on the download manager.
 * Tapping either the row or the button opens the detail screen with the group, its name and its
 * count as extras. The adapter reads the caller's list directly, so the item count and binding
 * always reflect that list's current contents.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.CopyOnWriteArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMStickerStoreDetailActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerResDownloadManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

@SuppressWarnings({"SpellCheckingInspection"})
public class CMStickerStoreAdapter extends RecyclerView.Adapter<CMStickerStoreAdapter.MyViewHolder> implements CMSHARE {

    private final Context context;
    // This is the caller's list itself, not a copy.
    private final CopyOnWriteArrayList<CMStickerGroupRes> adapterData;

    public CMStickerStoreAdapter(Context context, CopyOnWriteArrayList<CMStickerGroupRes> adapterData) {
        this.context = context;
        this.adapterData = adapterData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.cm_layout_sticker_store_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.setData(adapterData.get(position));
    }

    @Override
    public int getItemCount() {
        return adapterData.size();
    }

    @Override
    public void share() {
    }

    // Inner class so the click handlers can reach the adapter's context and list.
    class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView banner;
        final Button download;

        MyViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            download = itemView.findViewById(R.id.download);
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, CMStickerStoreDetailActivity.class);
                // The position is looked up at click time rather than captured at bind time, so
                // the row still opens the right group after items shift. NO_POSITION (-1) means
                // the holder is not bound to an item, and get(-1) would throw.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                CMStickerGroupRes res = adapterData.get(position);
                // The extras are the keys the detail screen receives: the whole group plus its
                // name and count.
                intent.putExtra("GROUP", res);
                intent.putExtra("NAME", res.getName());
                intent.putExtra("COUNT", res.getCount());
                context.startActivity(intent);
            });
            download.setOnClickListener(v -> {
                Intent intent = new Intent(context, CMStickerStoreDetailActivity.class);
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                CMStickerGroupRes res = adapterData.get(position);
                intent.putExtra("GROUP", res);
                intent.putExtra("NAME", res.getName());
                intent.putExtra("COUNT", res.getCount());
                context.startActivity(intent);
            });
        }

        /**
         * Runs on every bind, so both branches reset the text and background; otherwise a recycled
         * holder would keep another group's state.
         */
        void setData(CMStickerGroupRes res) {
            Glide.with(context).load(res.getBanner()).apply(new RequestOptions().placeholder(R.drawable.cm_img_sticker_banner_placeholder)).into(banner);
            if (CMStickerResDownloadManager.isDownloaded(res)) {
                download.setText("Downloaded");
                download.setBackgroundResource(R.drawable.cm_btn_downloaded);
            } else {
                download.setText("Download");
                download.setBackgroundResource(R.drawable.cm_btn_download);
            }
        }
    }
}
