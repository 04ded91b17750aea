/*
 * Robolectric tests for NameStyleActivity, where the lock-screen name, its font and its colour are
 * each chosen in a dialog and stored in preferences read back through PrefKeys. The font and
 * colour steps reuse helpers from DateTimeSetActivityTest to drive the list and the picker. Each
 * test opens a fresh screen, and a second screen built within the same test shows what the first
 * one stored.
 */
package quavatec.lock.screen.clock.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NameStyleActivityTest {

    /**
     * Application whose preferences the screen writes and the assertions read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static NameStyleActivity open() {
        return Robolectric.buildActivity(NameStyleActivity.class).setup().get();
    }

    /**
     * Opens the name dialog from the label, types the name, confirms with OK and checks the dialog
     * closed.
     */
    private static void typeName(NameStyleActivity screen, String name) {
        screen.findViewById(R.id.txt_SetName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.edt_displayName);
        field.setText(name);
        dialog.findViewById(R.id.dialogbtnok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nameDialogSavesTheTypedNameAndAnEmptyOneAsEmpty() {
        NameStyleActivity screen = open();
        TextView label = (TextView) screen.findViewById(R.id.txt_SetName);
        // With no name stored, the label shows this default text.
        assertEquals("Slide To Unlock", label.getText().toString());

        typeName(screen, "Alice");
        assertEquals("Alice", PrefKeys.getString(app, "prf_set_dis_lock_name", ""));
        assertEquals("Alice", label.getText().toString());
        screen.findViewById(R.id.txt_SetName).performClick();
        // Reopening the dialog pre-fills the field with the stored name.
        assertEquals("Alice", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_displayName)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        typeName(screen, "");
        // Reading with default null shows an empty name is stored as an empty string, while a
        // fresh screen falls back to the default label.
        assertEquals("", PrefKeys.getString(app, "prf_set_dis_lock_name", null));
        assertEquals("Slide To Unlock", ((TextView) open().findViewById(R.id.txt_SetName)).getText().toString());
    }

    @Test
    public void fontDialogSavesTheTappedFont() {
        NameStyleActivity screen = open();
        screen.findViewById(R.id.rel_SetNameFontStyle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the fifth font entry stores its path from AppConstants.FONT_PATHS and closes the
        // dialog.
        DateTimeSetActivityTest.chooseFont((ListView) dialog.findViewById(R.id.lvNameFont), 4);
        assertEquals(AppConstants.FONT_PATHS[4], PrefKeys.getString(app, "prf_set_name_font_style", ""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourDialogSavesThePickedColourAndTheSwatchShowsIt() {
        NameStyleActivity screen = open();
        ColorDrawable swatch = (ColorDrawable) screen.findViewById(R.id.img_SelNameColor).getBackground();
        // Before any pick the stored colour and the swatch both read -1, even with default 0
        // passed.
        assertEquals(-1, PrefKeys.getInt(app, "prf_set_name_color", 0));
        assertEquals(-1, swatch.getColor());

        screen.findViewById(R.id.rel_SetNameColor).performClick();
        // The picked colour is stored and shown in the swatch straight away.
        int colour = DateTimeSetActivityTest.pickColour(5);
        assertEquals(colour, PrefKeys.getInt(app, "prf_set_name_color", 0));
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.img_SelNameColor).getBackground()).getColor());
    }

    @Test
    public void backFinishesTheScreen() {
        NameStyleActivity screen = open();
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());

        screen = open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
