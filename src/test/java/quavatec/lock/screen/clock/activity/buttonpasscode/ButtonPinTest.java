/*
 * Robolectric tests of the button-skinned PIN. The first test picks a skin on the set screen,
 * types the same PIN on the entry and confirm screens, then unlocks the lock overlay with it. Each
 * screen is started from the intent the one before it queued, so they have to run in set, entry,
 * confirm order. The second test checks that a wrong confirm, or wrong digits on the lock, clears
 * the field and dots and shakes the pad. The third checks that every confirm screen leaves only
 * its own lock-type flags on.
 */
package quavatec.lock.screen.clock.activity.buttonpasscode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.activity.photopasscode.PhotoPasscodeConfirmActivity;
import quavatec.lock.screen.clock.activity.polygonpasscode.PolygonPasscodeConfirmActivity;
import quavatec.lock.screen.clock.activity.roundpasscode.RoundPasscodeConfirmActivity;
import quavatec.lock.screen.clock.activity.shapepasscode.PasscodeConfirmActivity;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quavatec.lock.screen.clock.activity.PinTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class ButtonPinTest {

    /**
     * The decor view covers the whole window, so type can find the keys wherever they sit in the
     * layout.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void chosenSkinAndConfirmedPinAreSavedAndUnlockTheLockScreen() {
        PassCodeButtonSetActivity set = start(PassCodeButtonSetActivity.class, null);
        // The edit button has to show the skin picker first; only then can its list be laid out
        // and tapped.
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.layout_PinLockShape).getVisibility());
        RecyclerView skins = (RecyclerView) set.findViewById(R.id.shape_recyclerview);
        // The skin list is expected to hold 21 rows, and tapping row 6 must store 6 under the
        // button-position key.
        assertEquals(21, skins.getAdapter().getItemCount());
        tapRow(skins, 6, R.id.shape_thumbnail);
        assertEquals(6, PrefKeys.getInt(app(), "prf_selected_pinlock_button_position", 0));
        // settle runs animations for two seconds, so the key colour is read only after the skin
        // change has finished.
        settle();
        assertEquals(Color.BLACK, ((TextView) set.findViewById(R.id.nine_button)).getCurrentTextColor());
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();
        assertTrue(set.isFinishing());

        PassCodeButtonActivity entry = next(PassCodeButtonActivity.class);
        // The entry screen must show the same skin, so the choice is read back from prefs and not
        // passed only inside the set screen.
        assertEquals(Color.BLACK, ((TextView) entry.findViewById(R.id.one_button)).getCurrentTextColor());
        // Four digits finish the entry screen with no OK key, and the confirm screen is the next
        // one queued.
        type(root(entry), TEXT_KEYS, "2580");
        assertTrue(entry.isFinishing());
        PassCodeButtonConfirmActivity confirm = next(PassCodeButtonConfirmActivity.class);
        type(root(confirm), TEXT_KEYS, "2580");
        assertTrue(confirm.isFinishing());
        assertEquals("Set Passcode Successfully", ShadowToast.getTextOfLatestToast());
        // A matching confirm must leave the regular PIN and the button skin as the only flags on.
        assertOnly(REGULAR, BUTTON);

        View lock = lockPasscodePage();
        // The lock overlay uses the same skin colour as the set screens.
        assertEquals(Color.BLACK, ((TextView) lock.findViewById(R.id.one_button)).getCurrentTextColor());
        type(lock, TEXT_KEYS, "2580");
        assertUnlocked(lock);
    }

    @Test
    public void mismatchKeepsTheOldLockAndWrongDigitsOnTheLockScreenShakeAndReset() {
        // Seeds an earlier shape-pattern lock and a stored PIN of 2580; the confirm screen starts
        // with no intent, so it has to check against the stored code.
        setFlags(true, "prf_set_pin", "prf_set_shape_pattern_lock");
        PrefKeys.putString(app(), "prf_set_pin_code", "2580");
        PassCodeButtonConfirmActivity confirm = start(PassCodeButtonConfirmActivity.class, null);
        // One digit off (2581 against 2580) must keep the screen open, empty the field and dots,
        // shake the pad and leave the earlier pattern flag as the only one on.
        type(root(confirm), TEXT_KEYS, "2581");
        assertFalse(confirm.isFinishing());
        assertEquals("", ((TextView) confirm.findViewById(R.id.edt_pass)).getText().toString());
        assertDotsEmpty(confirm.findViewById(R.id.pin_code_round1), confirm.findViewById(R.id.pin_code_round4));
        assertShaken(confirm.findViewById(R.id.activity_login_pad_table_layout));
        assertOnly("prf_set_shape_pattern_lock");

        // Switching the flags to regular button PIN makes the overlay show the text pad for the
        // same stored code.
        setFlags(false, "prf_set_shape_pattern_lock");
        setFlags(true, REGULAR, BUTTON);
        View lock = lockPasscodePage();
        type(lock, TEXT_KEYS, "2581");
        assertStillLocked(lock);
        assertEquals("", ((TextView) lock.findViewById(R.id.edt_pass)).getText().toString());
        assertDotsEmpty(lock.findViewById(R.id.pin_code_round1), lock.findViewById(R.id.pin_code_round4));
        assertShaken(lock.findViewById(R.id.activity_login_pad_table_layout));
        // The correct PIN right after a wrong one unlocks, which proves the wrong digits were not
        // kept.
        type(lock, TEXT_KEYS, "2580");
        assertUnlocked(lock);
    }

    @Test
    public void everyConfirmTurnsTheOtherLockTypesOff() {
        // Stored codes for the text, round and photo confirm screens; the polygon screen gets its
        // PIN from the "CirclePin" extra instead.
        PrefKeys.putString(app(), "prf_set_pin_code", "1234");
        PrefKeys.putString(app(), "prf_set_round_pin_code", "1234");
        PrefKeys.putString(app(), "prf_set_photo_pin_code", "1234");

        // Each confirm starts with every flag on, so each screen has to turn the others off
        // itself.
        setAllTypes();
        type(root(start(PassCodeButtonConfirmActivity.class, null)), TEXT_KEYS, "1234");
        assertOnly(REGULAR, BUTTON);

        setAllTypes();
        type(root(start(PasscodeConfirmActivity.class, null)), TEXT_KEYS, "1234");
        assertOnly(REGULAR, SHAPE);

        setAllTypes();
        // Round and polygon keys are added in code with the digit as their id, so typeCoded
        // searches the pad's children and not the layout ids.
        typeCoded((android.view.ViewGroup) start(RoundPasscodeConfirmActivity.class, null)
                .findViewById(R.id.rel_round_pin_confirm), "1234");
        // Without REGULAR, assertOnly skips the skin flags, so round, polygon and photo are
        // checked only on the lock-type flags.
        assertOnly(ROUND);

        setAllTypes();
        typeCoded((android.view.ViewGroup) start(PolygonPasscodeConfirmActivity.class,
                new Intent().putExtra("CirclePin", "1234")).findViewById(R.id.rel_circle_pin_confirm), "1234");
        assertOnly(POLYGON);

        setAllTypes();
        type(root(start(PhotoPasscodeConfirmActivity.class, null)), TEXT_KEYS, "1234");
        assertOnly(PHOTO);
    }
}
