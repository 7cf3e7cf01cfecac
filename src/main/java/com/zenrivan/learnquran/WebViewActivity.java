/*
 * Shows a full-screen web page whose address comes from the static webPageUrl, which callers set
 * with setWebPageUrl before starting the activity. MyBrowser keeps tapped links loading inside the
 * same WebView. JavaScript and automatic image loading are turned on.
 */
package com.zenrivan.learnquran;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {
    /**
     * Static, so the address outlives any instance and stays set for later launches until
     * replaced.
     */
    private static String webPageUrl;
    private WebViewActivity context;
    private WebView webView;

    // Keeps link navigation inside this WebView
    private class MyBrowser extends WebViewClient {
        private MyBrowser() {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView the app handled the URL, which loadUrl has just
            // loaded here.
            return true;
        }
    }

    public static String getWebPageUrl() {
        return webPageUrl;
    }

    public static void setWebPageUrl(String webPageUrl) {
        WebViewActivity.webPageUrl = webPageUrl;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        this.context = this;
        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setWebViewClient(new MyBrowser());
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loads whatever address the static field holds at creation; a later setWebPageUrl call
        // does not affect an open page.
        this.webView.loadUrl(getWebPageUrl());
    }
}
