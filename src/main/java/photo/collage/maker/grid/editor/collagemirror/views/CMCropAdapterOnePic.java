/*
 * Feeds a RecyclerView with crop presets, either shapes or ratios depending on isshape, loading
 * each preview with Glide and tracking one selected row. A tap reports the preset to the
 * CMCropItemClick listener and then moves the selection, rebinding only the old and new rows.
 * Click handlers are attached during binding, so the listener must be set before rows are bound.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.CMCropItemManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMCropRes;
import photo.collage.maker.grid.editor.collagemirror.other.CMCropItemClick;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMCropAdapterOnePic extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMSHARE {
    private final Context context;
    private CMCropItemClick settingItem;
    /**
     * Selected row: shape lists start at -1 so no row is highlighted, while ratio lists start with
     * the first row.
     */
    private int selpos = 0;
    private final boolean isshape;
    /**
     * Multiplier that turns a preset width and the fixed 60-unit height into pixel sizes.
     */
    private final float size=CMFotoCollageApplication.dpsize;
    private final ArrayList<CMCropRes> list;

    public CMCropAdapterOnePic(Context context,boolean isshape) {
        this.context = context;
        this.isshape=isshape;
        if (isshape) {
            selpos = -1;
        }
        this.list= CMCropItemManager.getInstance(context).getcroplist(isshape);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.cm_view_crop, null, true));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int pos) {
        Holder holder = ((Holder) viewHolder);
        final CMCropRes res = list.get(pos);
        ViewGroup.LayoutParams pars = holder.cropiv.getLayoutParams();
        // With size 3, a preset width of 40 gives a 120 x 180 cell; Glide's override then loads
        // the image at exactly that size.
        pars.width = (int) (res.getWidth() * size);
        pars.height = (int) (60 * size);
        // Shape rows show the selection by opacity on one image, while ratio rows swap in a
        // separate selected image.
        if (isshape) {
            if (pos == selpos) {
                holder.cropiv.setAlpha(1f);
            } else {
                holder.cropiv.setAlpha(0.2f);
            }
            Glide.with(context).load(res.getImgsrc()).override(pars.width, pars.height).into(holder.cropiv);
        } else {
            if (pos == selpos) {
                Glide.with(context).load(res.getImgsrcsel()).override(pars.width, pars.height).into(holder.cropiv);
            } else {
                Glide.with(context).load(res.getImgsrc()).override(pars.width, pars.height).into(holder.cropiv);
            }
        }

        if (settingItem != null) {
            holder.itemView.setOnClickListener(v -> {
                settingItem.OnItemClick(res);
                // The listener runs before changepos, and pos is the position captured when this
                // row was bound.
                changepos(pos);
            });
        }
    }

    public void setSettingItem(CMCropItemClick settingItem) {
        this.settingItem = settingItem;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void changepos(int pos) {
        // Tapping the row that is already selected does nothing; otherwise both the previous row
        // and the new row are rebound.
        if (selpos != pos) {
            int pre = selpos;
            selpos = pos;
            notifyItemChanged(pre);
            notifyItemChanged(selpos);
        }
    }

    @Override
    public void share() {
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView cropiv;


        Holder(@NonNull View itemView) {
            super(itemView);
            this.cropiv = (ImageView) itemView.findViewById(R.id.cropiv);
        }


    }
}
