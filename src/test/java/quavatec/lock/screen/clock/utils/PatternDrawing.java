package quavatec.lock.screen.clock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.adapter.CustomViewPager;
import quavatec.lock.screen.clock.serviceUtils.LockScreenTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Draws patterns with MotionEvents on the real 3x3 pattern views, and the checks the three pattern types share. */
public final class PatternDrawing {

    public static final String[] LOCK_FLAGS = {"prf_set_shape_pattern_lock", "prf_set_button_pattern_lock",
            "prf_set_photo_pattern_lock", "prf_set_regular_pin_lock", "prf_set_round_shape_pin_lock",
            "prf_set_polygon_shape_pin_lock", "prf_pin_lock_photo"};

    private static long time = 0;

    private PatternDrawing() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the view its own measured size when no layout pass has. */
    private static void layOut(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    /** Centre of node '1'..'9' (row-major), in the view's own coordinates. */
    private static float[] centre(View view, char node) {
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float cell = Math.min(width, height) / 3f;
        int i = node - '1';
        return new float[]{view.getPaddingLeft() + (width - 3 * cell) / 2f + cell * (i % 3 + 0.5f),
                view.getPaddingTop() + (height - 3 * cell) / 2f + cell * (i / 3 + 0.5f)};
    }

    private static void touch(View view, int action, float[] at) {
        time += 10;
        MotionEvent event = MotionEvent.obtain(0, time, action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Finger down on the first node and through the others, still touching. */
    public static void press(View view, String pattern) {
        layOut(view);
        touch(view, MotionEvent.ACTION_DOWN, centre(view, pattern.charAt(0)));
        for (int i = 1; i < pattern.length(); i++) {
            touch(view, MotionEvent.ACTION_MOVE, centre(view, pattern.charAt(i)));
        }
    }

    public static void release(View view, String pattern) {
        touch(view, MotionEvent.ACTION_UP, centre(view, pattern.charAt(pattern.length() - 1)));
        idle();
    }

    public static void draw(View view, String pattern) {
        press(view, pattern);
        release(view, pattern);
    }

    public static void setAllFlags(boolean value) {
        Context app = RuntimeEnvironment.getApplication();
        for (String flag : LOCK_FLAGS) {
            PrefKeys.putBoolean(app, flag, value);
        }
    }

    /** Only the given lock type is on, with the pin flag. */
    public static void assertOnlyFlag(String own) {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(PrefKeys.getBoolean(app, "prf_set_pin", false));
        for (String flag : LOCK_FLAGS) {
            assertEquals(flag, flag.equals(own), PrefKeys.getBoolean(app, flag, !flag.equals(own)));
        }
    }

    /** Draws the pattern on a set screen and returns the confirm screen it starts with the pattern. */
    public static <T extends Activity> T drawOnSetScreen(Activity set, Class<T> confirm, String pattern) {
        draw(set.findViewById(R.id.lock_9_view), pattern);
        return startedConfirm(set, confirm, pattern);
    }

    public static <T extends Activity> T startedConfirm(Activity set, Class<T> confirm, String pattern) {
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(confirm.getName(), next.getComponent().getClassName());
        assertEquals(pattern, next.getStringExtra("STR_PATTERN"));
        assertTrue(set.isFinishing());
        return Robolectric.buildActivity(confirm, next).setup().get();
    }

    /**
     * Set screen refuses a short pattern; confirm screen refuses another pattern and saves nothing;
     * reset goes back to the set screen.
     */
    public static void checkSetAndConfirmRules(Class<? extends Activity> setClass, Class<? extends Activity> confirmClass,
                                               int resetId, String styleKey) {
        Context app = RuntimeEnvironment.getApplication();
        Activity set = Robolectric.buildActivity(setClass).setup().get();
        draw(set.findViewById(R.id.lock_9_view), "123");
        assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());

        Activity confirm = drawOnSetScreen(set, confirmClass, "1235");
        draw(confirm.findViewById(R.id.lock_9_view), "1478");
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertFalse(PrefKeys.getBoolean(app, "prf_set_pin", false));
        assertNull(PrefKeys.getString(app, styleKey, null));

        confirm.findViewById(resetId).performClick();
        assertEquals(setClass.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }

    /** Unlocks the overlay by drawing the pattern on its pattern view. */
    public static void unlockWith(int viewId, String pattern) {
        LockScreenTestSupport.showLock();
        View overlay = LockScreenTestSupport.openPasscodePage();
        assertNotNull(overlay);
        draw(overlay.findViewById(viewId), pattern);
        assertFalse(LockScreenTestSupport.windowViews().contains(overlay));
    }

    /**
     * On the lock screen (pattern "1235" stored): touching the pattern view stops the pager's paging;
     * a wrong pattern shows "Wrong Pattern" for 2 s, keeps the overlay and turns paging on again.
     */
    public static void checkWrongPatternOnLockScreen(int viewId, int messageId) {
        LockScreenTestSupport.showLock();
        View overlay = LockScreenTestSupport.openPasscodePage();
        CustomViewPager pager = (CustomViewPager) overlay.findViewById(R.id.pager);
        View patternView = overlay.findViewById(viewId);
        TextView message = (TextView) overlay.findViewById(messageId);

        press(patternView, "1478");
        assertFalse(pagerTakes(pager));
        release(patternView, "1478");
        assertEquals("Wrong Pattern", message.getText().toString());
        assertTrue(LockScreenTestSupport.windowViews().contains(overlay));
        assertTrue(pagerTakes(pager));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("Wrong Pattern", message.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", message.getText().toString());
    }

    private static boolean pagerTakes(CustomViewPager pager) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        boolean taken = pager.onTouchEvent(down);
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        return taken;
    }
}
