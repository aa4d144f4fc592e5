/*
 * Checks how UniversalImageLoader reports a failed load of a cache-dir file that does not exist.
 * The failure goes to a caller's listener, which hides the view itself. The progress-bar form of
 * displayImage is expected to hide both the bar and the image. Loads run on the loader's own
 * threads and report back through the main looper, so waitUntilHidden polls that looper before
 * each assert.
 */
package com.lanvedor.going;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

	/** Runs the main looper until the view is hidden, or 10 seconds pass. */
	private static void waitUntilHidden(View view) throws InterruptedException {
		// The deadline ends the wait if a load never fails, so the assert that follows reports it
		// instead of the test hanging.
		long deadline = System.currentTimeMillis() + 10000;
		while (view.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
			// Runs what the loader posted to the main looper, then sleeps briefly to give its
			// worker threads time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void localImagesReportToTheirListenerAndProgressBar() throws Exception {
		String missing = new File(app.top().getCacheDir(), "missing.png").getAbsolutePath();
		ImageView image = new ImageView(app.top());
		UniversalImageLoader.getInstance().displayImage(missing, image,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String uri, View view, FailReason reason) {
						// Hiding the view is the only sign the listener leaves, and
						// waitUntilHidden waits for it.
						view.setVisibility(View.GONE);
					}
				});
		waitUntilHidden(image);
		assertEquals(View.GONE, image.getVisibility());

		image = new ImageView(app.top());
		ProgressBar bar = new ProgressBar(app.top());
		// A second missing path, passed with a progress bar instead of a listener.
		UniversalImageLoader.getInstance().displayImage(missing + "2", image, bar);
		waitUntilHidden(bar);
		assertEquals(View.GONE, bar.getVisibility());
		// The image must be hidden along with the bar.
		assertEquals(View.GONE, image.getVisibility());
	}
}
