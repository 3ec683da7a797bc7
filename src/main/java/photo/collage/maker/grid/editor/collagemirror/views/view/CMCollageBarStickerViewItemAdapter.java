/*
 * Adapter for one sticker group's grid: each cell shows a sticker icon, and a click hands that
 * sticker to the item listener. Unlike the background adapter, it keeps no selection state and
 * never changes its list.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMCollageBarStickerViewItemAdapter extends RecyclerView.Adapter<CMCollageBarStickerViewItemAdapter.MyViewHolder> implements CMBACK {
    private final Context mContext;
    private final List<CMStickerRes> resList;  //数据集合
    /**
     * Receives CMStickerRes values through a CMImageRes parameter, so a sticker is passed on as
     * the more general image type.
     */
    private onABarViewItemClickListener mListener;

    public CMCollageBarStickerViewItemAdapter(Context mContext, List<CMStickerRes> list) {
        this.mContext = mContext;
        this.resList = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cm_sticker_bar_sticker_item, parent, false));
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
    class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        MyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(v -> {
                // Without a listener the click is ignored, and no highlight is drawn either way.
                CMStickerRes res = resList.get(getLayoutPosition());
                if (mListener != null) {
                    mListener.onClick(res);
                }
            });
        }

        void setData(List<CMStickerRes> resList, int position) {
            CMStickerRes res = resList.get(position);
            // Online stickers load the icon from its file name through Glide, caching both source
            // and transformed images on disk; local stickers draw an already decoded bitmap.
            if (res.isOnline()) {
                Glide.with(mContext).load(res.getIconFileName()).apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(icon);
            } else {
                icon.setImageBitmap(res.getIconBitmap());
            }
        }
    }

    /**
     * 创建一个回调接口
     */
    public interface onABarViewItemClickListener {
        /**
         * Declared separately from the background adapter's listener of the same name; the sticker
         * panel and each page pass this type through to here.
         */
        void onClick(CMImageRes res);
    }

    /**
     * 将点击事件监听传递过来，并赋值给全局的监听
     *
     * @param onABarViewItemClickListener 点击接口
     */
    public void setOnBarViewItemClickListener(onABarViewItemClickListener onABarViewItemClickListener) {
        this.mListener = onABarViewItemClickListener;
    }

    @Override
    public void back() {

    }
}
