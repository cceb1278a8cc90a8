// Stand-in for the StartApp ad SDK, which can't be had here: there is no ad service to start.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {
    /**
     * appId and returnAds are ignored here; the SDK's init configures itself with them.
     */
    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
