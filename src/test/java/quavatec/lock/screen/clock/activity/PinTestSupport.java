package quavatec.lock.screen.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.serviceUtils.LockScreenTestSupport;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Typing on the PIN screens and the lock screen, and reading the lock-type flags. */
public final class PinTestSupport {

    public static final String REGULAR = "prf_set_regular_pin_lock", BUTTON = "prf_is_set_button_pin_lock",
            SHAPE = "prf_is_set_shape_pin_lock", ROUND = "prf_set_round_shape_pin_lock",
            POLYGON = "prf_set_polygon_shape_pin_lock", PHOTO = "prf_pin_lock_photo";
    private static final List<String> TYPES = Arrays.asList(REGULAR, ROUND, POLYGON, PHOTO,
            "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock", "prf_set_photo_pattern_lock");
    private static final List<String> SKINS = Arrays.asList(BUTTON, SHAPE);

    /** Digit d → id of its key on the text pads (set, entry, confirm, lock screen PIN). */
    public static final int[] TEXT_KEYS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};
    /** Digit d → id of its key on the lock screen's photo pad. */
    public static final int[] IMG_KEYS = {R.id.zero_button_img, R.id.one_button_img, R.id.two_button_img,
            R.id.three_button_img, R.id.four_button_img, R.id.five_button_img, R.id.six_button_img,
            R.id.seven_button_img, R.id.eight_button_img, R.id.nine_button_img};

    private PinTestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations run to their end. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen the last action opened, after checking it is the expected one. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    public static void type(View root, int[] keys, String digits) {
        for (char c : digits.toCharArray()) {
            root.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Taps keys added in code with the digit as id (round/polygon pads; photo slots share the ids). */
    public static void typeCoded(ViewGroup pad, String digits) {
        for (char c : digits.toCharArray()) {
            View key = null;
            for (int i = 0; i < pad.getChildCount(); i++) {
                View child = pad.getChildAt(i);
                if (child.getId() == c - '0' && child.hasOnClickListeners()) {
                    key = child;
                }
            }
            assertNotNull("no key " + c, key);
            key.performClick();
        }
    }

    /** Lays out a list and taps the view with the id in its row at the position. */
    public static void tapRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        holder.itemView.findViewById(viewId).performClick();
        idle();
    }

    public static void setFlags(boolean value, String... keys) {
        for (String key : keys) {
            PrefKeys.putBoolean(app(), key, value);
        }
    }

    /** Every lock-type flag and the PIN switch on, as left by an earlier setup. */
    public static void setAllTypes() {
        setFlags(true, "prf_set_pin", BUTTON, SHAPE);
        setFlags(true, TYPES.toArray(new String[0]));
    }

    /** The PIN switch is on and exactly the given lock-type flags are; the skin flags too when regular. */
    public static void assertOnly(String... on) {
        List<String> expected = Arrays.asList(on);
        assertTrue("prf_set_pin", PrefKeys.getBoolean(app(), "prf_set_pin", false));
        for (String key : TYPES) {
            assertEquals(key, expected.contains(key), PrefKeys.getBoolean(app(), key, false));
        }
        if (expected.contains(REGULAR)) {
            for (String key : SKINS) {
                assertEquals(key, expected.contains(key), PrefKeys.getBoolean(app(), key, false));
            }
        }
    }

    /** The dots show no digit. */
    public static void assertDotsEmpty(View... dots) {
        for (View dot : dots) {
            Drawable background = dot.getBackground();
            assertEquals(R.drawable.pin_code_round_empty, shadowOf(background).getCreatedFromResId());
        }
    }

    /** The drawable shows exactly the bitmap when not pressed or focused. */
    public static void assertShows(Bitmap expected, Drawable drawable) {
        assertNotNull(drawable);
        Drawable plain = drawable.getConstantState().newDrawable();
        plain.setState(new int[]{android.R.attr.state_enabled});
        assertTrue(expected.sameAs(((BitmapDrawable) plain.getCurrent()).getBitmap()));
    }

    /** The pad's ten photo slots and ten keys sit at the 720-pixel coordinates doubled (a 1440-pixel screen). */
    public static void assertPlacedAt1440(ViewGroup pad, int[] xCoords, int[] yCoords) {
        int placed = 0;
        for (int i = 0; i < pad.getChildCount(); i++) {
            View child = pad.getChildAt(i);
            if (child.getId() >= 0 && child.getId() <= 9) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                assertEquals(270, params.width);
                assertEquals(2 * xCoords[child.getId()], params.leftMargin);
                assertEquals(2 * yCoords[child.getId()], params.topMargin);
                placed++;
            }
        }
        assertEquals(20, placed);
    }

    public static void assertShaken(View pad) {
        assertNotNull("no shake", pad.getAnimation());
    }

    /** Shows the lock overlay with the prefs as set, swipes to its passcode page and returns that page. */
    public static View lockPasscodePage() {
        LockScreenTestSupport.showLock();
        View lock = LockScreenTestSupport.openPasscodePage();
        assertNotNull("the swipe unlocked without a PIN", lock);
        return lock;
    }

    public static void assertUnlocked(View lock) {
        assertFalse(LockScreenTestSupport.windowViews().contains(lock));
    }

    public static void assertStillLocked(View lock) {
        assertTrue(LockScreenTestSupport.windowViews().contains(lock));
    }
}
