/*
 * Shows the crop ratio options from CMCropItemManager as a list of text labels and tracks which
 * one is selected. The list is fetched once in the constructor and its size sets the item count.
 * Binding puts the localized free-crop label on row 0 and each resource's own text on the other
 * rows, colors the selected row with the accent color and the rest dark gray, and tags each label
 * with its CMCropRes. A click first moves the selection, redrawing the old and new rows, and then
 * passes the tagged label to the registered listener.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.CMCropItemManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMCropRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMCropItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMBACK {

    private final Context mContext;
    /**
     * Starts at 0, so the free-crop row is highlighted until the first click.
     */
    private int selectedPos;
    private final ArrayList<CMCropRes> itemManager;
    private OnItemClickListener listener;

    public CMCropItemAdapter(Context mContext) {
        this.mContext = mContext;
        CMCropItemManager cropItemManager = CMCropItemManager.getInstance(mContext);
        // The adapter keeps this list reference, and nothing here adds or removes entries, so
        // positions stay stable between binds.
        itemManager = cropItemManager.getcroplist(false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the attach flag is ignored and the inflated root view is returned as
        // it is.
        View root = inflater.inflate(R.layout.cm_layout_crop_item, null, true);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder Holder = (ViewHolder) holder;
        final CMCropRes res = itemManager.get(position);
        // Row 0 always shows the free-crop string rather than the text of its resource.
        if (position == 0) {
            Holder.crop.setText(R.string.crop_free);
        } else {
            Holder.crop.setText(res.getShowText());
        }
        Holder.crop.setTypeface(CMFotoCollageApplication.TextFont);
        if (selectedPos == position) {
            Holder.crop.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            Holder.crop.setTextColor(Color.parseColor("#333333"));
        }
        // The tag lets the click listener read the CMCropRes straight from the view it is handed.
        Holder.crop.setTag(res);
        Holder.itemView.setOnClickListener(v -> {
            // The selection moves before the listener runs, so a listener that reads the adapter
            // state already sees the new choice.
            selected(position);
            if (listener != null) {
                listener.itemClick(Holder.crop);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemManager.size();
    }

    private void selected(int position) {
        // Both the old and the new rows are notified so the old one loses its accent color;
        // clicking the selected row again just redraws that row twice.
        int pre = selectedPos;
        selectedPos = position;
        this.notifyItemChanged(pre);
        this.notifyItemChanged(selectedPos);
    }

    @Override
    public void back() {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView crop;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            crop = itemView.findViewById(R.id.crop_item);
            crop.setTypeface(CMFotoCollageApplication.TextFont);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View v);
    }
}
