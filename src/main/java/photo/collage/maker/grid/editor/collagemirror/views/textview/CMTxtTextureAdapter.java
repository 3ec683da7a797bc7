/*
 * Gallery adapter backed by the CMTextTextureManager singleton, showing each texture icon in a
 * CMBorderImageView. getItem and getItemId both return the position itself, so callers look
 * textures up through the manager rather than through the item.
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import photo.collage.maker.grid.editor.collagemirror.model.CMTextTextureManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.image.CMBorderImageView;

public class CMTxtTextureAdapter extends CMTextureGalleryView.TextureAdapter implements CMSHARE{
    public CMTxtTextureAdapter(Context context) {
        super(context);
        manager = CMTextTextureManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CMBorderImageView borderImageView=null;
        // Only new views get the current item size; recycled views keep the size they were created
        // with, so a size change applies only to views built afterwards.
        if (convertView == null) {
             borderImageView = new CMBorderImageView(context);
            borderImageView.setLayoutParams(new Gallery.LayoutParams(mItemWidth,
                    mItemHeight));
        } else {
             borderImageView = (CMBorderImageView) convertView;
        }

        // Guards against positions past the manager's count; such a view keeps whatever bitmap it
        // last showed.
        if (position < manager.getCount())
            borderImageView.setImageBitmap(manager.getRes(position).getIconBitmap());

        return borderImageView;
    }

    @Override
    public void setItemSize(int width, int height) {
        mItemWidth = CMScreenInfoUtil.dip2px(context, width);
        mItemHeight = CMScreenInfoUtil.dip2px(context, height);
    }

    @Override
    public void share() {

    }
}
