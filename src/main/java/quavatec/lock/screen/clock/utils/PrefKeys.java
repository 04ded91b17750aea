/*
 * Names the keys of the app's default shared preferences and wraps typed reads and writes of that
 * store. Each put or get opens the default preferences of the given context, so these values are
 * kept apart from the LockPrefs file. Writes use apply, which updates memory at once and saves to
 * disk in the background. The keys group the settings for backgrounds, date and name text, and the
 * pin, pattern, photo, round and polygon lock styles.
 */
package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefKeys {

    /**
     * Saved data is found by these strings, not by the constant names. A constant can be renamed
     * freely, but changing a string leaves earlier saved values unread.
     */
    public final static String SELECTED_NORMAL_PIN_IMG_SHAPE_POSITION = "prf_sel_normal_pin_img_shape_position";
    public final static String SELECTED_PRESSED_PIN_IMG_SHAPE_POSITION = "prf_sel_pressed_pin_img_shape_position";

    public final static String IS_SET_DATETIME = "prf_is_set_datetime";
    public final static String SET_DATE_FONT_NAME = "prf_set_date_font_name";
    public final static String SET_COLOR_CODE = "prf_set_color_code";

    /**
     * BackgroundBuilder reads this position as an int index into the theme backgrounds. It reads
     * BACKGROUND_IMG_COLOR as an ARGB int and fills the whole screen-sized bitmap with it.
     */
    public static final String BACKGROUND_IMG_POSITION = "prf_background_img_position";
    public static final String BACKGROUND_IMG_COLOR = "prf_background_img_color";

    /**
     * BackgroundBuilder checks these flags in the order gallery, color, background. When several
     * are true the gallery image wins, and with none set it uses the bundled bg drawable.
     */
    public static final String IS_SET_BACKGROUND = "prf_is_set_background";
    public static final String IS_SET_GALLERY = "prf_is_set_gallery";
    public static final String IS_SET_BGCOLOR = "prf_is_set_bgcolor";

    /**
     * Saved as a string and parsed with Uri.parse when the gallery background is built.
     */
    public final static String SELECTED_GALLERY_IMG_URI = "prf_selected_gallery_img_uri";

    public final static String SET_DIS_LOCK_NAME = "prf_set_dis_lock_name";
    public final static String SET_NAME_FONT_STYLE = "prf_set_name_font_style";
    public final static String SET_NAME_COLOR = "prf_set_name_color";

    public static final String PHOTO_PATTERN_STYLE = "prf_photo_pattern_style";
    public static final String BUTTON_PATTERN_STYLE = "prf_button_pattern_style";
    public static final String SHAPE_PATTERN_STYLE = "prf_shape_pattern_style";

    public final static String PATTERN_LOCK_SHAPE = "prf_pattern_lock_shape";
    public final static String PATTERN_LOCK_BUTTON = "prf_pattern_lock_button";

    public final static String SELECTED_URI_NORMAL = "prf_selected_uri_normal";
    public final static String SELECTED_URI_PRESSED = "prf_selected_uri_pressed";

    public final static String SELECTED_PATTERNLOCK_SHAPE_POSITION = "prf_selected_patternlock_shape_position";
    public final static String SELECTED_PATTERNLOCK_BUTTON_POSITION = "prf_selected_patternlock_button_position";
    public final static String SELECTED_PATTERN_NORMAL_IMG_SHAPE_POSITION = "prf_sel_pattern_normal_img_shape_position";
    public final static String SELECTED_PATTERN_PRESSED_IMG_SHAPE_POSITION = "prf_sel_pattern_pressed_img_shape_position";
    public static final String SET_SHAPE_PATTERN_LOCK = "prf_set_shape_pattern_lock";
    public static final String SELECTED_FRAME_POSITION = "prf_selected_frame_position";

    public static final String SET_BUTTON_PATTERN_LOCK = "prf_set_button_pattern_lock";
    public final static String SET_PHOTO_PATTERN_LOCK = "prf_set_photo_pattern_lock";
    public final static String SET_FORGET_PASSWORD = "prf_set_forget_password";
    /**
     * BackgroundBuilder reads this as an int blur radius. The default 0 leaves the image
     * unblurred, and the RenderScript blur accepts at most 25.
     */
    public final static String FRAME_BLUR_RADIUS = "prf_set_frame_blur_radius";
    /**
     * This is not a preference key but a plain static flag kept only in memory, so it is false
     * again after the process restarts.
     */
    public static boolean enabled = false;

    public static final String SELECTED_URI = "prf_selected_uri";
    public static final String IS_SET_URI = "prf_is_set_uri";
    public static final String IS_SET_FRAME_LOCK = "prf_is_set_frame_lock";
    public static final String IS_SET_SLIDE_LOCK = "prf_is_set_slide_lock";
    public final static String IS_SET_LOCK = "prf_is_set_lock";

    public final static String IS_POLYGON_IMAGE_SELECTED = "prf_is_polygon_image_selected";

    public final static String IS_ROUND_IMAGE_SELECTED = "prf_is_round_image_selected";


    public final static String SET_PIN = "prf_set_pin";
    public static final String IS_SET_SHAPE_PIN_LOCK = "prf_is_set_shape_pin_lock";
    public static final String IS_SET_BUTTON_PIN_LOCK = "prf_is_set_button_pin_lock";
    public final static String SET_REGULAR_PIN_LOCK = "prf_set_regular_pin_lock";
    /**
     * This key and the round, polygon and photo pin code keys are separate, so each lock style
     * keeps its own code.
     */
    public static final String SET_PIN_CODE = "prf_set_pin_code";


    public final static String SELECTED_PINLOCK_SHAPE_POSITION = "prf_selected_pinlock_shape_position";
    public final static String SELECTED_PINLOCK_BUTTON_POSITION = "prf_selected_pinlock_button_position";

    public final static String SET_ROUND_SHAPE_PIN_LOCK = "prf_set_round_shape_pin_lock";
    public final static String SELECTED_ROUND_PINLOCK_SHAPE_POSITION = "prf_selected_roundpinlock_shape_position";
    public static final String SET_ROUND_PIN_CODE = "prf_set_round_pin_code";


    public final static String SET_POLYGON_SHAPE_PIN_LOCK = "prf_set_polygon_shape_pin_lock";
    public final static String SELECTED_POLYGON_PINLOCK_SHAPE_POSITION = "prf_selected_polygonpinlock_shape_position";
    public final static String SET_POLYGON_PIN_CODE = "prf_set_polygon_pin_code";

    public final static String PIN_LOCK_PHOTO = "prf_pin_lock_photo";
    public static final String SET_PHOTO_PIN_CODE = "prf_set_photo_pin_code";

    public static final String SELECTED_URI_NORMAL_PIN = "prf_selected_uri_normal_pin";
    public static final String SELECTED_URI_PRESSED_PIN = "prf_selected_uri_pressed_pin";


    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply returns before the disk write finishes. A read right after still sees the new
        // value, because the in-memory copy is updated first.
        editor.apply();
    }
    /**
     * All types share one key space. Reading a key with a getter of a different type than it was
     * stored with throws ClassCastException, and the default is used only when the key is absent.
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        return preferences.getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        return preferences.getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                context);
        return preferences.getBoolean(key, defValue);
    }

}
