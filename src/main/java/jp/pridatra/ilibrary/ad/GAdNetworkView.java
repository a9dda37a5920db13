/*
 * Shows an ad page in a GWebView created once by the constructor with no progress style;
 * dispAdNetwork attaches its view to the given layout, then loads the URL.
 */
package jp.pridatra.ilibrary.ad;

import android.app.Activity;
import android.widget.LinearLayout;

import jp.pridatra.ilibrary.view.GWebView;

/**
 * 広告ページをGWebViewで表示する
 */
public class GAdNetworkView {
	private GWebView mcsWebView = null;

	public GAdNetworkView(Activity csActivity) {
		mcsWebView = new GWebView(csActivity, GWebView.G_WEBVIEW_PROGRESS_STYLE_NONE);
	}

	/** 指定のレイアウトにWebViewを載せて、URLを読み込む（空のURLは読み込まない） */
	public void dispAdNetwork(Activity csActivity, LinearLayout llLayout, String strURL) {
		llLayout.addView(mcsWebView.getView());
		// An empty URL still leaves the blank WebView in the layout; nothing is loaded into it.
		if (!strURL.isEmpty()) {
			mcsWebView.getWebView().loadUrl(strURL);
		}
	}
}
