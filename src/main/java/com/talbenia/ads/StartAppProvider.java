/*
 * Wraps the StartApp SDK. init starts it with the app id and turns off its splash and automatic
 * interstitials; after that, banners and interstitials are shown on request. With a blank app id,
 * no method does anything beyond init keeping the context.
 */
package com.talbenia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

class StartAppProvider implements AdProvider {
    private Context context;

    private ViewGroup bannerContainer;
    private Banner banner;
    private String appId;

    StartAppProvider(String appId) {
        this.appId = appId;
    }

    @Override
    public void init(Context context) {
        // Kept for later banners and interstitials; when the app id is set it must be an Activity,
        // because the SDK call casts it.
        this.context = context;
        if (!AdManager.isBlank(appId)) {
            StartAppSDK.init((Activity) context, appId, false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        }
    }

    @Override
    public void attachBanner(ViewGroup bannerContainer) {
        if (AdManager.isBlank(appId)) return;
        // Kept so onResume can rebuild the banner in the same container.
        this.bannerContainer = bannerContainer;
        // A new banner takes the place of the one added before.
        bannerContainer.removeView(banner);
        banner = new Banner(context);
        bannerContainer.addView(banner);
    }

    @Override
    public void showInterstitial() {
        if (AdManager.isBlank(appId)) return;
        StartAppAd.showAd(context);
    }

    @Override
    public void onResume() {
        // Replaces the banner in the last container given to attachBanner.
        attachBanner(bannerContainer);
    }

    @Override
    public void onPause() {
    }
}
