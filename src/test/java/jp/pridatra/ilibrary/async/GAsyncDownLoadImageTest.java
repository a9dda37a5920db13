/*
 * Runs GAsyncDownLoadImage against a local HTTP server serving one 80x40 PNG, and checks what it
 * displays, which caches it fills in each mode, and how it treats a 404 and a view retagged to
 * another URL. The request counter shows when a cache hit skipped the network.
 */
package jp.pridatra.ilibrary.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.pridatra.ilibrary.GImageCache;
import jp.pridatra.ilibrary.file.GFilePath;

/**
 * Native graphics so bitmaps really compress, decode and scale.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GAsyncDownLoadImageTest {
	private Context mContext = RuntimeEnvironment.getApplication();
	private AtomicInteger mRequests = new AtomicInteger();
	private HttpServer mServer;

	/** 80x40のPNGを返し、"missing"を含むパスには404を返すサーバー */
	@Before
	public void setUp() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port, read back in url().
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				mRequests.incrementAndGet();
				boolean bFound = !exchange.getRequestURI().getPath().contains("missing");
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(bFound ? 200 : 404, bFound ? body.length : -1);
				if (bFound) exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		mServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private String url(String strName) {
		// Images sit under /img/, so the cache file name is just strName.
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/img/" + strName;
	}

	private ImageView view(String strURL) {
		ImageView ivImage = new ImageView(mContext);
		// Tagged with its URL; the retag test shows the task follows whatever tag the view holds
		// when it runs.
		ivImage.setTag(strURL);
		return ivImage;
	}

	/** 呼び出し側と同じくexecuteして、onPostExecuteまで待つ */
	private void run(GAsyncDownLoadImage task) throws InterruptedException {
		// execute only while PENDING, so a task the test already started is just awaited.
		if (task.getStatus() == AsyncTask.Status.PENDING) task.execute();
		// Polls up to 500 times at 10 ms, about 5 s, idling the main looper so onPostExecute can
		// run.
		for (int i = 0; (i < 500) && (task.getStatus() != AsyncTask.Status.FINISHED); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private int width(ImageView ivImage) {
		return ((BitmapDrawable) ivImage.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void downloadsThumbnailCachesAndShowsIt() throws Exception {
		final int[] messages = {0};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages[0]++;
			}
		};
		String strURL = url("a.png");
		ImageView ivImage = view(strURL);
		ProgressBar pbProgress = new ProgressBar(mContext);
		GAsyncDownLoadImage task = new GAsyncDownLoadImage(mContext, ivImage, pbProgress, GAsyncDownLoadImage.CACHE_MODE_BOTH, handler);
		task.execute();
		// Right after execute the progress bar shows and the image is hidden.
		assertEquals(View.VISIBLE, pbProgress.getVisibility());
		assertEquals(View.GONE, ivImage.getVisibility());
		run(task);
		assertEquals(View.GONE, pbProgress.getVisibility());
		assertEquals(View.VISIBLE, ivImage.getVisibility());
		// The view gets a 480-wide bitmap while the memory cache keeps a 20-wide thumbnail of the
		// 80-wide download.
		assertEquals(480, width(ivImage));
		// One message reaches the handler.
		assertEquals(1, messages[0]);
		assertEquals(20, GImageCache.getImage(strURL).getWidth());
		// The thumbnail file is named T plus the URL's file name, inside the external cache image
		// folder.
		assertTrue(new File(GFilePath.getCacheFileDirPathInExtraStrage(mContext, strURL), "Ta.png").exists());

		// A second task for the same URL, with a null progress bar and handler, finishes from
		// cache: the server still saw only one request.
		run(new GAsyncDownLoadImage(mContext, view(strURL), null, GAsyncDownLoadImage.CACHE_MODE_BOTH, null));
		assertEquals(1, mRequests.get());
	}

	@Test
	public void eachModeCachesAndAnswersOnlyItsOwn() throws Exception {
		String strMemory = url("m.png");
		run(new GAsyncDownLoadImage(mContext, view(strMemory), null, GAsyncDownLoadImage.CACHE_MODE_MEMORY, null));
		String strFile = url("f.png");
		GAsyncDownLoadImage task = new GAsyncDownLoadImage(mContext, view(strFile), null, GAsyncDownLoadImage.CACHE_MODE_FILE, null);
		// Thumbnail off, so the file is saved under the plain name f.png.
		task.setThumbnailFlag(false);
		run(task);

		assertTrue(GAsyncDownLoadImage.isCacheExist(mContext, strMemory, GAsyncDownLoadImage.CACHE_MODE_MEMORY, true));
		// Memory mode wrote no file.
		assertFalse(GAsyncDownLoadImage.isCacheExist(mContext, strMemory, GAsyncDownLoadImage.CACHE_MODE_FILE, true));
		assertTrue(GAsyncDownLoadImage.isCacheExist(mContext, strMemory, GAsyncDownLoadImage.CACHE_MODE_BOTH, true));
		assertFalse(GAsyncDownLoadImage.isCacheExist(mContext, strFile, GAsyncDownLoadImage.CACHE_MODE_MEMORY, false));
		assertTrue(GAsyncDownLoadImage.isCacheExist(mContext, strFile, GAsyncDownLoadImage.CACHE_MODE_FILE, false));
		// Asking for the thumbnail looks for Tf.png, which was never written.
		assertFalse(GAsyncDownLoadImage.isCacheExist(mContext, strFile, GAsyncDownLoadImage.CACHE_MODE_FILE, true));

		// Width 0 skips resizing, so the 20-wide memory thumbnail comes back as stored.
		assertEquals(20, GAsyncDownLoadImage.getImageCache(mContext, strMemory, GAsyncDownLoadImage.CACHE_MODE_BOTH, true, 0).getWidth());
		// File mode ignores the memory map, and memory mode left no file.
		assertNull(GAsyncDownLoadImage.getImageCache(mContext, strMemory, GAsyncDownLoadImage.CACHE_MODE_FILE, true, 0));
		// Both-mode misses memory for this URL and falls back to the full 80-wide file; -1 also
		// means no resize.
		assertEquals(80, GAsyncDownLoadImage.getImageCache(mContext, strFile, GAsyncDownLoadImage.CACHE_MODE_BOTH, false, -1).getWidth());
		Bitmap resized = GAsyncDownLoadImage.getImageCache(mContext, strFile, GAsyncDownLoadImage.CACHE_MODE_FILE, false, 40);
		// Resizing 80x40 to width 40 keeps the ratio: 40*40/80 = 20.
		assertEquals(20, resized.getHeight());
	}

	@Test
	public void notFoundCachesNothingAndHidesTheImage() throws Exception {
		String strURL = url("missing.png");
		ImageView ivImage = view(strURL);
		ProgressBar pbProgress = new ProgressBar(mContext);
		run(new GAsyncDownLoadImage(mContext, ivImage, pbProgress, GAsyncDownLoadImage.CACHE_MODE_BOTH, null));
		// The 404 is fetched once and not retried.
		assertEquals(1, mRequests.get());
		assertEquals(View.GONE, ivImage.getVisibility());
		assertEquals(View.GONE, pbProgress.getVisibility());
		// Neither store holds the URL afterwards.
		assertFalse(GAsyncDownLoadImage.isCacheExist(mContext, strURL, GAsyncDownLoadImage.CACHE_MODE_BOTH, true));
	}

	@Test
	public void retaggedViewSkipsOldUrlAndShowsNewCache() throws Exception {
		ImageView ivImage = view(url("old.png"));
		// The task is created for old.png but not yet run.
		GAsyncDownLoadImage task = new GAsyncDownLoadImage(mContext, ivImage, null, GAsyncDownLoadImage.CACHE_MODE_MEMORY, null);
		String strNew = url("new.png");
		GImageCache.setImage(strNew, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Retagging before the run makes the task drop old.png.
		ivImage.setTag(strNew);
		run(task);
		// No request was made, and the new URL's 10x10 cached bitmap is shown at width 480.
		assertEquals(0, mRequests.get());
		assertEquals(480, width(ivImage));
	}
}
