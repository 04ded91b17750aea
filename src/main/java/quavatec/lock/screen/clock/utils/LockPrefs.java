/*
 * Stores string values keyed by the PrefKey enum, and boolean flags keyed by free strings, in the
 * private "LOCKSCREEN" preferences file. It works through a static handle that initialize must set
 * first. Reading a missing key writes its default back, so the key exists afterwards. All writes
 * use commit, which blocks until the file is written.
 */
package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LockPrefs {

    private static final String PREF_NAME = "LOCKSCREEN";
    /**
     * Null until initialize runs; a later call to initialize replaces it.
     */
    private static SharedPreferences prefs = null;

    public static void initialize(Context context) {
        prefs = context.getSharedPreferences(LockPrefs.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(PrefKey key) {
        // Before initialize there is nothing to read or store: the default is returned.
        if (prefs == null) return key.getDefaultValue();
        // The enum constant's name is the stored key, so renaming a constant leaves its saved
        // value unread.
        if (!prefs.contains(key.name())) {
            SharedPreferences.Editor perfsEdit = prefs.edit();
            perfsEdit.putString(key.toString(), key.getDefaultValue());
            perfsEdit.commit();
        }
        return prefs.getString(key.toString(), "null");
    }

    public static void setValue(PrefKey key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor perfsEdit = prefs.edit();
            perfsEdit.putString(key.toString(), value);
            perfsEdit.commit();
        }
    }

    public static void setFlag(String key, boolean value) {
        if (key == null || prefs == null) return;
        SharedPreferences.Editor perfsEdit = prefs.edit();
        perfsEdit.putBoolean(key, value);
        perfsEdit.commit();
    }

    public static boolean getFlag(String key) {
        // Before initialize a flag reads false, as setFlag then stores nothing.
        if (prefs == null) return false;
        // A missing flag is written as false, so reading a flag also creates it.
        if (!prefs.contains(key)) {
            SharedPreferences.Editor perfsEdit = prefs.edit();
            perfsEdit.putBoolean(key, false);
            perfsEdit.commit();
        }
        return prefs.getBoolean(key, false);
    }

    /**
     * INIT defaults to the literal text "null", the same text getValue falls back to, so a stored
     * default and a missing value read the same.
     */
    public enum PrefKey {
        INIT("null");

        private String defaultValue;

        PrefKey(String value) {
            defaultValue = value;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }
};
