/*
 * Opens the page named by the intent extras url, title and postdata in a full-screen WebView, with
 * a header showing the title and a back button. A non-empty postdata switches to a POST request
 * and hides the header; otherwise the URL is loaded with GET. The page can call back through the
 * JavaScript interface named android, whose getClient either closes the screen or triggers an
 * account switch. The two client objects drive the progress bar, script alerts and certificate
 * errors. The back key walks the WebView history before leaving.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.LayoutUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;

public class WebViewActivity extends Activity {
	private String title;
	private String url;
	private String postData;
	private TextView titleView;
	private Activity activity;
	private ProgressBar progressBar;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		LayoutUtil.setFullScreen(activity);
		LayoutUtil.setContentView(activity, "webview_commen", "webview_commen");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		postData = getIntent().getStringExtra("postdata");
		titleView = (TextView) findViewById(ResourceUtil.getId(activity, "bf_tv_title"));
		titleView.setText(title);
		findViewById(ResourceUtil.getId(activity, "bf_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});

		progressBar = (ProgressBar) findViewById(ResourceUtil.getId(activity, "progressbar"));
		webView = (WebView) findViewById(ResourceUtil.getId(activity, "webview"));

		// An empty string is treated like no post data. getBytes() encodes with the platform
		// default charset.
		if (postData != null && !postData.equals("")) {
			findViewById(ResourceUtil.getId(activity, "bf_head")).setVisibility(View.GONE);
			webView.postUrl(url, postData.getBytes());
		} else {
			webView.loadUrl(url);
		}
		// Exposes this activity's @JavascriptInterface methods, here getClient, to page scripts as
		// window.android.
		webView.addJavascriptInterface(this, "android");
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		webSettings.setDisplayZoomControls(false);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Paired with onPageStarted, so the bar is visible only while a page is loading.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 *
		 * 拦截网页的url
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webview", "拦截url:" + url);
			// Only logs; returning the base result leaves the WebView to load the link itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * 证书错误时取消加载
		 *
		 * @param view
		 * @param handler
		 * @param error
         */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			// These four primary errors cancel explicitly. For any other error the outcome is
			// whatever super does.
			if (error.getPrimaryError() == SslError.SSL_DATE_INVALID || error.getPrimaryError() == SslError.SSL_EXPIRED
					|| error.getPrimaryError() == SslError.SSL_INVALID
					|| error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
				handler.cancel();
			}
		}

	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setMessage(message).setPositiveButton("确定", null);
			b.setCancelable(false);
			b.create().show();
			// Confirms at once, so page script continues without waiting for the button. Returning
			// true stops the WebView from showing its own alert.
			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.i("webview", "网页标题:" + title);
		}

		// 获得网页的加载进度并显示
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100, which matches the default ProgressBar maximum.
			progressBar.setProgress(newProgress);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("webview", "是否有上一个页面:" + webView.canGoBack());
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按钮的时候判断有没有上一页
			webView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		// Other keys, and back with no history, get the default handling; back then finishes the
		// activity.
		return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public void getClient(String params) {
		Log.i("webview", "html调用客户端:" + params);
		// "2" asks the game to switch account and turns the toolbar off before closing. "1" only
		// closes, and any other value is ignored.
		if (params.equals("2")) {
			SDKGamesManager.getInstance().getSdkManager().getInitCallBack().switchAccount();
			SDKGamesManager.getInstance().getGameBarManager().setToolbarEnabled(false);
			finish();
		} else if (params.equals("1")) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity has been destroyed, then clears the field.
		webView.destroy();
		webView = null;
	}
}
