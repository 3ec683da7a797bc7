/*
 * Binds adjustment beans to the rows of a horizontal list, each row an icon and a name whose look
 * depends on the bean's change flag. The list is held by reference, so flag changes made elsewhere
 * show after the next notifyDataSetChanged. A tap clears the selection flag on every bean, reports
 * the row to the caller's listener, marks the tapped bean and redraws all rows.
 */
package photo.collage.maker.grid.editor.collagemirror.views.adjustmodle;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMMyadjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMSHARE {
    private final Context               context;
    private MyOnClickListener           onClickListener;
    private List<CMBean_Myadjust> list;

    public CMMyadjustAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickListener(MyOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private String getString(int resId) {
        return context.getResources ().getString (resId);
    }

    /**
     * Keeps the caller's list itself and redraws at once; null is accepted and yields no rows.
     */
    public void setList(List<CMBean_Myadjust> list) {
        this.list = list;
        notifyDataSetChanged ();

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        //这个inflate 意思是 填充View的内容 把xml转成View
        Holder holder = new Holder (LayoutInflater.from (context).inflate (R.layout.cm_item_myadjust, null));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        final Holder holder = ((Holder) holder1);
        final CMBean_Myadjust myadjust = list.get (position);
        // A changed bean shows getSrc with opaque white text; an unchanged one shows getChangesrc
        // with text at alpha 0x4d, 77 of 255 or about 30%.
        if (myadjust.isHaschange ()) {
            holder.adjustsrc.setImageResource (myadjust.getSrc ());
            holder.adjusttv.setTextColor (Color.parseColor ("#ffffff"));
        } else {
            holder.adjustsrc.setImageResource (myadjust.getChangesrc ());
            holder.adjusttv.setTextColor (Color.parseColor ("#4dffffff"));
        }

        holder.adjusttv.setText (myadjust.getName ());


        // The listener is read at bind time, so rows bound before setOnClickListener get no click
        // handler until they are bound again.
        if (onClickListener != null) {
            holder.itemView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    // setHaschange1 leaves the change flags alone: only the sliders set them, so
                    // every adjustment in effect keeps its flag and its white icon.
                    for (CMBean_Myadjust item : list) {
                        item.setHaschange1 (false);
                    }
                    // getAdapterPosition gives the row's current position rather than the one
                    // captured at bind. The callback runs while every bean, the tapped one
                    // included, has its selection flag cleared, and the flag is set only after it
                    // returns.
                    onClickListener.onClick (holder.getAdapterPosition (), myadjust);
                    myadjust.setHaschange1 (true);
                    notifyDataSetChanged ();
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (list == null) return 0;
        // The last three entries are never shown: a list of 11 gives 8 rows, positions 0 to 7.
        return list.size ()-3;
    }

    @Override
    public void share() {

    }

    public List<CMBean_Myadjust> getList() {
        return list;
    }

    class Holder extends RecyclerView.ViewHolder {

        final ImageView adjustsrc;
        final TextView  adjusttv;
       ImageView haschange;

        Holder(View view) {
            super (view);
            adjustsrc = (ImageView) view.findViewById (R.id.adjustsrc);
            adjusttv = (TextView) view.findViewById (R.id.adjusttv);
        }
    }

    public static interface MyOnClickListener {

        public void onClick(int whichone, CMBean_Myadjust myadjust);
    }

}
