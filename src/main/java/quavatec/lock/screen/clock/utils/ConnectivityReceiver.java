/*
 * Reports whether the active network is connected. It returns false instead of failing when the
 * application instance, the ConnectivityManager or an active network is missing.
 */
package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Tells whether the device has a connected network, through the application's
 * ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        AppController app = AppController.getInstance();
        // False when AppController has no instance yet, for example before the application object
        // exists.
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
