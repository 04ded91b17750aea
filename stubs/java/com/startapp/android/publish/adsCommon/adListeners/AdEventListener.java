// Stand-in for the StartApp SDK (AdEventListener): no ad ever loads, so only
// onFailedToReceiveAd is ever called.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
