/*
 * Robolectric tests of the shape passcode. The shape set screen lists ten shapes; tapping one
 * saves its position and uses its ThemeBitmaps bitmap as the key background. Done leads on to the
 * entry and confirm screens, where a four-digit code is typed on the text keys. A matching confirm
 * shows a toast and leaves the regular and shape flags on, and the lock page then shows shaped
 * keys and unlocks with the code. A mismatch clears the input, shakes the pad and keeps the
 * earlier lock.
 */
package quavatec.lock.screen.clock.activity.shapepasscode;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quavatec.lock.screen.clock.activity.PinTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ShapePinTest {

    @Test
    public void chosenShapeAndConfirmedPinAreSavedAndUnlockTheLockScreen() {
        PasscodeShapeSetActivity set = start(PasscodeShapeSetActivity.class, null);
        // The shape list is read only after this edit click.
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        RecyclerView shapes = (RecyclerView) set.findViewById(R.id.shape_recyclerview);
        assertEquals(10, shapes.getAdapter().getItemCount());
        tapRow(shapes, 3, R.id.shape_thumbnail);
        // Row 3 is tapped rather than row 0, because 0 is also the fallback of this read and could
        // not tell a save from no save.
        assertEquals(3, PrefKeys.getInt(app(), "prf_selected_pinlock_shape_position", 0));
        settle();
        Bitmap shape = new ThemeBitmaps(app()).getShape(3);
        // The chosen shape is checked on nine_button here and on one_button in later screens, so
        // it reaches more than one key.
        assertShows(shape, set.findViewById(R.id.nine_button).getBackground());
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();

        PasscodeActivity entry = next(PasscodeActivity.class);
        assertShows(shape, entry.findViewById(R.id.one_button).getBackground());
        type(entry.getWindow().getDecorView(), TEXT_KEYS, "7391");
        assertTrue(entry.isFinishing());
        PasscodeConfirmActivity confirm = next(PasscodeConfirmActivity.class);
        type(confirm.getWindow().getDecorView(), TEXT_KEYS, "7391");
        assertTrue(confirm.isFinishing());
        assertEquals("Set passcode successfully", ShadowToast.getTextOfLatestToast());
        // Both the regular pin flag and the shape flag end up on, and no other lock flag.
        assertOnly(REGULAR, SHAPE);

        View lock = lockPasscodePage();
        assertShows(shape, lock.findViewById(R.id.one_button).getBackground());
        type(lock, TEXT_KEYS, "7391");
        assertUnlocked(lock);
    }

    @Test
    public void mismatchClearsTheEntryShakesAndKeepsTheOldLock() {
        setFlags(true, "prf_set_pin", ROUND);
        // The stored 7391 and the typed 7390 differ only in the last digit.
        PrefKeys.putString(app(), "prf_set_pin_code", "7391");
        PasscodeConfirmActivity confirm = start(PasscodeConfirmActivity.class, null);
        type(confirm.getWindow().getDecorView(), TEXT_KEYS, "7390");
        assertFalse(confirm.isFinishing());
        assertEquals("", ((TextView) confirm.findViewById(R.id.edt_pass)).getText().toString());
        assertDotsEmpty(confirm.findViewById(R.id.pin_code_round1), confirm.findViewById(R.id.pin_code_round4));
        // On mismatch this confirm shakes its whole table layout.
        assertShaken(confirm.findViewById(R.id.activity_login_pad_table_layout));
        assertOnly(ROUND);
    }
}
