/*
 * Concrete ContentLayout that hosts a web page. Its model, TalbeniaData, owns the BrowserWebClient
 * and a plain WebChromeClient, and loads either a URL or an unpacked zip site. Its hooks,
 * BrowserLayout, build a WebView inside a swipe-refresh layout, with a thin accent bar and a
 * hidden error panel on top. loadUrl, loadZip and isHomepage reach the WebView through getLayout,
 * so they need the view attached first.
 */
package com.talbenia.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenia.R;
import com.talbenia.browser.BrowserModel;
import com.talbenia.browser.client.BrowserWebClient;
import com.talbenia.main.Talbenia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class WebBrowser extends ContentLayout {

    public WebBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BrowserModel createModel(AttributeSet attrs) {
        // Runs from ContentLayout's constructor, so the model exists before any layout is built.
        return new TalbeniaData(this, attrs);
    }

    @Override
    protected LayoutHooks createContent() {
        return new BrowserLayout(this);
    }

    @Override
    public BrowserModel getModel() {
        // Returns the typed model so base-class callers get TalbeniaData.
        return getData();
    }

    /**
     * Returns the typed hooks so base-class callers reach BrowserLayout.
     */
    @Override
    public LayoutHooks getContent() {
        return getLayout();
    }

    /**
     * Builds and destroys the browser views; the getters give the web client access to them.
     */
    public static class BrowserLayout extends LayoutHooks {
        private WebBrowser browser;

        /**
         * Recreated on each attach; null until the first one.
         */
        private WebView webView;
        private View accentBar;
        private SwipeRefreshLayout refreshLayout;
        private LinearLayout errorPanel;
        private TextView errorText;
        private ImageButton reloadButton;

        public BrowserLayout(WebBrowser browser) {
            this.browser = browser;
        }

        @Override
        protected void buildLayout(RelativeLayout contentContainer) {
            super.buildLayout(contentContainer);
            // The views are made on each attach, as detach destroys the WebView.
            Context context = browser.getContext();
            webView = new WebView(context);
            accentBar = new View(context);
            refreshLayout = new SwipeRefreshLayout(context);
            errorPanel = new LinearLayout(context);
            errorText = new TextView(context);
            reloadButton = new ImageButton(context);

            // Children added later draw above earlier ones, so the accent bar and the error panel
            // sit over the WebView. The 2 dp accent bar has no placement rule and lies along the
            // container's top edge.
            contentContainer.addView(refreshLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            refreshLayout.addView(webView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            contentContainer.addView(accentBar, RelativeLayout.LayoutParams.MATCH_PARENT,
                    Talbenia.dpToPx(browser.getContext(), 2));
            RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            errorParams.addRule(CENTER_IN_PARENT);
            contentContainer.addView(errorPanel, errorParams);
            errorPanel.addView(errorText);
            errorPanel.addView(reloadButton);

            // Both clients come from the model, so they persist while the WebView is rebuilt on
            // each attach.
            webView.setWebViewClient(browser.getData().webViewClient);
            webView.setWebChromeClient(browser.getData().webChromeClient);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            refreshLayout.setColorSchemeColors(Talbenia.getColorAccent(browser.getContext()));
            // The cast holds because the model always creates a BrowserWebClient, which also
            // handles swipe refresh.
            refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) browser.getData().webViewClient);
            accentBar.setBackgroundColor(Talbenia.getColorAccent(browser.getContext()));
            errorPanel.setVisibility(GONE);
            errorPanel.setGravity(Gravity.CENTER);
            errorPanel.setOrientation(LinearLayout.VERTICAL);
            errorText.setPadding(0, 0, 0, Talbenia.dpToPx(browser.getContext(), 10));
            errorText.setGravity(Gravity.CENTER);
            reloadButton.setImageResource(R.drawable.webbrowser_reload);
            // Tints the reload icon to match the error text.
            reloadButton.setColorFilter(errorText.getCurrentTextColor());
        }

        @Override
        public void destroyLayout(RelativeLayout contentContainer) {
            super.destroyLayout(contentContainer);
            // Frees the WebView; buildLayout makes a new one on the next attach.
            webView.destroy();
        }

        public WebView getWebView() {
            return webView;
        }

        public SwipeRefreshLayout getRefreshLayout() {
            return refreshLayout;
        }

        public View getAccentBar() {
            return accentBar;
        }

        public LinearLayout getErrorPanel() {
            return errorPanel;
        }

        public TextView getErrorText() {
            return errorText;
        }

        public ImageButton getReloadButton() {
            return reloadButton;
        }
    }

    public static class TalbeniaData extends BrowserModel {
        private WebBrowser browser;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;

        /**
         * The view must be a WebBrowser. This runs during that view's construction, so only
         * references are stored here.
         */
        public TalbeniaData(ContentLayout view, AttributeSet attrs) {
            super(view, attrs);
            browser = (WebBrowser) view;
            webViewClient = new BrowserWebClient(browser);
            webChromeClient = new WebChromeClient();
        }

        public void loadUrl(String url) {
            // Needs the view attached, because the WebView exists only after buildLayout.
            browser.getLayout().webView.loadUrl(url);
        }

        public void loadZip(ZipFile zip) {
            // Unpacks the site, folders kept, into a cache folder named after the zip, so the
            // index's relative links and images resolve.
            File dir = new File(browser.getContext().getCacheDir(), new File(zip.getName()).getName());
            try {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    // Example: entry css/main.css of site.zip becomes site.zip/css/main.css under
                    // the cache directory.
                    File file = new File(dir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // A file entry may come before its folder entry, or have none, so the parent
                    // folders are created here.
                    file.getParentFile().mkdirs();
                    // Existing files are overwritten, and both streams close even when a copy
                    // fails.
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read reports the end of the entry.
                        for (int count; (count = in.read(buffer)) > 0; )
                            out.write(buffer, 0, count);
                    }
                }
            } catch (IOException e) {
                // Files written before the failure stay in the cache folder.
                throw new UncheckedIOException(e);
            }
            // File access is off by default for apps that target SDK 30 or later.
            browser.getLayout().webView.getSettings().setAllowFileAccess(true);
            // The zip must hold index.html at its root, since that is the page loaded.
            loadUrl(Uri.fromFile(new File(dir, "index.html")).toString());
        }

        public boolean isHomepage() {
            // The first history entry counts as the homepage. The result is false when the history
            // is empty, or that URL is null or differs from the current one.
            WebBackForwardList history = browser.getLayout().webView.copyBackForwardList();
            // Example: after loading A and then B, entry 0 is A, so the result is true only while
            // A is shown again.
            String home = history.getSize() > 0 ? history.getItemAtIndex(0).getUrl() : null;
            String current = browser.getLayout().webView.getUrl();
            return home != null && home.equals(current);
        }

        public boolean isError() {
            // The cast holds because the constructor always sets a BrowserWebClient.
            return ((BrowserWebClient) webViewClient).isError();
        }

        public WebViewClient getWebViewClient() {
            return webViewClient;
        }

        public WebChromeClient getWebChromeClient() {
            return webChromeClient;
        }
    }

    public TalbeniaData getData() {
        // Requires the model to be a TalbeniaData, otherwise the cast throws.
        return (TalbeniaData) super.getModel();
    }

    public BrowserLayout getLayout() {
        // createContent always returns a BrowserLayout, so this cast holds.
        return (BrowserLayout) super.getContent();
    }
}
