/*
 * Supplies background texture thumbnails to a texture gallery. Each gallery position is looked up
 * in the shared CMBgTextureManager and its icon bitmap is shown in a CMBorderImageView, which is
 * reused when the gallery passes one back and sized from setItemSize.
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import photo.collage.maker.grid.editor.collagemirror.model.CMBgTextureManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.image.CMBorderImageView;

public class CMBgTextureAdapter extends CMTextureGalleryView.TextureAdapter implements CMBACK {

    public CMBgTextureAdapter(Context context) {
        super(context);

        // The item count and the icons both come from this manager singleton, so the gallery lists
        // exactly the textures the manager holds.
        manager = CMBgTextureManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int position) {
        // The position serves as both the item and its id; callers turn it into a texture through
        // the manager.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CMBorderImageView iView;

        // Only new views get the stored item size, so setItemSize must run before the gallery
        // builds its views; a reused view keeps the layout params it already has.
        if (convertView == null) {
            iView = new CMBorderImageView(context);
            iView.setLayoutParams(new Gallery.LayoutParams(mItemWidth, mItemHeight));
        } else {
            iView = (CMBorderImageView) convertView;
        }
        // A position at or past the manager's count leaves the reused view showing its old bitmap
        // instead of failing.
        if (position < manager.getCount()) {
            iView.setImageBitmap(manager.getRes(position).getIconBitmap());
        }

        return iView;
    }

    @Override
    public void setItemSize(int width, int height) {
        // Sizes arrive in dip and are stored in pixels for the Gallery layout params.
        mItemWidth = CMScreenInfoUtil.dip2px(context, width);
        mItemHeight = CMScreenInfoUtil.dip2px(context, height);
    }

    @Override
    public void back() {
    }
}
