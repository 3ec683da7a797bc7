/*
 * A grid adapter that turns each cursor row into a square cell showing a photo or video thumbnail
 * loaded through Glide. Each cell has a badge with the selection number that CMGalleryActivity
 * reports for its uri. Separately, it keeps its own list of selected media items and the picker
 * views showing them. updateMediaSelected toggles an item, renumbers the remaining views and caps
 * the count at mNumColumns. Every holder made in newView is recorded, so release can recycle the
 * bitmaps of all cells it ever created.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.CMMediaItem;
import photo.collage.maker.grid.editor.collagemirror.other.CMMediaOptions;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMIconBitmapPool;
import photo.collage.maker.grid.editor.collagemirror.utils.CMMediaUtils;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMOnBitmapCropListener;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMMyPickerImageView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMPickerImageView;

public class CMGalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener, CMSHARE {
    /**
     * Static, so failed uris from every adapter instance collect in one list; nothing in this
     * class removes entries.
     */
    public static final ArrayList<Uri> errlist = new ArrayList<>();
    private int mMediaType;
    private final CMMediaOptions mMediaOptions;
    private final RelativeLayout.LayoutParams mImageViewLayoutParams;
    private final AbsListView.LayoutParams mGridViewLayoutParams;
    /**
     * Selection order matters: an item's index plus one is the number drawn on its picker view.
     */
    private List<CMMediaItem> mMediaListSelected = new ArrayList<>();
    private int mItemHeight = 0;
    /**
     * Used by updateMediaSelected as the maximum number of selected items, not read for layout
     * here.
     */
    private int mNumColumns = 0;
    /**
     * Views currently drawn as selected, so they can be renumbered or deselected together;
     * scrapped views are pruned in onMovedToScrapHeap.
     */
    private final List<CMPickerImageView> mPickerImageViewSelected = new ArrayList();
    private final Handler handler;
    private int imgwidth;
    private final List<ViewHolder> holderList;

    public CMGalleryMediaAdapter(Context context, Cursor c, int flags, int mediaType, CMMediaOptions mediaOptions) {
        // Passing null keeps the default empty selection list created by the field initializer.
        this(context, c, flags, (List)null, mediaType, mediaOptions);
    }

    private CMGalleryMediaAdapter(Context context, Cursor c, int flags, List<CMMediaItem> mediaListSelected, int mediaType, CMMediaOptions mediaOptions) {
        super(context, c, flags);
        this.handler = new Handler();
        this.imgwidth = -1;
        if (mediaListSelected != null) {
            this.mMediaListSelected = mediaListSelected;
        }

        this.mMediaType = mediaType;
        this.mMediaOptions = mediaOptions;
        // Each cell is a square a quarter of the screen wide, e.g. a 1080 px screen gives 270 x
        // 270; the -1 set above marks the width as not yet known.
        this.imgwidth = CMScreenInfoUtil.screenWidth(context) / 4;
        this.mImageViewLayoutParams = new RelativeLayout.LayoutParams(this.imgwidth, this.imgwidth);
        this.mGridViewLayoutParams = new AbsListView.LayoutParams(this.imgwidth, this.imgwidth);
        CMIconBitmapPool.getSingleton();
        this.holderList = new ArrayList();
    }

    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder)view.getTag();
        Uri uri;
        // Type 1 reads a photo uri from the row; any other type reads a video uri.
        if (this.mMediaType == 1) {
            uri = CMMediaUtils.getPhotoUri(cursor);
        } else {
            uri = CMMediaUtils.getVideoUri(cursor);
        }

        if (this.imgwidth != -1) {
            final boolean onMainThread = Util.isOnMainThread();
            RequestBuilder<Drawable> drawableRequestBuilder = (RequestBuilder)((RequestBuilder)(Glide.with(context).load(uri)
                    .placeholder(R.drawable.cm_shape_gallery_default)).error(R.mipmap.cm_img_pic_fail)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    // Requests started on the main thread record each failed uri only once
                    if (!onMainThread || !errlist.contains(uri)) {
                        errlist.add(uri);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    return false;
                }

            }).dontAnimate();
            // On the main thread the decode is sized to the cell square; otherwise Glide takes its
            // size from the target view.
            if (onMainThread) {
                drawableRequestBuilder.override(this.imgwidth, this.imgwidth).into(holder.imageView);
            } else {
                drawableRequestBuilder.into(holder.imageView);
            }
        }

        // In single-pick mode the badge is never shown; otherwise urinum returning 0 means the uri
        // is not picked, and any other value is shown as its number.
        if (CMGalleryActivity.getIsSingle()) {
            holder.selected.setVisibility(View.GONE);
        } else {
            int num = CMGalleryActivity.urinum(uri);
            if (num == 0) {
                holder.selected.setVisibility(View.GONE);
                holder.numSelected.setText("");
            } else {
                holder.selected.setVisibility(View.VISIBLE);
                holder.numSelected.setText(String.valueOf(num));
            }
        }
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        View view = View.inflate(context, R.layout.cm_item_gallery_media, null);
        // Padding is in raw pixels (4 px), not dp, so the gap shrinks visually on dense screens.
        view.setPadding(4, 4, 4, 4);
        holder.imageView = (CMMyPickerImageView)view.findViewById(R.id.thumbnail);
        holder.selected = (FrameLayout)view.findViewById(R.id.layout_selected);
        holder.numSelected = (TextView)view.findViewById(R.id.num_selected);
        holder.container = (RelativeLayout)view.findViewById(R.id.container);
        // -1 is MATCH_PARENT, so the thumbnail and the selection overlay both fill the cell; the
        // two views share this one params object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        holder.imageView.setLayoutParams(params);
        holder.selected.setLayoutParams(params);
        view.setLayoutParams(this.mGridViewLayoutParams);
        view.setTag(holder);
        // Recorded so release can later recycle this cell's image.
        this.holderList.add(holder);
        return view;
    }

    public boolean hasSelected() {
        return this.mMediaListSelected.size() > 0;
    }

    /**
     * Matches on each item's original uri by linear scan; a null uri is never selected.
     */
    public boolean isSelected(Uri uri) {
        if (uri == null) {
            return false;
        } else {
            Iterator iterator = this.mMediaListSelected.iterator();

            CMMediaItem item;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                item = (CMMediaItem)iterator.next();
            } while(!item.getUriOrigin().equals(uri));

            return true;
        }
    }

    public boolean isSelected(CMMediaItem item) {
        return this.mMediaListSelected.contains(item);
    }

    /**
     * When the media type allows only one pick, the list is emptied first, so the new item
     * replaces the old one; an item already present is not added twice.
     */
    public void setMediaSelected(CMMediaItem item) {
        this.syncMediaSelectedAsOptions();
        if (!this.mMediaListSelected.contains(item)) {
            this.mMediaListSelected.add(item);
        }

    }

    /**
     * Toggles an item. If it is selected, it is removed and every remaining view is renumbered by
     * its new position, e.g. removing A from [A, B, C] renumbers B to 1 and C to 2. If the list is
     * below the cap, the item is added. At the cap a toast is shown instead. After a removal or a
     * rejected add, indexOf returns -1, so the view is finally given number 0.
     */
    public void updateMediaSelected(CMMediaItem item, CMPickerImageView view) {
        if (this.mMediaListSelected.contains(item)) {
            this.mMediaListSelected.remove(item);
            view.setSelected(false);
            ((CMMyPickerImageView)view).setUri((Uri)null);
            this.mPickerImageViewSelected.remove(view);
            Iterator viewIterator = this.mPickerImageViewSelected.iterator();

            while(viewIterator.hasNext()) {
                CMPickerImageView imageView = (CMPickerImageView)viewIterator.next();
                CMMyPickerImageView temp = (CMMyPickerImageView)imageView;
                Uri uri = temp.getUri();
                int number = 1;
                Iterator itemIterator = this.mMediaListSelected.iterator();

                while(itemIterator.hasNext()) {
                    CMMediaItem mediaItem = (CMMediaItem)itemIterator.next();
                    if (mediaItem.getUriOrigin().equals(uri)) {
                        temp.setNumber(number);
                        temp.invalidate();
                    }

                    ++number;
                }
            }
        } else if (this.mMediaListSelected.size() < this.mNumColumns) {
            // True means single-pick mode just emptied the list, so the views of the previous pick
            // are unmarked to match.
            if (this.syncMediaSelectedAsOptions()) {
                Iterator viewIterator = this.mPickerImageViewSelected.iterator();

                while(viewIterator.hasNext()) {
                    CMPickerImageView imageView = (CMPickerImageView)viewIterator.next();
                    imageView.setSelected(false);
                }

                this.mPickerImageViewSelected.clear();
            }

            this.mMediaListSelected.add(item);
            view.setSelected(true);
            this.mPickerImageViewSelected.add(view);
        } else if (this.mMediaListSelected.size() >= this.mNumColumns) {
            this.handler.post(() -> {
                String msg = "Please select " + this.mNumColumns + " photo only.";
                // 0 is Toast.LENGTH_SHORT; the toast is posted through the handler rather than
                // shown directly.
                Toast.makeText(CMFotoCollageApplication.context, msg, 0).show();
            });
        }

        ((CMMyPickerImageView)view).setNumber(this.mMediaListSelected.indexOf(item) + 1);
        ((CMMyPickerImageView)view).setUri(item.getUriOrigin());
        view.invalidate();
    }

    public List<CMMediaItem> getMediaSelectedList() {
        // Returns the live list, so callers see and can change this adapter's selection.
        return this.mMediaListSelected;
    }

    public void setMediaSelectedList(List<CMMediaItem> list) {
        // Stores the caller's list itself; later toggles change that list directly.
        this.mMediaListSelected = list;
    }

    /**
     * Returns true only when it emptied the selection: type 1 without multi-photo, or type 2
     * without multi-video. Other types are never cleared.
     */
    private boolean syncMediaSelectedAsOptions() {
        if (this.mMediaType != 1) {
            if (this.mMediaType == 2 && !this.mMediaOptions.canSelectMultiVideo()) {
                this.mMediaListSelected.clear();
                return true;
            }
        } else if (!this.mMediaOptions.canSelectMultiPhoto()) {
            this.mMediaListSelected.clear();
            return true;
        }

        return false;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public void setNumColumns(int numColumns) {
        this.mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return this.mNumColumns;
    }

    public void setItemHeight(int height) {
        // Only a change of height updates the square image params and triggers a rebind.
        if (height != this.mItemHeight) {
            this.mItemHeight = height;
            this.mImageViewLayoutParams.height = height;
            this.mImageViewLayoutParams.width = height;
            this.notifyDataSetChanged();
        }
    }

    /**
     * The recycled cell's thumbnail is dropped from the selected views, so it is not renumbered or
     * deselected after being reused for another row.
     */
    public void onMovedToScrapHeap(View view) {
        this.mPickerImageViewSelected.remove(view.findViewById(R.id.thumbnail));
    }

    /**
     * Recycles the image of every cell created so far and forgets them; newView starts a fresh
     * record afterwards.
     */
    public void release() {

        this.mPickerImageViewSelected.clear();
        Iterator iterator = this.holderList.iterator();

        while(iterator.hasNext()) {
            ViewHolder holder = (ViewHolder)iterator.next();
            CMBitmapUtil.RecycleImageView(holder.imageView);
        }

        this.holderList.clear();
    }

    public void share() {
    }

    /**
     * Cached in each cell's tag by newView so bindView avoids repeated findViewById calls; showUri
     * is read only by BitmapCropCallback.
     */
    private class ViewHolder {
        CMMyPickerImageView imageView;
        FrameLayout selected;
        TextView numSelected;
        Uri showUri;
        RelativeLayout container;

        private ViewHolder() {
        }
    }

    /**
     * Delivers a cropped bitmap only if the holder still shows the uri it was requested for, so a
     * cell reused for another row keeps its current image. A null or recycled bitmap shows the
     * failure image instead.
     */
    class BitmapCropCallback implements CMOnBitmapCropListener {
        final ViewHolder holder;
        final Uri uri;

        BitmapCropCallback(ViewHolder holder, Uri uri) {
            this.holder = holder;
            this.uri = uri;
        }

        public void onBitmapCropFinish(Bitmap bitmap) {
            if (null != this.holder.showUri && this.holder.showUri.equals(this.uri)) {
                if (null != bitmap && !bitmap.isRecycled()) {
                    this.holder.imageView.setImageBitmap(bitmap);
                } else {
                    this.holder.imageView.setImageResource(R.mipmap.cm_img_pic_fail);
                }
            }

        }
    }
}
