/*
 * Robolectric tests of the launcher activity: the start-up layout and home page, URL and zip
 * loading, history, configuration changes and teardown. The controller is kept so a test can drive
 * the activity's lifecycle. web() drains the main looper before every look at the WebView's
 * shadow, so any posted load has happened.
 */
package com.talbenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.startapp.android.publish.ads.banner.Banner;
import com.talbenia.R;
import com.talbenia.view.WebBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TalbeniaTest {
    /**
     * setup runs create, start, resume and visible, so the browser is attached and laid out before
     * any test starts.
     */
    private final ActivityController<Talbenia> controller = Robolectric.buildActivity(Talbenia.class).setup();
    private final WebBrowser browser = controller.get().findViewById(R.id.browser);

    private ShadowWebView web() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(browser.getLayout().getWebView());
    }

    @Test
    public void startShowsBrowserWithBannerBarBelowAndLoadsHomePage() {
        // The layout's home_page resource, loaded by the post in onCreate.
        assertEquals("https://www.example.com/", web().getLastLoadedUrl());
        ViewGroup bar = (ViewGroup) browser.getChildAt(0);
        View content = browser.getChildAt(1);
        assertTrue(bar.getChildAt(0) instanceof Banner);
        // Bottom gravity here: the bar ends at the browser's bottom edge and the content ends
        // where the bar starts.
        assertEquals(browser.getHeight(), bar.getBottom());
        assertEquals(bar.getTop(), content.getBottom());
        assertTrue(bar.getHeight() > 0);
        assertSame(browser.getData().getWebViewClient(), web().getWebViewClient());
        assertEquals(View.GONE, browser.getLayout().getErrorPanel().getVisibility());
        // The accent bar is 2 dp tall, converted with the same rounding as dpToPx.
        assertEquals(Talbenia.dpToPx(browser.getContext(), 2), browser.getLayout().getAccentBar().getHeight());
    }

    @Test
    public void loadUrlLoadsThePage() {
        browser.getData().loadUrl("https://example.org/page");
        assertEquals("https://example.org/page", web().getLastLoadedUrl());
    }

    @Test
    public void isHomepageWhileOnTheFirstHistoryEntry() {
        // With one history entry the browser counts as on its home page; a second entry ends that.
        web().pushEntryToHistory("https://example.org/");
        assertTrue(browser.getData().isHomepage());
        web().pushEntryToHistory("https://example.org/next");
        assertFalse(browser.getData().isHomepage());
    }

    @Test
    public void loadZipUnpacksTheSiteAndLoadsItsIndex() throws Exception {
        File zipFile = new File(browser.getContext().getFilesDir(), "site.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<img src=\"img/a.png\">".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("img/a.png"));
            // A single byte of value 1, read back below.
            out.write(1);
        }
        browser.getData().loadZip(new ZipFile(zipFile));

        // The site is unpacked into a cache folder named after the zip file, keeping its img
        // subfolder.
        File dir = new File(browser.getContext().getCacheDir(), "site.zip");
        assertEquals("<img src=\"img/a.png\">", new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8));
        assertEquals(1, Files.readAllBytes(new File(dir, "img/a.png").toPath())[0]);
        assertEquals("file://" + new File(dir, "index.html").getAbsolutePath(), web().getLastLoadedUrl());
        // loadZip also switches on file access so the WebView can open the unpacked files.
        assertTrue(browser.getLayout().getWebView().getSettings().getAllowFileAccess());
    }

    @Test
    public void configurationChangeKeepsTheActivityAndReplacesTheBanner() {
        ViewGroup bar = (ViewGroup) browser.getChildAt(0);
        View banner = bar.getChildAt(0);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Finding the same browser afterwards shows the activity was kept rather than recreated,
        // while the bar still gets a new Banner.
        controller.configurationChange(landscape);

        assertSame(browser, controller.get().findViewById(R.id.browser));
        assertEquals(1, bar.getChildCount());
        assertTrue(bar.getChildAt(0) instanceof Banner);
        assertNotSame(banner, bar.getChildAt(0));
    }

    @Test
    public void detachDestroysTheWebView() {
        WebView webView = browser.getLayout().getWebView();
        // Destroying the activity detaches the browser, and the WebView is destroyed with it.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
