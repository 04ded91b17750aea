// Stand-in for the StartApp SDK (StartAppSDK): initialisation does nothing; no ad ever loads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
