/*
 * Binds the aspect ratio entries held by a CMScaleEditResManager to a RecyclerView, one icon and
 * label per entry. Each bind sizes the icon and label from the entry's width and height. It then
 * loads the selected or the normal border drawable through Glide, depending on whether the row is
 * the selected index. A tap goes to the registered OnItemClickListener. Only when that listener
 * returns true does the selection move, which redraws the old row and the new one.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.scale;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMScaleEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMUnused {

    public class Holder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView text;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.list_item_icon);
            text = (TextView) view.findViewById(R.id.list_item_text);
        }
    }

    private final CMScaleEditResManager resManager;
    private final Context mContext;
    /**
     * Index of the highlighted entry. It comes from the caller without a range check, and it
     * counts the "Original" entry when that entry is present.
     */
    private int selectPos;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the XML root's layout params are not generated, so the next lines give
        // the item a wrapping width and the full parent height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cm_view_scale, null, true);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new Holder(view);
    }

    public CMScaleEditAdapter(Context context, int selectPos, boolean isonpic) {
        this.mContext = context;
        this.resManager =new CMScaleEditResManager(context,isonpic);
        this.selectPos=selectPos;
    }

    public CMScaleEditResManager getResManager(){
        return resManager;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder vh = (Holder) holder;
        final CMScaleRes res = resManager.getRes(position);

        // The icon and label params are changed in place to the same size, so both fill the
        // entry's box; the 5:4 entry, for example, becomes 56 by 45 multiplied by dpsize.
        ViewGroup.LayoutParams layoutParams = vh.icon.getLayoutParams();
        int width = (int) (res.getWidth() * CMFotoCollageApplication.dpsize);
        int heigh = (int) (res.getHeigh() * CMFotoCollageApplication.dpsize);
        layoutParams.width = width;
        layoutParams.height = heigh;
        ViewGroup.LayoutParams layoutParams1 = vh.text.getLayoutParams();
        layoutParams1.width = width;
        layoutParams1.height = heigh;

        vh.text.setText(res.getText());
        // Only the row that matches selectPos gets the selected border, and override makes Glide
        // load the drawable at the computed pixel size.
        if (position == selectPos) {
            RequestBuilder<Drawable> thumbnailRequestBuilder = Glide.with(mContext).load(R.drawable.cm_border_selected).override(width, heigh);
            thumbnailRequestBuilder.into(vh.icon);

        } else {
            RequestBuilder<Drawable> thumbnailRequestBuilder = Glide.with(mContext).load(R.drawable.cm_border_normal).override(width, heigh);
            thumbnailRequestBuilder.into(vh.icon);
        }
        // The position is captured at bind time. With no listener set, a tap does nothing, and a
        // false return leaves the selection unchanged.
        vh.itemView.setOnClickListener(v->{
            if (itemClickListener != null)
                if (itemClickListener.onClick(res, position)) {
                    setSelectPos(position);
                }
        });
    }

    @Override
    public int getItemCount() {
        return resManager.getCount();
    }

    /**
     * Moving the selection needs two refreshes, one so the old index drops its highlight and one
     * so the new index gains it; selecting the same index again refreshes nothing.
     */
    private void setSelectPos(int pos) {
        if (pos != selectPos) {
            int tmp = selectPos;
            selectPos = pos;
            notifyItemChanged(tmp);
            notifyItemChanged(pos);
        }
    }

    public int getSelectPos() {
        return selectPos;
    }

    private OnItemClickListener itemClickListener;

    /**
     * Return true to accept the tapped entry as the new selection.
     */
    public interface OnItemClickListener {
        boolean onClick(CMScaleRes scaleRes, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void unUsed() {

    }

}
