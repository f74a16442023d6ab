/*
 * Shows a full-screen WebView that loads the payment page passed in the "url" extra, and reports
 * the outcome to the SDK pay callback. onCreate hides the SDK float, reads the URL and calls
 * initWebView, which sets the page client, the Chrome client and the JavaScript bridge before
 * loading. The page ends the flow by calling onResult through the bridge: "1" reports success, any
 * other value reports failure, and both finish the activity. Links that match isPayUrl are handed
 * to other apps as intents, and a Back press with no page history reports failure.
 */
package com.brisavo.oversea.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brisavo.oversea.manager.SDKGamesManager;

public class PayWebActivity extends Activity {
	private WebView webView;
	private ProgressBar progressBar;
	public static final String TAG = PayWebActivity.class.getName();
	private Activity activity;
	private String message = "";
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layout and view ids are resolved by name at run time rather than through R, so the host
		// app must ship a layout named webview containing views with the ids webView and
		// progressbar.
		setContentView(getResources().getIdentifier("webview", "layout",
				getPackageName()));
		activity = this;
		SDKGamesManager.getInstance().dismissFloat();
		// The value is passed straight to loadUrl, so the caller must supply this extra.
		url = getIntent().getStringExtra("url");
		initWebView();
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	protected void initWebView() {
		webView = (WebView) findViewById(getResources().getIdentifier(
				"webView", "id", getPackageName()));
		progressBar = (ProgressBar) findViewById(getResources().getIdentifier(
				"progressbar", "id", getPackageName()));
		// Exposes this activity's @JavascriptInterface methods to page scripts under the name
		// zhangyu; onResult is the only such method here.
		webView.addJavascriptInterface(this, "zhangyu");
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.loadUrl(url);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from navigating, and returning false lets it load
			// the URL itself. Example: a link containing weixin: is parsed and launched as an
			// intent, while a plain https link returns false and loads in place.
			Log.i("webpay", "拦截url:" + url);// 拦截 url 解析
			if (url.equals("http://www.google.com/")) {
				return true;
			}
			if (isPayUrl(url)) {
				try {
					Intent intent = Intent.parseUri(url,
							Intent.URI_INTENT_SCHEME);
					// Adding CATEGORY_BROWSABLE and clearing the component and selector means the
					// intent resolves only by action, data and category, so the URI cannot target
					// a named component.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
					return true;
				} catch (Exception e) {
					Log.i("ZYSDK", e.toString());
					return true;
				}
			}
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
			// For date-invalid, expired, invalid or untrusted certificates the request is
			// cancelled, so the page does not load.
			if (error.getPrimaryError() == SslError.SSL_DATE_INVALID
					|| error.getPrimaryError() == SslError.SSL_EXPIRED
					|| error.getPrimaryError() == SslError.SSL_INVALID
					|| error.getPrimaryError() == SslError.SSL_UNTRUSTED)
				handler.cancel();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult jsResult) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setMessage(message).setPositiveButton("确定", null);

			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			// confirm is called as soon as the dialog is shown, so the page script resumes without
			// waiting for the user to press the button.
			jsResult.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.i("webpay", "网页标题:" + title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100. The bar is shown again on each page start and hidden
			// when the page finishes.
			progressBar.setProgress(newProgress);
		}
	};

	private boolean isPayUrl(String url) {
		// This is a substring match, so a URL qualifies if it contains either marker anywhere.
		return url.contains("weixin:") || url.contains("platformapi/start");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("webpay", "是否有上一个页面:" + webView.canGoBack());
		// Back first walks the page history. Only when there is none is failure reported, and
		// super then handles the key, which normally finishes the activity.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭支付页面即支付未完成
			SDKGamesManager.getInstance().getSdkManager().getPayCallBack()
			.payFail();
		}
		return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public void onResult(String msg) {
		Log.e(TAG, "back message:" + msg);
		if (msg != null && msg.equals("1")) {
			SDKGamesManager.getInstance().getSdkManager().getPayCallBack()
			.paySuccess();
			finish();
		} else {
			SDKGamesManager.getInstance().getSdkManager().getPayCallBack()
			.payFail();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's native resources once the activity is being destroyed.
		webView.destroy();
		webView = null;
	}

}
