// Stand-in for the StartApp SDK (Ad): the ad handed to AdEventListener; no ad ever loads.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
