/*
 * Sets up the shared Universal Image Loader and shows picker images with it. The constructor
 * applies one global configuration to ImageLoader.getInstance(), and displayImage then queues each
 * Uri on that same instance, so an instance must be constructed before the first display call.
 */
package photo.collage.maker.grid.editor.collagemirror.model.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMMediaImageLoaderImpl implements CMMediaImageLoader, CMUnused {

	private Handler handler = new Handler();

	public CMMediaImageLoaderImpl(Context context) {
		// Three loader threads run at priority NORM_PRIORITY - 2 (5 - 2 = 3) and take tasks in
		// arrival order. The memory cache is capped at 30% of app memory and keeps one size per
		// image, and disk cache files are named by MD5 hashes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheSizePercentage(30)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.writeDebugLogs().threadPoolSize(3).build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void displayImage(Uri uri, ImageView imageView) {
		// Each call skips the memory cache and uses the disk cache. It clears the view and shows
		// the loading colour until the decoded image, rotated per its EXIF data, arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.showImageOnLoading(R.color.picker_imageloading)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		String imgURL = uri.toString();
		ImageViewAware iw = new ImageViewAware(imageView, false);
		ImageLoader.getInstance().displayImage(imgURL, iw, options);
	}

	@Override
	public void unUsed() {
	}

}
