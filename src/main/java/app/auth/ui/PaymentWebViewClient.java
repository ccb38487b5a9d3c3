/*
 * Routes page navigation for a WebView according to mode. In mode 0 every URL is loaded by the
 * WebView itself. In any other mode, the string-URL callback checks for custom scheme prefixes and
 * hands matches to the host activity for purchase, store, external browser or coin handling. All
 * other URLs go to the host's hook and then to default loading.
 */
package app.auth.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnenia.izanagiOfficial.UE3JavaApp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import common.AppLogger;

public final class PaymentWebViewClient extends WebViewClient {
	public final int mode;

	/**
	 * Kept as Object and cast to the app activity only on paths where mode is not 0.
	 */
	public final Object host;

	public PaymentWebViewClient(Object owner, int mode) {
		super();
		this.mode = mode;
		this.host = owner;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		switch (this.mode) {
		case 1: {
			super.onPageStarted(view, url, favicon);
			return;
		}
		default: {
			super.onPageStarted(view, url, favicon);
			return;
		}
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		switch (this.mode) {
		// Returning false lets the WebView load the request itself.
		case 0: {
			return false;
		}
		default: {
			return super.shouldOverrideUrlLoading(view, request);
		}
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		switch (this.mode) {
			case 0: {
				return false;
			}
			default: {
				AppLogger.log("url=" + url);

				// A prefix only counts at index 0, so a scheme name that appears later in a URL
				// does not match.
				int indexA = url.indexOf("asobimopayment://", 0);
				Object hostObj = this.host;
				if(indexA == 0){
					try {
						String purchaseUrl = URLDecoder.decode(url, "utf-8");
						// Decoded twice, so a doubly percent-encoded URL reaches onPurchase as
						// plain text. If UnsupportedEncodingException is thrown, the raw URL is
						// passed instead.
						purchaseUrl = URLDecoder.decode(purchaseUrl, "utf-8");

						((UE3JavaApp)hostObj).onPurchase(purchaseUrl);
					}
					catch(UnsupportedEncodingException uee) {
						((UE3JavaApp)hostObj).onPurchase(url);
					}
				}
				else if(url.indexOf("subscriptioncancel://", 0) == 0) {
					// Explicit intent naming the store app's package and activity to open its
					// downloads view. startActivity throws if that activity is not present.
					Intent intent = new Intent("com.google.android.finsky.VIEW_MY_DOWNLOADS");
					intent.setClassName("com.android.vending",
					"com.android.vending.AssetBrowserActivity");
					((UE3JavaApp)hostObj).startActivity(intent);
				}
				else if(url.indexOf("asobimobrowser://", 0) == 0) {
					AppLogger.log("asobimobrowser");
					// 17 is the length of the browser prefix, so the substring is everything after
					// it. That remainder is decoded and opened with an ACTION_VIEW intent.
					String operationSubstring = url.substring(17, url.length());
					AppLogger.log("param=" + operationSubstring);
					Uri browserUri = Uri.parse(Uri.decode(operationSubstring));
					Intent intent = new Intent("android.intent.action.VIEW", browserUri);
					((UE3JavaApp)hostObj).startActivity(intent);
				}
				else if(url.indexOf("asobimocoin://", 0) == 0) {
					((UE3JavaApp)hostObj).updateCoin();
				}
				else {
					// This case is only logged, and the URL then goes to the host hook like any
					// other.
					if(url.indexOf("game.example/outline/timeout/", 0) > 0) {
						AppLogger.log("/outline/timeout");
					}
					((UE3JavaApp)hostObj).NativeCallback_HookURLRequest(url);
					// Ordinary URLs fall back to the base class. Handled schemes fall through to
					// return true, which stops the WebView from loading them.
					return super.shouldOverrideUrlLoading(view, url);
				}

				return true;
			}
		}
	}
}
