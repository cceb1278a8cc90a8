/*
 * Picks one ad provider on each init and forwards banner, interstitial and lifecycle calls to it
 * while ads are enabled. Counters kept in the default shared preferences drive the choice: AD
 * rises on each init, HOST on each periodic start, and INTER on each interstitial request. init
 * must run before the other methods, since it sets prefs and current.
 */
package com.talbenia.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

public class AdManager implements AdProvider {
    private PeriodicAd periodic;
    private boolean enabled;
    private int interval;
    /**
     * Keyed by provider class; insertion order gives each provider a fixed rotation index.
     */
    private LinkedHashMap<Class, AdProvider> providers;

    private AdProvider current;
    private SharedPreferences prefs;

    public AdManager(boolean enabled, int interval, String appId, String periodicAppId, int periodicInterval) {
        this.enabled = enabled;
        this.interval = interval;
        periodic = new PeriodicAd(periodicAppId, periodicInterval);
        providers = new LinkedHashMap<>();
        providers.put(StartAppProvider.class, new StartAppProvider(appId));
    }

    @Override
    public void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int ad = prefs.getInt("AD", 0);
        int host = prefs.getInt("HOST", 0);

        // Rotate through the providers; every periodic.interval-th start uses the periodic ad instead.
        if (providers.size() > 0) {
            // With one provider, which is what the constructor adds, the index is 0 for any count.
            int index = (ad - host) % providers.size();
            current = (AdProvider) providers.values().toArray()[index];
        }

        // Example: periodic interval 3 and a stored AD of 2 give 3 % 3 == 0, so the periodic ad is
        // used and HOST rises by one.
        if (++ad % periodic.interval == 0 && ++host > 0) current = periodic;
        if (current != null && !(current instanceof PeriodicAd))
            Log.i(AdState.class.getSimpleName(), current.getClass().getSimpleName());

        prefs.edit().putInt("AD", ad).apply();
        prefs.edit().putInt("HOST", host).apply();
        if (enabled && current != null) current.init(context);
    }

    @Override
    public void attachBanner(ViewGroup bannerContainer) {
        bannerContainer.removeAllViews();
        if (enabled && current != null)
            current.attachBanner(bannerContainer);
    }

    @Override
    public void showInterstitial() {
        int inter = prefs.getInt("INTER", 0);

        // Example: with interval 3 the first two calls store 1 and 2; the third reaches 3, shows
        // the ad and resets to 0.
        if (++inter < interval)
            prefs.edit().putInt("INTER", inter).apply();
        else {
            if (enabled && current != null)
                current.showInterstitial();
            prefs.edit().putInt("INTER", 0).apply();
        }
    }

    @Override
    public final void onResume() {
        if (enabled && current != null)
            current.onResume();
    }

    @Override
    public void onPause() {
        if (enabled && current != null)
            current.onPause();
    }

    /**
     * True for null, empty or whitespace-only text; providers then skip every SDK call.
     */
    static boolean isBlank(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * StartApp provider with its own app id; AdManager reads its interval field directly.
     */
    public static class PeriodicAd extends StartAppProvider {
        private int interval;

        PeriodicAd(String appId, int interval) {
            super(appId);
            this.interval = interval;
        }
    }
}
