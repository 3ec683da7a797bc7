/*
 * RecyclerView adapter that shows banner images decoded from files under external storage. Each
 * ImageView is sized to the screen width minus a margin, with its height following the image's
 * aspect ratio. Each bind that finds its file increments a running counter and reports it,
 * together with the item total, to the listener. Bound holders are remembered per position so that
 * ondestory can recycle their images.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

public class CMBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMSHARE {
    /**
     * onBindViewHolder calls this without a null check whenever the file exists, so it must be set
     * before the list binds.
     */
    private onItemClickListener onItemDownload;
    /**
     * Counts binds that found their file; it is never reset, so rebinding the same position after
     * scrolling increments it again.
     */
    private int index;
    private final int widthPixels;
    private final Context context;
    private List<CMBannerBean> items;
    /**
     * One slot per item, sized from the list at construction; each slot holds the holder most
     * recently bound at that position.
     */
    private final BannerViewHoler[] holers;

    public CMBannerAdapter(Context context, List<CMBannerBean> items) {
        this.holers = new BannerViewHoler[items.size()];
        this.items = items;
        this.context = context;
        this.widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setOnItemDownload(onItemClickListener onItemDownload) {
        this.onItemDownload = onItemDownload;
    }

    @NonNull
    @Override
    public BannerViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerViewHoler(LayoutInflater.from(context).inflate(R.layout.cm_shopbannerrec_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        BannerViewHoler viewHolder = (BannerViewHoler) holder;
        CMBannerBean bannerBean = items.get(position);
        // getSave() is appended as is to the external storage root, so the value must include its
        // leading separator.
        String path = Environment.getExternalStorageDirectory().getPath() + bannerBean.getSave();
        boolean fileExists = new File(path).exists();
        // Holders are reused, so the old image and background are cleared first; otherwise a
        // position whose file is missing would show the previous item's picture.
        viewHolder.imageView.setImageDrawable(null);
        viewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);

        if (fileExists) {
            index = index + 1;
            Bitmap bitmap = getBitmap(viewHolder.imageView, position, bannerBean.getSave());
            viewHolder.imageView.setImageBitmap(bitmap);

            // An empty color keeps the transparent background; a non-empty value goes to
            // Color.parseColor, which throws on a string it cannot parse.
            if (!TextUtils.isEmpty(bannerBean.getColor())) {
                viewHolder.imageView.setBackgroundColor(Color.parseColor(bannerBean.getColor()));
            }

            onItemDownload.onItemDownload(items.size(), index);
        }

        holers[position] = viewHolder;
    }

    /**
     * Decodes the file at the storage root plus path and resizes the view to match it, returning
     * null when decoding fails. For example, with a 1080 px screen and R.dimen.size40 at 120 px,
     * the target width is 960, so an 800x400 bitmap makes the view 960x480.
     */
    private Bitmap getBitmap(ImageView imageView, int position, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 采用16位像素方式，每个像素用2个字节
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        boolean cacheInMemory = CMFotoCollageApplication.Memory >= 128;
        if (position != 0 || !cacheInMemory) {
            // only the first item is decoded at full size, and only with enough memory
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
        }

        Bitmap sourceBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + path, options);
        if (sourceBitmap == null) {
            return null;
        }

        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        double targetWidth = widthPixels - (int) context.getResources().getDimension(R.dimen.size40);
        lp.width = (int) targetWidth;
        // The ratio uses the decoded size; sampling halves both sides, so the ratio is unchanged.
        double height = 1.0 * bitmapHeight / bitmapWidth;
        lp.height = (int) (targetWidth * height);

        if (lp != null) {
            imageView.setLayoutParams(lp);
        }
        return sourceBitmap;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Recycles the image of every holder that has been bound at least once; views should not be
     * drawn again after this.
     */
    public void ondestory() {
        for (BannerViewHoler holer : holers) {
            if (holer != null)
                CMBitmapUtil.RecycleImageView(holer.imageView);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void share() {

    }

    class BannerViewHoler extends RecyclerView.ViewHolder {
        final ImageView imageView;

        BannerViewHoler(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
        }

    }

    /**
     * count is the total number of items, and index is how many binds so far have found their
     * file.
     */
    public interface onItemClickListener {
        void onItemDownload(int count, int index);
    }
}
