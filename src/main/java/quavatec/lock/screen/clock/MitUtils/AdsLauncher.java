package quavatec.lock.screen.clock.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import quavatec.lock.screen.clock.utils.AppConstants;

/**
 * Opens store pages: this app's (rate), the developer's list (more apps) and a house ad's app.
 */
public class AdsLauncher {

    public static void rateApp(Activity activity) {
        openApp(activity, AppConstants.PACKAGE_NAME);
    }

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.DEVELOPER_URL)));
    }

    public static void openApp(Activity activity, String packageName) {
        // The store app first; without it, the store's web page.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
