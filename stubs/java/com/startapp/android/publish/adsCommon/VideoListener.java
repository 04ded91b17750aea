// Stand-in for the StartApp SDK (VideoListener): no video ever plays, so it is never called.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {

    void onVideoCompleted();
}
