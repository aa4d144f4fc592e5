package com.lanvedor.going.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 图片异步加载
 */
public class UniversalImageLoader {
	private ImageLoader imageLoader;
	public static UniversalImageLoader mImageLoader;
	private DisplayImageOptions options;

	public UniversalImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Default options: cache in memory and on disk, respect EXIF orientation, and decode as
		// RGB_565 (two bytes per pixel, no alpha) to halve bitmap memory against ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void init(Context context) {
		// Priority NORM_PRIORITY - 2 is 3, below normal threads. LIFO order loads the most
		// recently requested image first, and disk-cache files are named by MD5 of the uri.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Configures the global loader, so it must run before any display call.
		ImageLoader.getInstance().init(config);
	}

	public static UniversalImageLoader getInstance() {
		if (mImageLoader == null) {
			mImageLoader = new UniversalImageLoader();
		}
		return mImageLoader;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	public void clearAllCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

	/**
	 * Checks only for null or empty; any other text, well-formed or not, is passed on.
	 */
	public boolean isValidUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			return true;
		}
		return false;
	}

	public void displayImage(String url, ImageView iv) {
		if (isValidUrl(url)) {
			if (!url.startsWith("http")) {
				imageLoader.displayImage("file://" + url, iv, options);
			} else {
				imageLoader.displayImage(url, iv, options);
			}
		}
	}

	public void displayImage(String url, ImageView iv, DisplayImageOptions option) {
		if (isValidUrl(url)) {
			if (!url.startsWith("http")) {
				imageLoader.displayImage("file://" + url, iv, option);
			} else {
				imageLoader.displayImage(url, iv, option);
			}
		}
	}

	public void displayImage(String url, ImageView iv,
			ImageLoadingListener animateFirstListener) {
		if (isValidUrl(url)) {
			if (!url.startsWith("http")) {
				imageLoader.displayImage("file://" + url, iv, options,
						animateFirstListener);
			} else {
				imageLoader.displayImage(url, iv, options, animateFirstListener);
			}
		}
	}

	/**
	 * Java picks this more specific overload when the argument's static type is
	 * SimpleImageLoadingListener; it behaves the same as the ImageLoadingListener version.
	 */
	public void displayImage(String url, ImageView iv,
			final SimpleImageLoadingListener l) {
		if (isValidUrl(url)) {
			if (!url.startsWith("http")) {
				imageLoader.displayImage("file://" + url, iv, options, l);
			} else {
				imageLoader.displayImage(url, iv, options, l);
			}
		}
	}

	public void displayImage(final String url, final ImageView iv,
			final ProgressBar progressBar) {
		if (isValidUrl(url)) {
			// Shows the bar when loading starts and hides it on completion. On failure it also
			// hides the ImageView, so nothing broken is left on screen.
			SimpleImageLoadingListener l = new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					progressBar.setVisibility(View.GONE);
					iv.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					progressBar.setVisibility(View.VISIBLE);
				}
			};

			// Local files get no progress listener, so the bar only shows and hides. Remote loads
			// also update it as a percentage.
			if (!url.startsWith("http")) {
				imageLoader.displayImage("file://" + url, iv, options, l);
			} else {
				imageLoader.displayImage(url, iv, options, l,
						new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {
								// Float arithmetic avoids integer truncation; current 512 of total
								// 2048 gives 25.
								progressBar.setProgress(Math.round(100.0f
										* current / total));
							}
						});
			}
		}
	}

	/**
	 * 从内存缓存或磁盘缓存中获取图片
	 * 
	 * @param uri
	 * @return
	 */
	public Bitmap getBitmapFromSd(String uri) {
		// A recycled bitmap can't be drawn, so it is handled like a cache miss. The method returns
		// null when neither cache holds the image.
		Bitmap bmp = imageLoader.getMemoryCache().get(uri);
		if (bmp == null || bmp.isRecycled()) {
			File imageFile = imageLoader.getDiscCache().get(uri);
			if (imageFile != null && imageFile.exists()) {
				// Decodes the cached file at full size with default settings, ignoring the display
				// options.
				bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			} else {
				bmp = null;
			}
		}
		return bmp;
	}
}
