/*
 * Robolectric tests that call BrowserWebClient's callbacks directly and check their effect on the
 * WebBrowser's layout. They cover the accent bar while loading, the WebView and error panel on
 * failure, the refresh spinner, the data's error flag and the INTER counter. The client comes from
 * the browser's data object and the views from its BrowserLayout, all from one freshly built
 * activity per test.
 */
package com.talbenia.browser.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talbenia.R;
import com.talbenia.main.Talbenia;
import com.talbenia.view.WebBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserWebClientTest {
    private final WebBrowser browser = Robolectric.buildActivity(Talbenia.class).setup().get().findViewById(R.id.browser);
    private final WebBrowser.BrowserLayout layout = browser.getLayout();
    private final WebView webView = layout.getWebView();
    /**
     * The cast relies on the data's client being a BrowserWebClient.
     */
    private final BrowserWebClient client = (BrowserWebClient) browser.getData().getWebViewClient();

    @Test
    public void accentBarShowsWhileLoadingAndFinishedPageCounts() {
        layout.getRefreshLayout().setRefreshing(true);
        client.onPageStarted(webView, "https://example.org/", null);
        assertEquals(View.VISIBLE, layout.getAccentBar().getVisibility());

        client.onPageFinished(webView, "https://example.org/");
        assertEquals(View.GONE, layout.getAccentBar().getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertFalse(layout.getRefreshLayout().isRefreshing());
        // A finished page adds one to INTER, the counter AdManagerTest shows driving the
        // interstitial interval.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(browser.getContext()).getInt("INTER", 0));
    }

    @Test
    public void errorShowsThePanel() {
        // The older four-argument callback, which takes the error code and text directly.
        client.onReceivedError(webView, -2, "host lookup", "https://example.org/");
        // The panel text is ERROR, the code, a line break and the description.
        assertError("ERROR -2\nhost lookup");
    }

    @Test
    public void newerErrorCallbackShowsThePanelForTheMainFrameOnly() {
        // A subresource failure leaves the page, the panel and the error flag untouched.
        client.onReceivedError(webView, request(false), error());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, layout.getErrorPanel().getVisibility());
        assertFalse(browser.getData().isError());

        client.onReceivedError(webView, request(true), error());
        assertError("ERROR -6\nrefused");
    }

    /**
     * Only isForMainFrame varies between the two calls; the other methods return fixed values.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.org/"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return "refused"; }
        };
    }

    /**
     * An error hides the WebView, shows the panel with its text, makes the client the reload
     * button's click listener and sets the data's error flag.
     */
    private void assertError(String text) {
        assertEquals(text, layout.getErrorText().getText().toString());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, layout.getErrorPanel().getVisibility());
        assertSame(client, shadowOf(layout.getReloadButton()).getOnClickListener());
        assertTrue(browser.getData().isError());
    }

    @Test
    public void finishedPageAfterAnErrorKeepsTheWebViewHidden() {
        client.onReceivedError(webView, -2, "host lookup", "https://example.org/");
        // The error flag keeps the finished page from showing the WebView again, though the accent
        // bar is still hidden.
        client.onPageFinished(webView, "https://example.org/");
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, layout.getAccentBar().getVisibility());
    }

    @Test
    public void reloadButtonAndSwipeClearTheErrorAndReload() {
        client.onReceivedError(webView, -2, "host lookup", "https://example.org/");
        // The click goes to the client, which clears the error, hides the panel and calls reload
        // once.
        layout.getReloadButton().performClick();
        assertFalse(browser.getData().isError());
        assertEquals(View.GONE, layout.getErrorPanel().getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        client.onReceivedError(webView, -2, "host lookup", "https://example.org/");
        // mListener is SwipeRefreshLayout's private refresh listener; it is read by reflection to
        // check that a swipe also goes to the client.
        Object swipeListener = ReflectionHelpers.getField(layout.getRefreshLayout(), "mListener");
        assertSame(client, swipeListener);
        client.onRefresh();
        assertFalse(browser.getData().isError());
        assertEquals(View.GONE, layout.getErrorPanel().getVisibility());
        assertEquals(2, shadowOf(webView).getReloadInvocations());
        // With the error cleared, a finished page shows the WebView again, unlike the case after
        // an error.
        client.onPageFinished(webView, "https://example.org/");
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
