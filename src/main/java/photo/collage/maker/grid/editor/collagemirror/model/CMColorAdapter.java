/*
 * Gallery adapter of color swatches, with one item per CMSysColors entry, each a CMBorderImageView
 * whose background is that color. setItemSize must be called before views are created, because the
 * size is only applied when a view is first built.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.image.CMBorderImageView;

public class CMColorAdapter extends BaseAdapter implements CMBACK {
    /**
     * Both values stay 0 until setItemSize runs; views built before that keep 0x0 layout params,
     * since recycled views are never resized.
     */
    private int mItemWidth = 0;
    private int mItemHeight = 0;

    private final Context mContext;

    public CMColorAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemSize(int width, int height) {
        this.mItemWidth = CMScreenInfoUtil.dip2px(mContext, width);
        this.mItemHeight = CMScreenInfoUtil.dip2px(mContext, height);
    }

    @Override
    public int getCount() {
        return CMSysColors.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is its position as an Integer, not the color; the color comes from
        // CMSysColors.getColor(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            CMBorderImageView imageView = new CMBorderImageView(mContext);
            Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(mItemWidth, mItemHeight);
            imageView.setLayoutParams(layoutParams);
            convertView = imageView;
        }
        // Set on every call, including recycled views, so a reused view shows the color of its new
        // position.
        convertView.setBackgroundColor(CMSysColors.getColor(position));
        return convertView;
    }

    @Override
    public void back() {

    }
}
