package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource;

import android.graphics.Bitmap;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.GPUFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBAsyncPostIconListener;

/**
 * One entry of the filter bar. A FILTERED entry's icon is the bar's shared thumbnail (SRC) run
 * through the entry's filter, made once and kept until dispose(); other entries load their icon
 * as CMRes does.
 */
public class GPUFilterRes extends CMRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private boolean filtered;
    private int textColor;
    // shared by all entries and recycled by CMFilterBarView, never here
    private Bitmap src;
    private Bitmap icon;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSRC(Bitmap src) {
        this.src = src;
    }

    @Override
    public void setIconType(LocationType iconType) {
        super.setIconType(iconType);
        filtered = iconType == LocationType.FILTERED;
    }

    @Override
    public boolean getAsyncIcon() {
        return filtered;
    }

    /**
     * Answers on the main thread: at once with the kept icon, else after filtering SRC (null
     * when there is no SRC).
     */
    @Override
    public void getAsyncIconBitmap(CMWBAsyncPostIconListener listener) {
        if (!filtered) {
            super.getAsyncIconBitmap(listener);
        } else if (icon != null && !icon.isRecycled()) {
            listener.postIcon(icon);
        } else if (src == null || src.isRecycled()) {
            listener.postIcon(null);
        } else {
            final Bitmap from = src;
            GPUFilter.asyncFilterForType(context, from, filterType, bitmap -> {
                // keep it only if the thumbnail was not replaced meanwhile
                if (from == src) {
                    icon = bitmap;
                }
                listener.postIcon(bitmap);
            });
        }
    }

    /**
     * Recycles the kept icon; the next request makes a new one.
     */
    public void dispose() {
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
        icon = null;
    }
}
