/*
 * Robolectric tests of the shape pattern lock, built on the shared PatternDrawing helpers. A
 * pattern drawn on the set screen leads to the confirm screen. Drawing it again there stores the
 * node string in prf_shape_pattern_style, leaves only the shape pattern flag on and closes with a
 * toast, after which the lock screen unlocks with it. The other two tests pass this lock's ids and
 * key to helpers that check short or mismatched patterns, reset, and the wrong-pattern message on
 * the lock screen.
 */
package quavatec.lock.screen.clock.activity.shapepattern;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.PatternDrawing;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShapePatternTest {

    /**
     * Robolectric's application for the current test, used for all preference reads and writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void drawnAndConfirmedPatternBecomesTheLockAndUnlocksTheLockScreen() {
        // All flags start on, so assertOnlyFlag later shows that confirming turned every other
        // lock flag off.
        PatternDrawing.setAllFlags(true);
        PatternLockSetActivity set = Robolectric.buildActivity(PatternLockSetActivity.class).setup().get();
        PatternLockConfirmActivity confirm = PatternDrawing.drawOnSetScreen(set, PatternLockConfirmActivity.class, "1235");

        PatternDrawing.draw(confirm.findViewById(R.id.lock_9_view), "1235");
        PatternDrawing.assertOnlyFlag("prf_set_shape_pattern_lock");
        assertEquals("1235", PrefKeys.getString(app, "prf_shape_pattern_style", null));
        assertTrue(confirm.isFinishing());
        // The expected toast text includes its trailing space.
        assertEquals("Set Pattern Successfully ", ShadowToast.getTextOfLatestToast());

        PatternDrawing.unlockWith(R.id.lock_9_view, "1235");
    }

    @Test
    public void shortPatternAndMismatchAreRefusedAndResetStartsOver() {
        PatternDrawing.checkSetAndConfirmRules(PatternLockSetActivity.class, PatternLockConfirmActivity.class,
                R.id.txt_ResetPattern, "prf_shape_pattern_style");
    }

    @Test
    public void wrongPatternOnLockScreenIsShownForTwoSecondsAndKeepsTheLock() {
        // The master flag, this lock's flag and the stored pattern are written directly, so the
        // lock screen starts on this pattern without any setup screens.
        PrefKeys.putBoolean(app, "prf_set_pin", true);
        PrefKeys.putBoolean(app, "prf_set_shape_pattern_lock", true);
        PrefKeys.putString(app, "prf_shape_pattern_style", "1235");
        PatternDrawing.checkWrongPatternOnLockScreen(R.id.lock_9_view, R.id.txtViewShapeWPattern);
    }
}
