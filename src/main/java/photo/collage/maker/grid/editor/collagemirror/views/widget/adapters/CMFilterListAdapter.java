/*
 * RecyclerView adapter for the filter strip. The item count and each item's GPUFilterRes come from
 * the shared CMFilterArtManager by position. Binding loads the icon asynchronously, shows the name
 * unless the screen is small, and marks the selected position with the accent color and an adjust
 * icon. A tap sends the position to an AdapterView.OnItemClickListener, with a null parent and
 * view, and then moves the selection. Every created holder is kept so dispose can recycle the icon
 * images and dispose the manager, after which the adapter should not be bound again.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMFilterArtManager;
import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

public class CMFilterListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMBACK {
    private final Context mContext;
    private final CMFilterArtManager manager;
    /**
     * Grows by one for each view holder the RecyclerView creates and is never cleared; dispose
     * reads it.
     */
    private final List<FilterHolder> holders = new ArrayList<>();
    /**
     * Starts at 0, so the first filter is selected until selectFilter is called.
     */
    private int selectpos;
    private AdapterView.OnItemClickListener itemClickListener;

    public CMFilterListAdapter(Context mContext) {
        this.mContext = mContext;
        manager = CMFilterArtManager.getSingletManager(mContext);
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cm_view_filter_item, null);
        itemLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On small screens each item gets a 70dp-wide root, a centered 55x61dp inner box and no
        // name label; on other screens only the root width is set, from size68.
        if (CMSysConfig.isMinScreen()) {
            View viewImp = itemLayout.findViewById(R.id.root_layout);
            viewImp.setLayoutParams(new ViewGroup.LayoutParams(CMScreenInfoUtil.dip2px(mContext, 70), ViewGroup.LayoutParams.MATCH_PARENT));
            viewImp.setMinimumWidth(CMScreenInfoUtil.dip2px(mContext, 70));
            View itemImp = itemLayout.findViewById(R.id.filter_item_layout);
            FrameLayout.LayoutParams paramsImp = new FrameLayout.LayoutParams(CMScreenInfoUtil.dip2px(mContext, 55), CMScreenInfoUtil.dip2px(mContext, 61));
            paramsImp.gravity = Gravity.CENTER;
            itemImp.setLayoutParams(paramsImp);
            itemLayout.findViewById(R.id.filter_item_name_text)
                    .setVisibility(View.GONE);
        } else {
            itemLayout.findViewById(R.id.root_layout)
                    .setLayoutParams(new ViewGroup.LayoutParams(mContext.getResources()
                            .getDimensionPixelSize(R.dimen.size68), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        FilterHolder holder = new FilterHolder(itemLayout);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        FilterHolder holder = (FilterHolder) holder1;
        GPUFilterRes res = (GPUFilterRes) this.manager
                .getRes(position);
        // Null or recycled bitmaps are skipped, so the icon keeps its previous image in that case.
        res.getAsyncIconBitmap(bmp -> {
            if (bmp != null && !bmp.isRecycled()) {
                holder.icon.setImageBitmap(bmp);
            }
        });

        if (res.getIsShowText()) {
            holder.name.setText(res.getShowText());
            holder.name.setVisibility(CMSysConfig.isMinScreen() ? View.GONE : View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so items without text stay the
            // same height.
            holder.name.setVisibility(View.INVISIBLE);
        }
        if (position == selectpos) {
            holder.name.setTextColor(mContext.getResources()
                    .getColor(R.color.colorAccent));
            // The first filter never shows the adjust icon, even when selected. For other filters,
            // a name containing "S" gets the shape icon and any other name gets the adjust icon.
            if (position != 0) {
                if (res.getName()
                        .contains("S")) {
                    holder.imgAdjust.setImageResource(R.drawable.cm_icon_collage_mask_shape);
                } else {
                    holder.imgAdjust.setImageResource(R.mipmap.cm_img_adjust_filter);
                }
                holder.imgAdjust.setVisibility(View.VISIBLE);
            } else {
                holder.imgAdjust.setVisibility(View.INVISIBLE);
            }
        } else {
            // Both colors are set on every bind because recycled holders keep the last color they
            // were given.
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.imgAdjust.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(view -> {
            // With no listener set, a tap does nothing, and the selection does not move either.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, null, position, 0);
                selectFilter(position);
                new StringBuilder().append("Filter - ").append(res.getShowText());
            }

        });

    }

    /**
     * Rebinds only the new and old positions; for example, moving from 0 to 3 rebinds 3 and 0, and
     * selecting the current position does nothing.
     */
    public void selectFilter(int selectpos) {
        int oldSelectpos = this.selectpos;
        if (selectpos != oldSelectpos) {
            this.selectpos = selectpos;
            notifyItemChanged(selectpos);
            notifyItemChanged(oldSelectpos);
        }
    }

    @Override
    public void back() {
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    public void setItemClickListener(
            AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Recycles the image in every holder ever created, then disposes the shared manager; getRes
     * and getCount are later called on that same manager if the list binds again.
     */
    public void dispose() {
        for (FilterHolder holder : holders) {
            CMBitmapUtil.RecycleImageView(holder.icon);

        }
        if (manager != null) {
            manager.dispose();
        }
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        private final ImageView imgAdjust;
        private final ImageView icon;
        private final TextView name;

        FilterHolder(View itemView) {
            super(itemView);
            this.imgAdjust = itemView.findViewById(R.id.adjust_item_image);
            this.icon = itemView.findViewById(R.id.list_item_image);
            this.name = itemView.findViewById(R.id.filter_item_name_text);
            this.name.setTypeface(CMFotoCollageApplication.TextFont);
        }
    }
}
