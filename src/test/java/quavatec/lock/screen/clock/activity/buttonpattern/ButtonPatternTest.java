/*
 * Robolectric tests of the button pattern lock, with the drawing and lock-screen steps handed to
 * PatternDrawing. A pattern drawn on the set screen and again on the confirm screen must become
 * the only pattern lock, be stored as "1235" and unlock the overlay. The other two tests pass this
 * screen's view ids and pref key to shared checks.
 */
package quavatec.lock.screen.clock.activity.buttonpattern;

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
public class ButtonPatternTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void drawnAndConfirmedPatternBecomesTheLockAndUnlocksTheLockScreen() {
        // Every flag starts on, so the confirm screen has to turn the others off.
        PatternDrawing.setAllFlags(true);
        ButtonPatternSetActivity set = Robolectric.buildActivity(ButtonPatternSetActivity.class).setup().get();
        ButtonPatternLockConfirmActivity confirm = PatternDrawing.drawOnSetScreen(set, ButtonPatternLockConfirmActivity.class, "1235");

        PatternDrawing.draw(confirm.findViewById(R.id.lock_9_view), "1235");
        PatternDrawing.assertOnlyFlag("prf_set_button_pattern_lock");
        // The pattern is stored as the string of touched node digits.
        assertEquals("1235", PrefKeys.getString(app, "prf_button_pattern_style", null));
        assertTrue(confirm.isFinishing());
        assertEquals("Set pattern successfully ", ShadowToast.getTextOfLatestToast());

        PatternDrawing.unlockWith(R.id.buttonlock_9_view, "1235");
    }

    @Test
    public void shortPatternAndMismatchAreRefusedAndResetStartsOver() {
        PatternDrawing.checkSetAndConfirmRules(ButtonPatternSetActivity.class, ButtonPatternLockConfirmActivity.class,
                R.id.txt_ButtonResetPattern, "prf_button_pattern_style");
    }

    @Test
    public void wrongPatternOnLockScreenIsShownForTwoSecondsAndKeepsTheLock() {
        // Flags and pattern are seeded directly, so this test never goes through the set screens.
        PrefKeys.putBoolean(app, "prf_set_pin", true);
        PrefKeys.putBoolean(app, "prf_set_button_pattern_lock", true);
        PrefKeys.putString(app, "prf_button_pattern_style", "1235");
        PatternDrawing.checkWrongPatternOnLockScreen(R.id.buttonlock_9_view, R.id.txtViewButtonWPattern);
    }
}
