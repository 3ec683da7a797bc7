/*
 * Shows a horizontal strip of shape icons backed by the CMShapeManager singleton, which supplies
 * both the count and each position's resource. Each cell is 76dp wide and fills the strip's
 * height. The selected position loads the resource's selected-icon drawable through Glide, and
 * every other position loads its normal icon. A click reports the view and position to the
 * listener and then moves the selection, rebinding only the old and new cells so they swap
 * drawables. Each cell's view is tagged with its CMRes so the listener can read it.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMShapeManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMCutoutShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMBACK {

    private final Context mContext;
    private final BitmapFactory.Options options;
    private final CMShapeManager shapeManager;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first shape shows its selected icon before any click.
     */
    private int selectPos = 0;

    public CMCutoutShapeAdapter(Context context) {
        this.mContext = context;
        shapeManager = CMShapeManager.getInstance(mContext);
        // These options decode at one quarter of each dimension, which is one sixteenth of the
        // pixels, in 16-bit RGB_565 with no alpha channel.
        options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.cm_ds_item_shape, null, true);
        // The 76dp width is converted to pixels for the screen density; -1 is MATCH_PARENT, so
        // each cell takes the full height of the list.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(CMScreenInfoUtil.dip2px(mContext, 76), -1);
        root.setLayoutParams(params);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        CMRes res = shapeManager.getRes(position);
        // The drawable is chosen from the selection state at bind time, which is why setSelectPos
        // must rebind the affected cells.
        if (position == selectPos) {
            Glide.with(mContext)
                    .load(res.getSelecticonDraw())
                    .into(viewHolder.resImg);
        } else {
            Glide.with(mContext)
                    .load(res.getIconDraw())
                    .into(viewHolder.resImg);
        }
        viewHolder.itemView.setTag(res);
        viewHolder.itemView.setOnClickListener(view -> {
            // The listener is called without a null check, so one must be set before any cell is
            // clicked; it runs before the selection moves.
            listener.itemClick(viewHolder.itemView, position);
            setSelectPos(position);
        });
    }

    @Override
    public int getItemCount() {
        return shapeManager.getCount();
    }

    private void setSelectPos(int pos) {
        // Notifying the previous position swaps it back to its plain icon; the new position
        // switches to its selected icon.
        int prePos = selectPos;
        selectPos = pos;
        notifyItemChanged(prePos);
        notifyItemChanged(selectPos);
    }

    @Override
    public void back() {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView selectImg;
        private final ImageView resImg;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            resImg = itemView.findViewById(R.id.img_res);
            selectImg = itemView.findViewById(R.id.img_select);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View v, int pos);
    }
}
