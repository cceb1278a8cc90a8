/*
 * Robolectric tests of AdManager as reached through a WebBrowser. Each attach of a browser counts
 * an app start in the default SharedPreferences under AD and HOST, interstitial requests count
 * under INTER, and rotated providers are logged under AdState. The field activity is built before
 * each test, so every test begins with one start already counted. attach swaps in a browser built
 * from explicit ad attributes, and bar() reads the ad bar.
 */
package com.talbenia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.ads.banner.Banner;
import com.talbenia.R;
import com.talbenia.main.Talbenia;
import com.talbenia.view.WebBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Talbenia activity = Robolectric.buildActivity(Talbenia.class).setup().get();
    private WebBrowser browser = activity.findViewById(R.id.browser);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    /** Puts a WebBrowser with these ad settings in the activity's window, so it attaches. */
    private void attach(String gravity, String enabled, String appId) {
        browser = new WebBrowser(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adGravity, gravity)
                .addAttribute(R.attr.adsEnabled, enabled)
                .addAttribute(R.attr.interstitialInterval, "1")
                .addAttribute(R.attr.startAppId, appId)
                .addAttribute(R.attr.periodicAppId, appId)
                .addAttribute(R.attr.periodicInterval, "5")
                .build());
        activity.setContentView(browser);
        // Drains the main looper so work the attach posted has run before the test inspects the
        // browser.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The bar is child 0 whether it is drawn above or below the content.
     */
    private ViewGroup bar() {
        return (ViewGroup) browser.getChildAt(0);
    }

    @Test
    public void everyFifthStartUsesThePeriodicAdAndCountersPersist() {
        // The field's activity was start 1; these four builds make starts 2 to 5, and the count
        // carries over because the preferences persist between activities.
        for (int start = 2; start <= 5; start++)
            activity = Robolectric.buildActivity(Talbenia.class).setup().get();
        assertEquals(5, prefs.getInt("AD", 0));
        assertEquals(1, prefs.getInt("HOST", 0));
        // Only rotated providers are logged: four of the five starts.
        assertEquals(4, ShadowLog.getLogsForTag("AdState").size());
        // The periodic ad shows its banner too.
        browser = activity.findViewById(R.id.browser);
        assertTrue(bar().getChildAt(0) instanceof Banner);
    }

    @Test
    public void onlyEveryIntervalthInterstitialIsShown() {
        AdManager manager = browser.getConfig().getManager();
        manager.showInterstitial();
        manager.showInterstitial();
        assertEquals(2, prefs.getInt("INTER", 0));
        assertEquals(0, ShadowToast.shownToastCount());
        // The third call reaches this layout's interval: INTER goes back to 0 and the stub's Toast
        // marks the shown interstitial.
        manager.showInterstitial();
        assertEquals(0, prefs.getInt("INTER", 0));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void attachBannerClearsTheBarThenAddsTheBanner() {
        // A stray child, so the test can see attachBanner remove what was there.
        bar().addView(new View(activity));
        browser.getConfig().getManager().attachBanner(bar());
        assertEquals(1, bar().getChildCount());
        assertTrue(bar().getChildAt(0) instanceof Banner);
    }

    @Test
    public void blankAppIdMakesStartAppCallsNoOps() {
        // An id of a single space counts as blank: no banner is added and no interstitial is
        // shown.
        attach("bottom", "true", " ");
        browser.getConfig().getManager().showInterstitial();
        assertEquals(0, bar().getChildCount());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void disabledAdsStillCountButShowNothing() {
        attach("bottom", "false", "000000000");
        browser.getConfig().getManager().showInterstitial();
        // Two starts, one from the field's activity and one from this attach; INTER stays 0, so a
        // request with ads disabled is not counted.
        assertEquals(2, prefs.getInt("AD", 0));
        assertEquals(0, prefs.getInt("INTER", 0));
        assertEquals(0, bar().getChildCount());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void topGravityPutsTheBarAboveTheContent() {
        attach("top", "true", "000000000");
        View content = browser.getChildAt(1);
        assertEquals(0, bar().getTop());
        assertTrue(bar().getHeight() > 0);
        // The content starts where the bar ends and runs to the browser's bottom.
        assertEquals(bar().getBottom(), content.getTop());
        assertEquals(browser.getHeight(), content.getBottom());
    }
}
