/*
 * Reacts to WebView page events for a WebBrowser. The accent bar shows while a page loads, each
 * finished page asks the ad manager for an interstitial, and a load error swaps the WebView for
 * the error panel. The hasError flag links these steps: it is set on error, cleared on reload, and
 * checked at finish so a failed page stays hidden. Swipe-to-refresh and the reload button share
 * one reload path.
 */
package com.talbenia.browser.client;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talbenia.view.WebBrowser;

public class BrowserWebClient
        extends WebViewClient
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private WebBrowser browser;
    private boolean hasError;

    public BrowserWebClient(WebBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        browser.getLayout().getAccentBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        browser.getLayout().getAccentBar().setVisibility(View.GONE);
        // Runs for every finished page; AdManager's counter decides whether an ad actually
        // appears.
        browser.getConfig().getManager().showInterstitial();

        if (!hasError)
            browser.getLayout().getWebView().setVisibility(View.VISIBLE);
        // Stops the swipe spinner whether or not the load succeeded.
        browser.getLayout().getRefreshLayout().setRefreshing(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sends main-frame errors through the older overload, so both show the same error panel. A
        // failed image or script leaves the page shown.
        if (request.isForMainFrame())
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        hasError = true;
        browser.getLayout().getErrorText().setText("ERROR " + errorCode + "\n" + description);
        browser.getLayout().getWebView().setVisibility(View.GONE);
        browser.getLayout().getErrorPanel().setVisibility(View.VISIBLE);
        // Set on each error so the reload button hides the panel and reloads.
        browser.getLayout().getReloadButton().setOnClickListener(this);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void onRefresh() {
        // A swipe acts like pressing reload; onClick does not read its view argument.
        onClick(browser.getLayout().getReloadButton());
    }

    @Override
    public void onClick(View view) {
        hasError = false;
        browser.getLayout().getErrorPanel().setVisibility(View.GONE);
        browser.getLayout().getWebView().reload();
    }

    public boolean isError() {
        return hasError;
    }
}
