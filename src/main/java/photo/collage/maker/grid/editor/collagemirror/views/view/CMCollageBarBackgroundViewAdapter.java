/*
 * Adapter for the background strip that shows plain items and collapsible groups in one flat list.
 * Clicking a group inserts its children right after it or removes them, changing the shared list
 * in place and notifying the RecyclerView of the exact range. Clicking a plain item reports it to
 * the item listener and moves the highlight. Selection is held by identity in selectedRes, so it
 * survives the index shifts caused by expanding and collapsing.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMGroupRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMCollageBarBackgroundViewAdapter extends RecyclerView.Adapter<CMCollageBarBackgroundViewAdapter.MyViewHolder> implements CMSHARE {
    private final Context mContext;
    /**
     * Shared with the owning view, not copied; group expansion inserts into and removes from this
     * same list.
     */
    private final List<CMImageRes> resList;  //数据集合
    private onABarViewItemClickListener mListener;
    /**
     * Compared by reference in setData, so the highlight follows the object rather than a
     * position.
     */
    private CMImageRes selectedRes = null;
    private onABarViewOpenGroupListener openGroupListener;

    public CMCollageBarBackgroundViewAdapter(Context mContext, List<CMImageRes> list) {
        this.mContext = mContext;
        this.resList = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cm_layout_background_bar_item, parent, false));
    }

    //填充onCreateViewHolder方法返回的holder中的控件
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.setData(resList, position);
    }

    @Override
    public int getItemCount() { //返回RecyclerView的Item条目个数
        return resList.size();
    }

    //创建ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder  {
        final ImageView imageView_main;
        final TextView name;
        final View ly_selected;

        MyViewHolder(View itemView) {
            super(itemView);
            imageView_main = itemView.findViewById(R.id.img_main);
            ly_selected = itemView.findViewById(R.id.ly_selected);
            name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(v -> {
                CMImageRes res = resList.get(getLayoutPosition());
                // Group items only toggle expansion; they never reach the item listener or become
                // selected.
                if (res instanceof CMGroupRes) {
                    CMGroupRes groupRes = (CMGroupRes) res;
                    if (groupRes.isOpen()) {
                        closeStarGroup(groupRes);
                    } else {
                        openStarGroup(groupRes);
                    }
                } else {
                    if(mListener != null) {
                        mListener.onClick(res);
                    }
                    selectedRes = res;
                    // A full refresh is used because both the old and the new highlighted rows
                    // have to be redrawn.
                    notifyDataSetChanged();
                }
            });
        }

        private void openStarGroup(CMGroupRes res) {
            res.setOpen(true);
            // Children go right after the group. Example: a group at index 2 with 4 children gives
            // pos 3, children at indices 3 to 6, and onGroupOpen(2) reports the group's own index.
            int pos = resList.indexOf(res) + 1;
            resList.addAll(pos, res.getManager().getResList());
            // The range length comes from getCount, which has to equal the size of getResList for
            // the notified range to match the inserted items.
            notifyItemRangeInserted(pos, res.getManager().getCount());
            if (openGroupListener != null) {
                openGroupListener.onGroupOpen(pos - 1);
            }
        }

        private void closeStarGroup(CMGroupRes res) {
            res.setOpen(false);
            int pos = resList.indexOf(res) + 1;
            // removeAll drops every list element equal to any child; the removal is then announced
            // as one contiguous block starting right after the group.
            resList.removeAll(res.getManager().getResList());
            notifyItemRangeRemoved(pos, res.getManager().getCount());
        }

        void setData(List<CMImageRes> resList, int position) {
            CMImageRes res = resList.get(position);
            // The default background icon is centred without cropping; every other icon is cropped
            // to fill the cell.
            if (R.drawable.cm_img_background_normal == res.getIconID()) {
                imageView_main.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                imageView_main.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageView_main.setImageBitmap(res.getIconBitmap());
            name.setText(res.getName());
            if (res == selectedRes) {
                ly_selected.setVisibility(View.VISIBLE);
            } else {
                ly_selected.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 创建一个回调接口
     */
    public interface onABarViewItemClickListener {
        void onClick(CMImageRes res);
    }

    public interface onABarViewOpenGroupListener {
        void onGroupOpen(int pos);
    }

    public void setOnBarViewOpenGroupListener(onABarViewOpenGroupListener listener) {
        this.openGroupListener = listener;
    }

    /**
     * 将点击事件监听传递过来，并赋值给全局的监听
     *
     * @param onABarViewItemClickListener 点击接口
     */
    public void setOnBarViewItemClickListener(onABarViewItemClickListener onABarViewItemClickListener) {
        this.mListener = onABarViewItemClickListener;
    }

    public void setSelectedPos(int pos) {
        // Throws if pos is outside the list, so it must be called with a valid index after the
        // data is set.
        this.selectedRes = resList.get(pos);
        notifyDataSetChanged();
    }

    @Override
    public void share() {

    }
}
