package com.lanvedor.going;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvedor.going.utils.UniversalImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.junit.Test;

import java.io.File;

public class UniversalImageLoaderTest extends AppTestCase {
	private final StringBuilder events = new StringBuilder();

	/** Runs the main looper until the loader's callbacks have come, or 10 seconds pass. */
	private void waitFor(ProgressBar bar) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline
				&& (bar == null ? events.indexOf("done") < 0 : bar.getVisibility() == View.VISIBLE)) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void localImagesReportToTheirListenerAndProgressBar() {
		String missing = new File(app.top().getCacheDir(), "missing.png").getAbsolutePath();
		ImageView image = new ImageView(app.top());
		UniversalImageLoader.getInstance().displayImage(missing, image,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String uri, View view, FailReason reason) {
						events.append("failed done");
					}

					@Override
					public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
						events.append("complete done");
					}
				});
		waitFor(null);
		assertEquals("failed done", events.toString());

		ProgressBar bar = new ProgressBar(app.top());
		UniversalImageLoader.getInstance().displayImage(missing + "2", image, bar);
		waitFor(bar);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, image.getVisibility());
	}
}
