/*
 * Robolectric tests of the round PIN flow. The entry screen stores the code in
 * prf_set_round_pin_code and hands it to the confirm screen in the "Pin" extra. A matching confirm
 * leaves only the round flag on, after which the lock page shows the round keypad and unlocks with
 * that code. The scaling test checks all three keypads at xxxhdpi against the 720-width round
 * margins. The mismatch test shows that a failed confirm keeps the photo lock, and that wrong
 * digits on the lock screen shake the keypad and empty its dots before the right code still
 * unlocks.
 */
package quavatec.lock.screen.clock.activity.roundpasscode;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quavatec.lock.screen.clock.activity.PinTestSupport.*;
import static quavatec.lock.screen.clock.utils.AppConstants.ROUND_MARGIN_LEFT_720;
import static quavatec.lock.screen.clock.utils.AppConstants.ROUND_MARGIN_TOP_720;

/**
 * Each test runs on a 360x640 dp xhdpi screen unless the method sets other qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoundPinTest {

    /**
     * Finds a keypad container by id under any page root; a non-group view at that id makes the
     * cast throw ClassCastException.
     */
    private static ViewGroup pad(View root, int id) {
        return (ViewGroup) root.findViewById(id);
    }

    @Test
    public void confirmedPinIsSavedAndUnlocksTheRoundKeypad() {
        RoundPasscodeActivity entry = start(RoundPasscodeActivity.class, null);
        typeCoded(pad(entry.getWindow().getDecorView(), R.id.rel_round_pin_lock), "4096");
        assertTrue(entry.isFinishing());
        // The entry screen saves the code itself, before the confirm step.
        assertEquals("4096", PrefKeys.getString(app(), "prf_set_round_pin_code", ""));
        RoundPasscodeConfirmActivity confirm = next(RoundPasscodeConfirmActivity.class);
        // The round confirm receives the code under the "Pin" key, unlike the polygon confirm's
        // "CirclePin".
        assertEquals("4096", confirm.getIntent().getStringExtra("Pin"));
        typeCoded(pad(confirm.getWindow().getDecorView(), R.id.rel_round_pin_confirm), "4096");
        assertTrue(confirm.isFinishing());
        // After confirming, the round flag is the only lock flag left on.
        assertOnly(ROUND);

        View lock = lockPasscodePage();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rel_round_Pinlayout).getVisibility());
        // The round lock shows its own keypad and hides the regular layout.
        assertEquals(View.GONE, lock.findViewById(R.id.rel_main_layout).getVisibility());
        typeCoded(pad(lock, R.id.rel_round_Pinlayout), "4096");
        assertUnlocked(lock);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxxhdpi")
    public void keypadsOnAWidthWithoutItsOwnCoordinatesAreScaled() {
        RoundPasscodeActivity entry = start(RoundPasscodeActivity.class, null);
        // 360 dp at xxxhdpi is 1440 px, so placement is checked against the margins defined for
        // 720.
        assertPlacedAt1440(pad(entry.getWindow().getDecorView(), R.id.rel_round_pin_lock), ROUND_MARGIN_LEFT_720, ROUND_MARGIN_TOP_720);
        // The round confirm is started with no extra, which is enough for it to lay out its
        // keypad.
        RoundPasscodeConfirmActivity confirm = start(RoundPasscodeConfirmActivity.class, null);
        assertPlacedAt1440(pad(confirm.getWindow().getDecorView(), R.id.rel_round_pin_confirm), ROUND_MARGIN_LEFT_720, ROUND_MARGIN_TOP_720);
        // The lock page shows this keypad only with both the master pin flag and the round flag
        // on.
        setFlags(true, "prf_set_pin", ROUND);
        assertPlacedAt1440(pad(lockPasscodePage(), R.id.rel_round_Pinlayout), ROUND_MARGIN_LEFT_720, ROUND_MARGIN_TOP_720);
    }

    @Test
    public void mismatchKeepsTheOldLockAndWrongDigitsOnTheLockScreenShakeAndReset() {
        // A photo lock is in place first, so the test can prove that a failed confirm does not
        // replace it.
        setFlags(true, "prf_set_pin", PHOTO);
        // Unlike the polygon test, no extra carries the code: the stored preference 4096 is
        // written first, and 4097 differs only in the last digit.
        PrefKeys.putString(app(), "prf_set_round_pin_code", "4096");
        RoundPasscodeConfirmActivity confirm = start(RoundPasscodeConfirmActivity.class, null);
        typeCoded(pad(confirm.getWindow().getDecorView(), R.id.rel_round_pin_confirm), "4097");
        assertFalse(confirm.isFinishing());
        assertEquals("Passcode not matched. Try again", ShadowToast.getTextOfLatestToast());
        // On mismatch the confirm screen stays open and clears both its text field and its four
        // dots.
        assertEquals("", ((android.widget.TextView) confirm.findViewById(R.id.edt_round_pin_code)).getText().toString());
        assertDotsEmpty(confirm.findViewById(R.id.pin_code_round1), confirm.findViewById(R.id.pin_code_round4));
        assertOnly(PHOTO);

        setFlags(false, PHOTO);
        // The lock page reads the 4096 stored above, so no setup screen is needed here.
        setFlags(true, ROUND);
        View lock = lockPasscodePage();
        ViewGroup keypad = pad(lock, R.id.rel_round_Pinlayout);
        typeCoded(keypad, "4097");
        assertStillLocked(lock);
        assertShaken(keypad);
        assertDotsEmpty(lock.findViewById(R.id.round_pin_code_round1), lock.findViewById(R.id.round_pin_code_round4));
        // After the shake and reset, a fresh correct entry unlocks.
        typeCoded(keypad, "4096");
        assertUnlocked(lock);
    }
}
