/*
 * Robolectric tests for GWebView: the layout each progress style inflates, the WebView settings,
 * how progress callbacks drive the panel, bar and title-bar indicator, the storage quota and HTTP
 * auth replies, scroll bars and release.
 */
package jp.pridatra.ilibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.pridatra.ilibrary.R;
import jp.pridatra.ilibrary.file.GFilePath;

@RunWith(RobolectricTestRunner.class)
public class GWebViewTest {
	/** 進捗印（タイトルバーのくるくる）を持つActivity */
	public static class ProgressActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(android.R.style.Theme_Material_Light_NoActionBar);
			// Requested before setContentView, as window features must be.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			super.onCreate(savedInstanceState);
			setContentView(new View(this));
		}

		View indicator() {
			// The indicator is the platform's progress_circular view in the decor.
			return getWindow().getDecorView().findViewById(getResources().getIdentifier("progress_circular", "id", "android"));
		}
	}

	private ProgressActivity mActivity = Robolectric.setupActivity(ProgressActivity.class);

	/**
	 * Robolectric's shadow exposes the chrome client that GWebView installed.
	 */
	private WebChromeClient chrome(GWebView web) {
		return shadowOf(web.getWebView()).getWebChromeClient();
	}

	@Test
	public void eachStyleInflatesItsLayoutWithSettings() {
		int[] styles = {GWebView.G_WEBVIEW_PROGRESS_STYLE_NONE, GWebView.G_WEBVIEW_PROGRESS_STYLE_BIG, GWebView.G_WEBVIEW_PROGRESS_STYLE_SMALL};
		for (int nStyle : styles) {
			GWebView web = new GWebView(mActivity, nStyle);
			assertSame(web.getWebView(), web.getView().findViewById(R.id.wvWeb));
			// rl_progress_bar exists only in the BIG layout and pb_horizen only in SMALL; NONE has
			// neither.
			assertEquals(nStyle == GWebView.G_WEBVIEW_PROGRESS_STYLE_BIG, web.getView().findViewById(R.id.rl_progress_bar) != null);
			assertEquals(nStyle == GWebView.G_WEBVIEW_PROGRESS_STYLE_SMALL, web.getView().findViewById(R.id.pb_horizen) != null);
			WebSettings settings = web.getWebView().getSettings();
			assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getAllowFileAccess() && settings.getDatabaseEnabled());
			// Database storage points at the app's databases folder.
			assertEquals(GFilePath.getDatabasesDirPath(mActivity), settings.getDatabasePath());
		}
	}

	@Test
	public void bigPanelHides100msAfterTheEnd() throws InterruptedException {
		GWebView web = new GWebView(mActivity, GWebView.G_WEBVIEW_PROGRESS_STYLE_BIG);
		View panel = web.getView().findViewById(R.id.rl_progress_bar);
		// Reaching 100 schedules the panel's hiding on the main looper rather than hiding it at
		// once.
		chrome(web).onProgressChanged(web.getWebView(), 100);
		// Waits up to about 5 s until that delayed task is queued.
		for (int i = 0; (i < 500) && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
			Thread.sleep(10);
		}
		// At 99 ms the panel is still up; one more millisecond hides it, so the delay is 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(99, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, panel.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(View.GONE, panel.getVisibility());

		// Progress of 30 shows the panel again at once.
		chrome(web).onProgressChanged(web.getWebView(), 30);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The BIG style does not show the title-bar indicator.
		assertFalse(mActivity.indicator().getVisibility() == View.VISIBLE);
	}

	@Test
	public void smallBarAndIndicatorFollowProgress() {
		GWebView web = new GWebView(mActivity, GWebView.G_WEBVIEW_PROGRESS_STYLE_SMALL);
		chrome(web).onProgressChanged(web.getWebView(), 40);
		// The horizontal bar takes the progress value directly.
		assertEquals(40, ((ProgressBar) web.getView().findViewById(R.id.pb_horizen)).getProgress());
		assertEquals(View.VISIBLE, mActivity.indicator().getVisibility());
		chrome(web).onProgressChanged(web.getWebView(), 100);
		// The indicator shows while loading and hides at 100.
		assertEquals(View.GONE, mActivity.indicator().getVisibility());
	}

	@Test
	public void databaseQuotaRaisedTo5MB() {
		GWebView web = new GWebView(mActivity, GWebView.G_WEBVIEW_PROGRESS_STYLE_NONE);
		final long[] quota = {0};
		// Asked for 10 bytes, the updater is given 5 MB.
		chrome(web).onExceededDatabaseQuota("http://localhost/", "db", 0, 10, 0, new WebStorage.QuotaUpdater() {
			@Override
			public void updateQuota(long newQuota) {
				quota[0] = newQuota;
			}
		});
		assertEquals(5 * 1024 * 1024, quota[0]);
	}

	@Test
	public void httpAuthRequestIsCancelled() {
		GWebView web = new GWebView(mActivity, GWebView.G_WEBVIEW_PROGRESS_STYLE_NONE);
		final boolean[] cancelled = {false};
		// The client cancels authentication requests instead of answering them.
		shadowOf(web.getWebView()).getWebViewClient().onReceivedHttpAuthRequest(web.getWebView(), new HttpAuthHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, "localhost", "realm");
		assertTrue(cancelled[0]);
	}

	@Test
	public void scrollBarsToggleAndReleaseDestroys() {
		GWebView web = new GWebView(mActivity, GWebView.G_WEBVIEW_PROGRESS_STYLE_NONE);
		WebView webView = web.getWebView();
		web.setVerticalScrollBar(View.GONE);
		web.setHorizontalScrollbar(View.GONE);
		// GONE turns each scroll bar off.
		assertFalse(webView.isVerticalScrollBarEnabled() || webView.isHorizontalScrollBarEnabled());
		web.setVerticalScrollBar(View.VISIBLE);
		web.setHorizontalScrollbar(View.INVISIBLE);
		// INVISIBLE, like VISIBLE, leaves the bar enabled.
		assertTrue(webView.isVerticalScrollBarEnabled() && webView.isHorizontalScrollBarEnabled());

		// release drops the WebView reference, unhooks its chrome client and destroys it.
		web.release();
		assertNull(web.getWebView());
		assertNull(shadowOf(webView).getWebChromeClient());
		assertTrue(shadowOf(webView).wasDestroyCalled());
	}
}
