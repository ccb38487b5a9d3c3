/*
 * Shows web content over the game in a WebView placed inside a vertical LinearLayout. The layout
 * and view are built only while app.webLayout is null, which is also what ActionRunnable case 8
 * resets it to, so later runs reuse them. Each run then loads content as inline HTML or as a URL,
 * depending on isHtml.
 */
package com.galnenia.izanagiOfficial;

import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public final class WebViewTask implements Runnable {
    public final UE3JavaApp app;
    public final int height;
    public final int paddingLeft;
    public final int paddingTop;
    public final int width;
    /**
     * true sends content to loadData as HTML; false treats it as a URL.
     */
    public final boolean isHtml;
    public final String content;

    public WebViewTask(UE3JavaApp app, int height, int paddingLeft, int paddingTop, int width, boolean isHtml, String content) {
        this.app = app;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.width = width;
        this.isHtml = isHtml;
        this.content = content;
    }

    @Override
    public final void run() {
        // On reuse, the size and padding passed to later tasks are ignored, because they are only
        // applied here.
        if (this.app.webLayout == null) {
            this.app.webLayout = new LinearLayout(this.app.activity);
            this.app.webLayout.setOrientation(LinearLayout.VERTICAL);
            this.app.webView = new WebView(this.app.activity);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            this.app.webView.setWebViewClient(new WebViewClient());
            // Passing true also clears the disk cache, not only the memory cache.
            this.app.webView.clearCache(true);
            this.app.webView.getSettings().setJavaScriptEnabled(true);
            this.app.webLayout.addView(this.app.webView, 0);
            // Only left and top padding are set; the size comes from the layout params given to
            // addContentView.
            this.app.webLayout.setPadding(this.paddingLeft, this.paddingTop, 0, 0);
            this.app.addContentView(this.app.webLayout, new ViewGroup.LayoutParams(this.width, this.height));
            this.app.setupWebViewClient(this.app.webView);
        }
        if (this.isHtml) {
            // The charset is stated in the MIME type as well as in the encoding argument.
            this.app.webView.loadData(this.content, "text/html; charset=utf-8", "utf-8");
        } else {
            this.app.webView.loadUrl(this.content);
        }
        // Transparent, so the game stays visible behind the page.
        this.app.webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
