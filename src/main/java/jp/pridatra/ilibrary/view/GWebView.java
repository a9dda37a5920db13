/*
 * Wraps a WebView inflated from one of three layouts chosen by a progress style, and shows or
 * hides a progress overlay as pages load. The constructor does all setup: it enables JavaScript,
 * DOM storage and databases, starts cookie syncing, and installs both clients. The chrome client
 * reads the progress bar, overlay, style and activity fields, so setActivity changes which
 * activity later progress updates reach. getView returns the inflated root for the caller to add
 * to its layout. release detaches the clients and destroys the WebView, so the scroll-bar setters
 * must be called before it.
 */
package jp.pridatra.ilibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import jp.pridatra.ilibrary.R;
import jp.pridatra.ilibrary.file.GFilePath;

public class GWebView {
	// WebviewのProgressBar表示スタイル定数
	public static final int G_WEBVIEW_PROGRESS_STYLE_NONE 	= 0x00;
	public static final int G_WEBVIEW_PROGRESS_STYLE_BIG 	= 0x01;
	public static final int G_WEBVIEW_PROGRESS_STYLE_SMALL	= 0x02;
	
	private WebView mwvWebView					= null;
	/**
	 * Root of the inflated layout; the WebView and progress views are looked up inside it.
	 */
	private View	mvView						= null;
	/**
	 * Either progress view may be absent from a layout, which is why the chrome client null-checks
	 * both.
	 */
	private ProgressBar mpbHorizen				= null;
	private RelativeLayout mrlProgress			= null;
	private Activity mcsActivity				= null;
	private int mnProgressType					= G_WEBVIEW_PROGRESS_STYLE_BIG;
	/**
	 * A Handler made with no Looper binds to the constructing thread, so the posted hide runs on
	 * that thread rather than on the worker thread.
	 */
	public Handler mhCircle 			= new Handler();	
	
	/**<基本機能>
	 * コンストラクタ
	 * @csActivity 親クラス
	 * @nProgressType ProgressのStyle
	 */
	public GWebView(Activity csActivity,int nProgressType) {
		
		mcsActivity		= csActivity;
		mnProgressType	= nProgressType;
		
		LayoutInflater		csinflater	= (LayoutInflater)mcsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Any style other than the three constants leaves mvView null, and the findViewById call
		// below then throws NullPointerException.
		switch(nProgressType) {
		case G_WEBVIEW_PROGRESS_STYLE_NONE:		mvView = csinflater.inflate(R.layout.r_web_view_pbnone, null);		break;
		case G_WEBVIEW_PROGRESS_STYLE_BIG:		mvView = csinflater.inflate(R.layout.r_web_view_pbbig, null);		break;
		case G_WEBVIEW_PROGRESS_STYLE_SMALL:	mvView = csinflater.inflate(R.layout.r_web_view_pbsmall, null);		break;
		}		
		mwvWebView	= (WebView)mvView.findViewById(R.id.wvWeb);
		mpbHorizen	= (ProgressBar)mvView.findViewById(R.id.pb_horizen);	// 横バー
		mrlProgress	= (RelativeLayout)mvView.findViewById(R.id.rl_progress_bar);
		
		WebSettings		csWebSettings	= mwvWebView.getSettings();
		csWebSettings.setJavaScriptEnabled(true);				// JavaScriptの有効化。
		csWebSettings.setDomStorageEnabled(true);

		csWebSettings.setPluginsEnabled(true);					// プラグインを使うか
		
		csWebSettings.setAllowFileAccess(true);					// ファイルアクセスの許可
		csWebSettings.setBuiltInZoomControls(false);			// ズーム有無
		
		csWebSettings.setDatabaseEnabled(true);				// データベースを有効に
		csWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		csWebSettings.setDatabasePath(GFilePath.getDatabasesDirPath(mcsActivity));
		
		// クッキー保留
		CookieSyncManager.createInstance(mcsActivity);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();
		
		mwvWebView.setWebViewClient(new GWebViewClient());
		
		mwvWebView.setWebChromeClient( new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100.
				if(mpbHorizen != null) mpbHorizen.setProgress(newProgress);				// 進捗を表示

				// At 100 the overlay is hidden 100 ms later; the extra thread only posts the
				// Runnable, and the hide itself runs through mhCircle.
				if(newProgress == 100) {
					if(mrlProgress != null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								mhCircle.postDelayed(new Runnable() {
									@Override
									public void run() {
										mrlProgress.setVisibility(View.GONE);
									}
								}, 100L);
							}
						}).start();
					}
					// For the NONE and SMALL styles the activity's indeterminate spinner tracks
					// loading; the BIG style relies on its overlay alone.
					if(mnProgressType != G_WEBVIEW_PROGRESS_STYLE_BIG) {
						mcsActivity.setProgressBarIndeterminateVisibility(false);				// 進捗印
					}
				}
				else {
					// Any progress below 100 shows the overlay again, so each new page load
					// re-displays it.
					if(mrlProgress != null) {
						mrlProgress.setVisibility(View.VISIBLE);
					}
					if(mnProgressType != G_WEBVIEW_PROGRESS_STYLE_BIG)
						mcsActivity.setProgressBarIndeterminateVisibility(true);				// 進捗印
				}
			}
			
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				//5MBまで広げる
				quotaUpdater.updateQuota(5 * 1024 * 1024);
			}
		});
	}
	
	/**<基本機能>
	 * mvView取得
	 * @return mvView
	 */
	public View getView() {
		return mvView;
	}
	
	public WebView getWebView() { return mwvWebView; }
	public void setActivity( Activity activity )
	{
		mcsActivity = activity;
	}
	
	public void release()
	{
		// Nulling the field afterwards makes repeated calls do nothing.
		if(mwvWebView != null) {
			if(mwvWebView != null)	mwvWebView.setOnClickListener(null);
			if(mwvWebView != null)	mwvWebView.setWebViewClient(null);
			if(mwvWebView != null)	mwvWebView.setWebChromeClient(null);
			if(mwvWebView != null) mwvWebView.destroy();
			mwvWebView	= null;
		}
	}
	
	/**<基本設定>縦スクロールバーの表示・非表示
	 * @param nVisible 表示・非表示
	 */
	public void setVerticalScrollBar(int nVisible) {
		// Any value other than View.GONE, including View.INVISIBLE, shows the bar.
		if(nVisible == View.GONE) {
			mwvWebView.setVerticalScrollbarOverlay(true);	// バーを重ねる
			mwvWebView.setVerticalScrollBarEnabled(false);	// 非表示設定
		}
		else {
			mwvWebView.setVerticalScrollbarOverlay(false);	// バーを重ねない
			mwvWebView.setVerticalScrollBarEnabled(true);		// 表示設定
		}
	}
	
	/**<基本設定>横スクロールバーの表示・非表示
	 * @param nVisible 表示非表示
	 */
	public void setHorizontalScrollbar(int nVisible) {
		if(nVisible == View.GONE) {
			mwvWebView.setHorizontalScrollbarOverlay(true);	// バーを重ねる
			mwvWebView.setHorizontalScrollBarEnabled(false);	// false:非表示
		}
		else {
			mwvWebView.setHorizontalScrollbarOverlay(false);		// バーを重ねない
			mwvWebView.setHorizontalScrollBarEnabled(true);		// true:表示
		}
	}
	
	/**<拡張クラス>
	 * ウェブ描写処理の拡張
	 */
	public static class GWebViewClient extends WebViewClient {
		public GWebViewClient() {
			super();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView wv, String url) {
			
		}
		
		@Override
		public void onReceivedHttpAuthRequest(WebView view,HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
	}
	
	
}
