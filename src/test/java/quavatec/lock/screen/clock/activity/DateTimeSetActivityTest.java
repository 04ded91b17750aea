/*
 * Tests DateTimeSetActivity through its widgets. One test checks that the on/off switch updates
 * its status text and is saved so that a reopened screen shows it; another checks that the font
 * dialog lists every font and saves the tapped one; another checks that the colour dialog saves
 * the picked colour and colours the preview. A last test checks that both the back button and a
 * back press finish the screen. Preferences are read through the application context, so a value
 * one screen writes is seen by the next one opened in the same test.
 */
package quavatec.lock.screen.clock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DateTimeSetActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static DateTimeSetActivity open() {
        // setup() drives the activity to resumed, so its click listeners are wired up before a
        // test taps anything.
        return Robolectric.buildActivity(DateTimeSetActivity.class).setup().get();
    }

    /** Taps one swatch of the stand-in picker in the latest AlertDialog, then OK; the chosen colour. */
    static int pickColour(int swatch) {
        // Must be called right after the click that opens the colour dialog, since it takes
        // whichever AlertDialog was shown last.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // The swatch is a child index in the picker, and each swatch's tag holds its colour as an
        // Integer.
        View chosen = picker.getChildAt(swatch);
        chosen.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the OK click run before the caller checks preferences.
        shadowOf(Looper.getMainLooper()).idle();
        return (Integer) chosen.getTag();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when none has the type.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every row of the font list, each built with its font; then a tap on row {@code row}. */
    static void chooseFont(ListView list, int row) {
        ListAdapter adapter = list.getAdapter();
        // One row per FONT_PATHS entry.
        assertEquals(AppConstants.FONT_PATHS.length, adapter.getCount());
        View tapped = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is built with a null convertView, so each one inflates and loads its
            // typeface, and a bad font path fails here even if its row is not tapped.
            View view = adapter.getView(i, null, list);
            if (i == row) {
                tapped = view;
            }
        }
        // Passes row as the id too, matching FontListAdapter's position-based ids.
        list.performItemClick(tapped, row, row);
    }

    @Test
    public void switchTurnsTheClockOnAndOffAndShowsTheStatus() {
        DateTimeSetActivity screen = open();
        SwitchCompat toggle = (SwitchCompat) screen.findViewById(R.id.switch_LockDateTime);
        TextView status = (TextView) screen.findViewById(R.id.txt_DateTimeLockStatus);
        // Robolectric starts each test with a fresh application, so the switch starts off.
        assertFalse(toggle.isChecked());
        assertEquals("Current Status : OFF", status.getText().toString());

        toggle.performClick();
        // The click writes the preference immediately; nothing else needs to run first.
        assertTrue(PrefKeys.getBoolean(app, "prf_is_set_datetime", false));
        assertEquals("Current Status : ON", status.getText().toString());

        // A second instance proves that the state comes from the stored preference, not from the
        // first screen's widgets.
        DateTimeSetActivity reopened = open();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.switch_LockDateTime)).isChecked());
        reopened.findViewById(R.id.switch_LockDateTime).performClick();
        // The default is true here, so only a stored false passes, not a missing key.
        assertFalse(PrefKeys.getBoolean(app, "prf_is_set_datetime", true));
        assertEquals("Current Status : OFF",
                ((TextView) reopened.findViewById(R.id.txt_DateTimeLockStatus)).getText().toString());
    }

    @Test
    public void fontDialogListsTheFontsAndSavesTheTappedOne() {
        DateTimeSetActivity screen = open();
        // Before any choice, the stored font is the first entry, and the empty default would fail
        // this check.
        assertEquals(AppConstants.FONT_PATHS[0], PrefKeys.getString(app, "prf_set_date_font_name", ""));

        screen.findViewById(R.id.rel_DateTimeFont).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 7 needs at least eight fonts in FONT_PATHS.
        chooseFont((ListView) dialog.findViewById(R.id.lvFont), 7);
        assertEquals(AppConstants.FONT_PATHS[7], PrefKeys.getString(app, "prf_set_date_font_name", ""));
        // Tapping a row must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourDialogSavesThePickedColourAndThePreviewShowsIt() {
        DateTimeSetActivity screen = open();
        View preview = screen.findViewById(R.id.img_SelColor);
        // The default is 0, so reading white proves that white was stored at start-up.
        assertEquals(Color.WHITE, PrefKeys.getInt(app, "prf_set_color_code", 0));
        assertEquals(Color.WHITE, ((ColorDrawable) preview.getBackground()).getColor());

        screen.findViewById(R.id.rel_SetColor).performClick();
        // Swatch 3, confirmed with OK; its tagged colour is then expected in both the preferences
        // and the preview.
        int colour = pickColour(3);
        assertEquals(colour, PrefKeys.getInt(app, "prf_set_color_code", 0));
        assertEquals(colour, ((ColorDrawable) preview.getBackground()).getColor());
    }

    @Test
    public void backFinishesTheScreen() {
        DateTimeSetActivity screen = open();
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());

        // A new instance is needed because the first one is already finishing; this checks the
        // system back route.
        screen = open();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
