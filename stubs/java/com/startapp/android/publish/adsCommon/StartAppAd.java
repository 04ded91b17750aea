// Stand-in for the StartApp SDK (StartAppAd): no ad ever loads; every load ends in
// onFailedToReceiveAd, showAd() shows nothing and returns false.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener videoListener) {
    }

    public void loadAd(AdEventListener listener) {
        loadAd(null, listener);
    }

    // The failure is posted to the main looper, never delivered inside loadAd.
    public void loadAd(AdMode adMode, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean showAd() {
        return false;
    }
}
