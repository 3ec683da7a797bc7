/*
 * Builds a StateListDrawable from two images, each taken from an asset path when one is set, else
 * from a resource id, where 0 means none. The setters only store values; nothing changes on screen
 * until loadImage runs. loadImage first frees the asset bitmaps of the previous load through
 * releaseImage.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

/**
 * Icon of the text editor's tabs and buttons: shows the pressed image while pressed or selected,
 * else the normal one. Each image comes from an asset path or, without one, a resource id.
 */
public class CMSelectorImageView extends ImageView {
    private String imgPath;
    private String imgPressedPath;
    private int imgID;
    private int imgPressedID;
    /** Bitmaps decoded from assets here, so only they are recycled (resource drawables are shared). */
    private final List<Bitmap> assetBitmaps = new ArrayList<>();

    public CMSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgPressedPath(String imgPressedPath) {
        this.imgPressedPath = imgPressedPath;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public void setImgPressedID(int imgPressedID) {
        this.imgPressedID = imgPressedID;
    }

    public void loadImage() {
        releaseImage();
        Drawable normal = load(imgPath, imgID);
        Drawable pressed = load(imgPressedPath, imgPressedID);
        // StateListDrawable uses the first entry that matches, so the pressed and selected states
        // go before the empty catch-all set. If neither image loads, the view gets an empty
        // drawable.
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        if (normal != null) {
            states.addState(new int[0], normal);
        }
        setImageDrawable(states);
    }

    public void releaseImage() {
        // The view lets go of the drawable before its bitmaps are recycled, so it never draws a
        // recycled bitmap.
        setImageDrawable(null);
        for (Bitmap b : assetBitmaps) {
            if (!b.isRecycled()) {
                b.recycle();
            }
        }
        assetBitmaps.clear();
    }

    private Drawable load(String path, int id) {
        // A path wins over an id even when its asset fails to decode: null comes back and the id
        // is never tried.
        if (path != null) {
            Bitmap b = CMBitmapUtil.getImageFromAssetsFile(getResources(), path);
            if (b == null) {
                return null;
            }
            assetBitmaps.add(b);
            return new BitmapDrawable(getResources(), b);
        }
        return id != 0 ? getResources().getDrawable(id) : null;
    }
}
