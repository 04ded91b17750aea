/*
 * Robolectric tests of the polygon PIN flow from setup to unlock. The entry screen stores the
 * digits and passes them to a confirm screen in the "CirclePin" extra. A matching confirm leaves
 * only the polygon lock flag on, and the lock-screen passcode page then shows the polygon keypad
 * and unlocks on the same code. A second test runs the same three screens at xxxhdpi and checks
 * each keypad's placement against the 720-width margin constants. A third shows that a confirm
 * mismatch keeps the earlier lock, and that wrong digits on the lock screen shake the keypad and
 * empty the dots.
 */
package quavatec.lock.screen.clock.activity.polygonpasscode;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import static quavatec.lock.screen.clock.utils.AppConstants.POLYGON_MARGIN_LEFT_720;
import static quavatec.lock.screen.clock.utils.AppConstants.POLYGON_MARGIN_TOP_720;

/**
 * Each test runs on a 360x640 dp xhdpi screen unless the method overrides the qualifiers, as the
 * scaling test does with xxxhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PolygonPinTest {

    /**
     * Finds a keypad container by id under an entry, confirm or lock-page root; the cast throws
     * ClassCastException if the id names a view that is not a ViewGroup.
     */
    private static ViewGroup pad(View root, int id) {
        return (ViewGroup) root.findViewById(id);
    }

    @Test
    public void confirmedPinIsSavedAndUnlocksThePolygonKeypad() {
        PolygonPasscodeActivity entry = start(PolygonPasscodeActivity.class, null);
        typeCoded(pad(entry.getWindow().getDecorView(), R.id.rel_polygon_pin_lock), "8213");
        assertTrue(entry.isFinishing());
        // The code is already stored by the entry screen itself, before anything is typed on the
        // confirm screen.
        assertEquals("8213", PrefKeys.getString(app(), "prf_set_polygon_pin_code", ""));
        PolygonPasscodeConfirmActivity confirm = next(PolygonPasscodeConfirmActivity.class);
        assertEquals("8213", confirm.getIntent().getStringExtra("CirclePin"));
        typeCoded(pad(confirm.getWindow().getDecorView(), R.id.rel_circle_pin_confirm), "8213");
        assertTrue(confirm.isFinishing());
        // After the matching confirm, the polygon flag is the only lock flag still on.
        assertOnly(POLYGON);

        View lock = lockPasscodePage();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rel_polygon_Pinlayout).getVisibility());
        // With the polygon lock chosen, the page shows the polygon keypad and hides the regular
        // layout.
        assertEquals(View.GONE, lock.findViewById(R.id.rel_main_layout).getVisibility());
        typeCoded(pad(lock, R.id.rel_polygon_Pinlayout), "8213");
        assertUnlocked(lock);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxxhdpi")
    public void keypadsOnAWidthWithoutItsOwnCoordinatesAreScaled() {
        PolygonPasscodeActivity entry = start(PolygonPasscodeActivity.class, null);
        // At xxxhdpi the 360 dp width is 1440 px, a width with no coordinates of its own, so the
        // keypad position is compared with the 720 constants through assertPlacedAt1440.
        assertPlacedAt1440(pad(entry.getWindow().getDecorView(), R.id.rel_polygon_pin_lock), POLYGON_MARGIN_LEFT_720, POLYGON_MARGIN_TOP_720);
        PolygonPasscodeConfirmActivity confirm = start(PolygonPasscodeConfirmActivity.class, new Intent().putExtra("CirclePin", "8213"));
        assertPlacedAt1440(pad(confirm.getWindow().getDecorView(), R.id.rel_circle_pin_confirm), POLYGON_MARGIN_LEFT_720, POLYGON_MARGIN_TOP_720);
        // The lock page needs both the master pin flag and the polygon flag before it shows this
        // keypad.
        setFlags(true, "prf_set_pin", POLYGON);
        assertPlacedAt1440(pad(lockPasscodePage(), R.id.rel_polygon_Pinlayout), POLYGON_MARGIN_LEFT_720, POLYGON_MARGIN_TOP_720);
    }

    @Test
    public void mismatchKeepsTheOldLockAndWrongDigitsOnTheLockScreenShakeAndReset() {
        // A round lock is set first, so the test can show that a failed confirm leaves it in
        // place.
        setFlags(true, "prf_set_pin", ROUND);
        PolygonPasscodeConfirmActivity confirm = start(PolygonPasscodeConfirmActivity.class,
                new Intent().putExtra("CirclePin", "8213"));
        typeCoded(pad(confirm.getWindow().getDecorView(), R.id.rel_circle_pin_confirm), "8231");
        assertFalse(confirm.isFinishing());
        assertEquals("Passcode not matched. Try again", ShadowToast.getTextOfLatestToast());
        // On mismatch the confirm screen stays open, shows a toast, and empties both the text
        // field and the four dots, ready for a new try.
        assertEquals("", ((TextView) confirm.findViewById(R.id.edt_circle_pin_code)).getText().toString());
        assertDotsEmpty(confirm.findViewById(R.id.pin_code_round1), confirm.findViewById(R.id.pin_code_round4));
        assertOnly(ROUND);

        setFlags(false, ROUND);
        setFlags(true, POLYGON);
        // The stored code is written directly, so the lock page is tested without going through
        // the setup screens.
        PrefKeys.putString(app(), "prf_set_polygon_pin_code", "8213");
        View lock = lockPasscodePage();
        ViewGroup keypad = pad(lock, R.id.rel_polygon_Pinlayout);
        typeCoded(keypad, "8231");
        assertStillLocked(lock);
        assertShaken(keypad);
        assertDotsEmpty(lock.findViewById(R.id.polygon_pin_code_round1), lock.findViewById(R.id.polygon_pin_code_round4));
        // After the reset the keypad accepts a fresh attempt, so the right code still unlocks.
        typeCoded(keypad, "8213");
        assertUnlocked(lock);
    }
}
