/*
 * WebView client that sends tel: links to the dialer and loads every other URL in the same
 * WebView. On a load error it logs the details, records the failing URL and replaces the page with
 * a bundled error page.
 */
package com.talbevo.wuliu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientImpl extends WebViewClient {
    final ActivityWebView activity;

    WebViewClientImpl(ActivityWebView ac) {
        activity = ac;
    }

    private String errorUrl;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    public void onPageFinished(WebView view, String url) {
        android.util.Log.v("Web", "onPageFinished" + url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        android.util.Log.v("Web", "onPageStarted" + url);
    }

    /**
     * The four-argument error callback; it logs the code, the URL and the description before
     * switching pages.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        android.util.Log.v("Web", String.format(
                "onReceivedError errorCode:%d failingurl:%s description:%s ", errorCode, failingUrl, description));

        // The failing URL is stored before the page is replaced with the asset error.html.
        errorUrl = failingUrl;
        view.loadUrl("file:///android_asset/error.html");
    }
}
