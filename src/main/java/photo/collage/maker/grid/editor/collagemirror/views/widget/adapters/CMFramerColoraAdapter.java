/*
 * Color picker list for the frame. Position 0 is a "no color" image, and each later position p
 * shows FramerColor[p - addnum], so the 20 colors give 21 items. The selected position, held in
 * selpos, starts at 1, the first color, and shows as a ring around the circle or a chosen state on
 * the image. A tap tells OnFramerColorChange the position and then moves the selection; reset can
 * swap back to the position selected before the last change.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.socks.library.KLog;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.views.CMMyRoundView;
import photo.collage.maker.grid.editor.collagemirror.views.CMRoundRectImageView;

public class CMFramerColoraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMBACK {
    private final Context mContext;
    /**
     * Packed color ints in display order; the entry at index i appears at list position i +
     * addnum.
     */
    public static final int[] FramerColor = {-1, -16777216, -138382, -73243, -480611, -2971945, -8278550, -8657922,
            -5058364, -5583224, -2767983, -3460540, -294851, -38749, -6014065, -15782263, -16413760, -14644869,
            -9534933, -9222356};
    private int selpos = 1;
    private OnFramerColorChange colorChange;
    // Position 0 is the "no color" item, so colors are shifted by one
    public static final int addnum = 1;
    /**
     * Position selected before the last change; it is 0 until the first change, so reset with no
     * earlier change selects the "no color" item.
     */
    private int oldpos;

    public CMFramerColoraAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.cm_item_brushcolor, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {

        Holder holder = (Holder) holder1;
        // The two views in each item swap visibility by position, because recycled holders may
        // come from either kind of item.
        if (position == 0) {
            holder.myroundimg.setVisibility(View.VISIBLE);
            holder.myroundimg.setImageResource(R.drawable.cm_noframercolor);
            KLog.e(selpos == 0);
            holder.myroundimg.setChoose(selpos == 0);
            holder.view.setVisibility(View.GONE);
            holder.view.setIshasside(position == selpos);
        } else {
            holder.view.setVisibility(View.VISIBLE);
            holder.myroundimg.setVisibility(View.GONE);
            holder.view.setColor(FramerColor[position - addnum]);
            holder.view.setIshasside(position == selpos);
        }
        holder.itemView.setOnClickListener(view -> {
            // The listener is called without a null check, so setColorChange must come before any
            // tap. getAdapterPosition gives the item's current position rather than the position
            // it was bound at.
            colorChange.change(holder.getAdapterPosition());
            setSelpos(holder.getAdapterPosition());
        });

    }

    class Holder extends RecyclerView.ViewHolder {

        private final CMMyRoundView view;
        private final CMRoundRectImageView myroundimg;

        Holder(View view) {
            super(view);
            this.view = view.findViewById(R.id.myroundview);
            this.myroundimg = view.findViewById(R.id.myroundimg);
            myroundimg.setCircle(true);

        }
    }

    public void setColorChange(OnFramerColorChange colorChange) {
        this.colorChange = colorChange;
    }

    public interface OnFramerColorChange {
        void change(int pos);
    }

    @Override
    public int getItemCount() {
        return FramerColor.length + addnum;
    }

    @Override
    public void back() {

    }

    /**
     * Does nothing for the same position; otherwise it remembers the old position for reset and
     * rebinds both items.
     */
    private void setSelpos(int selpos) {
        if (this.selpos == selpos) return;
        oldpos = this.selpos;
        this.selpos = selpos;
        notifyItemChanged(oldpos);
        notifyItemChanged(selpos);

    }

    /**
     * Acts only while position 1 is selected and then swaps selpos and oldpos. For example, after
     * picking 5 and then 1, reset selects 5 again and stores 1 as oldpos. The listener is not
     * called here.
     */
    public void reset() {
        if (selpos != 1) return;
        int previous = oldpos;
        oldpos = selpos;
        selpos = previous;
        notifyItemChanged(oldpos);
        notifyItemChanged(selpos);
    }
}
