/*
 * Robolectric tests of the photo PIN. Two gallery photos go through the real crop screen, and each
 * is masked by a chosen shape. They become the normal and pressed faces of the digit keys on the
 * entry, confirm and lock-screen pads. pickAndCrop answers the pick and crop requests by hand
 * through the shadow activity. masked rebuilds the expected key bitmap from the saved path and
 * mask index, so the keys can be compared pixel by pixel. Other tests cover refusals before any
 * photo is chosen, cancelled and failed crops, and a wrong PIN.
 */
package quavatec.lock.screen.clock.activity.photopasscode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quavatec.lock.screen.clock.ImageCropper.CropImageActivity;
import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;
import quavatec.lock.screen.clock.utils.UriBitmapLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.clock.activity.PinTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoPinTest {

    /**
     * Writes a solid-colour 80×60 PNG to the cache dir and returns its file Uri, so the gallery
     * answer points at a real file the app can decode.
     */
    private static Uri png(String name, int color) throws Exception {
        File file = new File(app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Tap on a photo → gallery pick answered → the real crop screen, a button pressed → its result handed back. */
    private static void pickAndCrop(Activity set, int photoId, Uri picked, int cropButton) {
        // The tap must ask for a gallery pick with request code 1002; the test answers it with the
        // picked Uri as the result data.
        set.findViewById(photoId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The pick result must in turn start a crop with request code 203, and the real
        // CropImageActivity is built from that same intent.
        ShadowActivity.IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // A cropButton of 0 presses nothing; it is used for the missing file, where the cropper is
        // expected to finish by itself, and the next line checks that it finished either way.
        if (cropButton != 0) {
            cropper.findViewById(cropButton).performClick();
        }
        assertTrue(cropper.isFinishing());
        // Whatever result code and intent the cropper set (crop, cancel or error) are handed back,
        // so the set screen's own result handling decides what is kept.
        shadowOf(set).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    /**
     * Loads the saved photo path and applies mask number mask from ThemeBitmaps, giving the bitmap
     * a key should show for that photo and shape.
     */
    private static Bitmap masked(String pathKey, int mask) {
        return BackgroundBuilder.applyMask(UriBitmapLoader.loadBitmap(Uri.parse(PrefKeys.getString(app(), pathKey, ""))),
                new ThemeBitmaps(app()).getPatternMask(mask));
    }

    /**
     * sameAs compares pixels, so a key passes if it shows an equal bitmap even when it is a
     * different object; the key must be an ImageView holding a BitmapDrawable.
     */
    private static void assertShowsBitmap(Bitmap expected, View key) {
        assertTrue(expected.sameAs(((android.graphics.drawable.BitmapDrawable) ((ImageView) key).getDrawable()).getBitmap()));
    }

    @Test
    public void bothMaskedPhotosAndConfirmedPinAreSavedAndUnlockThePhotoPad() throws Exception {
        PhotoPasscodeSetActivity set = start(PhotoPasscodeSetActivity.class, null);
        pickAndCrop(set, R.id.img_NormalPin, png("normal.png", 0xff3366cc), R.id.crop_button);
        // After a successful crop the "NP" flag is on and the saved path names a file that exists.
        assertTrue(PrefKeys.getBoolean(app(), "NP", false));
        assertTrue(new File(PrefKeys.getString(app(), "prf_selected_uri_normal_pin", "")).isFile());
        // Done with only the normal photo is refused with a toast and the screen stays open.
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        pickAndCrop(set, R.id.img_PressedPin, png("pressed.png", 0xffcc3333), R.id.crop_button);
        assertTrue(PrefKeys.getBoolean(app(), "PP", false));

        set.findViewById(R.id.btn_NormalPinShapeEdit).performClick();
        // Mask 2 picked for the normal photo is stored and shows at once on the preview.
        tapRow((RecyclerView) set.findViewById(R.id.shapeNormalPin_recyclerview), 2, R.id.shapeNormal_thumbnail);
        assertEquals(2, PrefKeys.getInt(app(), "prf_sel_normal_pin_img_shape_position", 0));
        assertShowsBitmap(masked("prf_selected_uri_normal_pin", 2), set.findViewById(R.id.img_NormalPin));
        // Back closes the normal mask list before the pressed one is opened.
        set.findViewById(R.id.btn_back_NormalPin).performClick();
        set.findViewById(R.id.btn_PressedPinShapeEdit).performClick();
        tapRow((RecyclerView) set.findViewById(R.id.shapePressedPin_recyclerview), 4, R.id.shapePressed_thumbnail);
        assertEquals(4, PrefKeys.getInt(app(), "prf_sel_pressed_pin_img_shape_position", 0));
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        assertTrue(set.isFinishing());

        // The expected bitmaps use the stored paths with masks 2 and 4 and are built only after
        // Done has saved them.
        Bitmap normal = masked("prf_selected_uri_normal_pin", 2), pressed = masked("prf_selected_uri_pressed_pin", 4);
        PhotoPasscodeActivity entry = next(PhotoPasscodeActivity.class);
        // The entry pad uses the text-pad ids but shows the masked normal photo on its keys.
        assertShowsBitmap(normal, entry.findViewById(R.id.five_button));
        type(entry.getWindow().getDecorView(), TEXT_KEYS, "1357");
        assertTrue(entry.isFinishing());
        PhotoPasscodeConfirmActivity confirm = next(PhotoPasscodeConfirmActivity.class);
        type(confirm.getWindow().getDecorView(), TEXT_KEYS, "1357");
        assertTrue(confirm.isFinishing());
        assertOnly(PHOTO);

        View lock = lockPasscodePage();
        View key = lock.findViewById(R.id.one_button_img);
        assertShowsBitmap(normal, key);
        // ACTION_DOWN must swap the key to the pressed photo and ACTION_UP must swap it back; the
        // click that follows the release is processed when the looper idles, and then the field
        // holds "1".
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertShowsBitmap(pressed, key);
        key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertShowsBitmap(normal, key);
        idle();
        assertEquals("1", ((TextView) lock.findViewById(R.id.edt_PhotoPinPass)).getText().toString());
        // The rest of the PIN uses IMG_KEYS, because the lock screen's photo pad has its own _img
        // ids.
        type(lock, IMG_KEYS, "357");
        assertUnlocked(lock);
    }

    @Test
    public void setScreenRefusesMasksAndDoneWithoutPhotosKeepsNothingFromACancelledOrFailedCropAndSavesAnEarlierMaskWithItsPhoto() throws Exception {
        PhotoPasscodeSetActivity set = start(PhotoPasscodeSetActivity.class, null);
        // With no photos, Done is refused, and a mask tap on the pressed list shows a toast.
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        set.findViewById(R.id.btn_PressedPinShapeEdit).performClick();
        tapRow((RecyclerView) set.findViewById(R.id.shapePressedPin_recyclerview), 3, R.id.shapePressed_thumbnail);
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());

        // A cancelled crop followed by a crop of a missing file must leave nothing saved: "NP"
        // stays false and the path stays empty.
        pickAndCrop(set, R.id.img_NormalPin, png("normal.png", 0xff3366cc), R.id.crop_cancel_button);
        // The file is never written, so the cropper is expected to fail and finish by itself with
        // an error result.
        pickAndCrop(set, R.id.img_NormalPin, Uri.fromFile(new File(app().getCacheDir(), "missing.png")), 0);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefKeys.getBoolean(app(), "NP", false));
        assertEquals("", PrefKeys.getString(app(), "prf_selected_uri_normal_pin", ""));

        // Mask 3 was tapped before any photo existed; it has to be saved once the pressed photo is
        // cropped.
        pickAndCrop(set, R.id.img_PressedPin, png("pressed.png", 0xffcc3333), R.id.crop_button);
        assertEquals(3, PrefKeys.getInt(app(), "prf_sel_pressed_pin_img_shape_position", -1));
    }

    @Test
    public void mismatchKeepsTheOldLockAndWrongDigitsOnTheLockScreenShakeAndReset() {
        // Seeds a polygon lock and a stored photo code of 1357; the confirm screen starts with no
        // intent and checks against the stored code.
        setFlags(true, "prf_set_pin", POLYGON);
        PrefKeys.putString(app(), "prf_set_photo_pin_code", "1357");
        PhotoPasscodeConfirmActivity confirm = start(PhotoPasscodeConfirmActivity.class, null);
        // 1358 against 1357 must keep the screen open, clear the field and dots, shake the pad and
        // leave only the polygon flag on.
        type(confirm.getWindow().getDecorView(), TEXT_KEYS, "1358");
        assertFalse(confirm.isFinishing());
        assertEquals("", ((TextView) confirm.findViewById(R.id.edt_PhotoPinConfirmPass)).getText().toString());
        assertDotsEmpty(confirm.findViewById(R.id.pin_code_round1), confirm.findViewById(R.id.pin_code_round4));
        assertShaken(confirm.findViewById(R.id.activity_login_pad_table_layout));
        assertOnly(POLYGON);

        // Switching to the photo flag makes the overlay show the photo pad for the same stored
        // code.
        setFlags(false, POLYGON);
        setFlags(true, PHOTO);
        View lock = lockPasscodePage();
        type(lock, IMG_KEYS, "1358");
        assertStillLocked(lock);
        assertEquals("", ((TextView) lock.findViewById(R.id.edt_PhotoPinPass)).getText().toString());
        // The lock screen's dots and pad use different ids from the confirm screen's.
        assertDotsEmpty(lock.findViewById(R.id.photo_pin_code_round1), lock.findViewById(R.id.photo_pin_code_round4));
        assertShaken(lock.findViewById(R.id.login_pad_table_layout));
        // The correct code right after a wrong one unlocks, so the reset left no stray digits.
        type(lock, IMG_KEYS, "1357");
        assertUnlocked(lock);
    }
}
