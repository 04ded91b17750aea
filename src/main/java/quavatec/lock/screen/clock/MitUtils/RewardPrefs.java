/*
 * Static getters and setters for four integer values in the SharedPreferences file named after the
 * app package, the same file that holds the ad fetchers' install flag. The getters return 0 for a
 * key that was never set, not the public default fields, so callers must apply those defaults
 * themselves.
 */
package quavatec.lock.screen.clock.MitUtils;

import android.content.Context;

public class RewardPrefs {

    public static int rewardDefault = 3;
    public static int rewardgDefault = 5;
    public static int mitusplashDefault = 3;
    /**
     * These keys share the file with install_pref, so reusing any of these names elsewhere in that
     * file would overwrite the stored value.
     */
    private static String rewardKey = "reward", rewardgKey = "rewardg", mitusplashKey = "mitusplash", splashKey = "splash";

    public static void setReward(Context c, int value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // getReward call right after this already sees the new value.
        c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt(rewardKey, value).apply();
    }

    public static int getReward(Context c) {
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(rewardKey, 0);
    }

    public static void setRewardg(Context c, int value) {
        c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt(rewardgKey, value).apply();
    }

    public static int getRewardg(Context c) {
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(rewardgKey, 0);
    }

    public static void setMitusplash(Context c, int value) {
        c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt(mitusplashKey, value).apply();
    }

    public static int getMitusplash(Context c) {
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(mitusplashKey, 0);
    }

    public static void setSplash(Context c, int value) {
        c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt(splashKey, value).apply();
    }

    public static int getSplash(Context c) {
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getInt(splashKey, 0);
    }
}
