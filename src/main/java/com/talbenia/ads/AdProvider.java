/*
 * Operations an ad network offers: setup with a context, banner placement, interstitials, and
 * resume and pause.
 */
package com.talbenia.ads;

import android.content.Context;
import android.view.ViewGroup;

public interface AdProvider {
    void init(Context context);

    void attachBanner(ViewGroup bannerContainer);

    void showInterstitial();

    void onResume();

    void onPause();
}
