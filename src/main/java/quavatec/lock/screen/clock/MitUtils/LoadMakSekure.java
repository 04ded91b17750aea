/*
 * Loads the MakSekure native library when the class loads; the ad fetchers take their base URL
 * from its first native method.
 */
package quavatec.lock.screen.clock.MitUtils;

import android.content.Context;

public class LoadMakSekure {
    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public native String QuavatecAdsService();
    public native String xsdjzfrop();
}
