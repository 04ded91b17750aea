/*
 * Robolectric tests of the photo pattern lock. Normal and pressed photos, each picked, cropped and
 * given a mask on the image screen, must be drawn on every pattern node while the pattern is set
 * and also on the lock overlay. The flow runs from the image screen to PhotoPatternLockActivity to
 * PhotoPatternConfirmActivity, each started from the intent the one before queued. Confirming must
 * leave only the photo pattern flag on and clear the two PIN skin flags. assertNodesArePhotos
 * counts draw calls through a Canvas subclass and does not compare pixels. The other tests cover
 * refusals and reuse the shared PatternDrawing checks.
 */
package quavatec.lock.screen.clock.activity.photopattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quavatec.lock.screen.clock.ImageCropper.CropImageActivity;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.serviceUtils.LockScreenTestSupport;
import quavatec.lock.screen.clock.utils.PatternDrawing;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPatternTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A solid-colour 60×40 PNG in the cache dir, so the gallery answer names a real file.
     */
    private Uri png(String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Photo tap → gallery answer → the real crop screen, pressed, its result handed back. */
    private void pickAndCrop(PatternLockImageSetActivity images, int photoId, Uri picked) {
        images.findViewById(photoId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(images).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        shadowOf(images).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(images).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // For the missing file the cropper finishes during setup, so the crop button is pressed
        // only when it is still open.
        if (!cropper.isFinishing()) {
            cropper.findViewById(R.id.crop_button).performClick();
        }
        // The cropper's own result code and intent are handed back, so a failed crop reaches the
        // image screen as an error.
        shadowOf(images).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Clearing the queue drops the pick and crop intents, so later getNextStartedActivity
        // calls see only what Done starts; without it, a check for no started screen would find a
        // leftover intent.
        shadowOf(images).clearNextStartedActivities();
        PatternDrawing.idle();
    }

    /**
     * Opens the mask list and idles so it lays out; the list is not scrolled, so the row must be
     * on screen after the first layout or the holder lookup returns null.
     */
    private static void tapMask(Activity images, int editId, int listId, int thumbId, int position) {
        images.findViewById(editId).performClick();
        PatternDrawing.idle();
        RecyclerView list = (RecyclerView) images.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(thumbId).performClick();
    }

    /** Drawn mid-gesture, every node (touched or not) is a photo: no node falls back to a plain circle. */
    private static void assertNodesArePhotos(View view) {
        // The counters live in an array so the anonymous Canvas subclass can change them.
        final int[] linesAndCircles = new int[2];
        // The view draws into an off-screen bitmap of its own size, so it must already be laid out
        // with a non-zero size or createBitmap throws.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                linesAndCircles[0]++;
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                linesAndCircles[1]++;
            }
        });
        // At least one line proves a gesture path was drawn, so the zero circle count does not
        // come from an empty draw.
        assertTrue(linesAndCircles[0] > 0);
        assertEquals(0, linesAndCircles[1]);
    }

    @Test
    public void chosenPhotosAndMasksShowOnThePatternWhichIsConfirmedAndUnlocksTheLockScreen() throws Exception {
        // Every pattern flag and both PIN skin flags start on, so the confirm screen has to clear
        // them itself.
        PatternDrawing.setAllFlags(true);
        PrefKeys.putBoolean(app, "prf_is_set_shape_pin_lock", true);
        PrefKeys.putBoolean(app, "prf_is_set_button_pin_lock", true);
        PatternLockImageSetActivity images = Robolectric.buildActivity(PatternLockImageSetActivity.class).setup().get();
        pickAndCrop(images, R.id.img_Normal, png("normal.png", 0xff3366cc));
        pickAndCrop(images, R.id.img_Pressed, png("pressed.png", 0xffcc6633));
        // The saved values are plain file paths, so File can check that the cropped images were
        // written.
        String normal = PrefKeys.getString(app, "prf_selected_uri_normal", null);
        String pressed = PrefKeys.getString(app, "prf_selected_uri_pressed", null);
        assertTrue(new File(normal).isFile());
        assertTrue(new File(pressed).isFile());
        tapMask(images, R.id.btn_NormalShapeEdit, R.id.shapeNormal_recyclerview, R.id.shapeNormal_thumbnail, 2);
        tapMask(images, R.id.btn_PressedShapeEdit, R.id.shapePressed_recyclerview, R.id.shapePressed_thumbnail, 3);
        assertEquals(2, PrefKeys.getInt(app, "prf_sel_pattern_normal_img_shape_position", -1));
        assertEquals(3, PrefKeys.getInt(app, "prf_sel_pattern_pressed_img_shape_position", -1));

        // Done must queue the drawing screen, which is then built from that intent.
        images.findViewById(R.id.btn_done).performClick();
        Intent next = shadowOf(images).getNextStartedActivity();
        assertEquals(PhotoPatternLockActivity.class.getName(), next.getComponent().getClassName());
        PhotoPatternLockActivity draw = Robolectric.buildActivity(PhotoPatternLockActivity.class, next).setup().get();
        View drawView = draw.findViewById(R.id.lock_9_view);
        // The view is checked between press and release, so the nodes are inspected while the
        // gesture is in progress; release completes it.
        PatternDrawing.press(drawView, "1235");
        assertNodesArePhotos(drawView);
        PatternDrawing.release(drawView, "1235");
        // The confirm screen is taken from what the drawing screen started after the 1235 gesture.
        PhotoPatternConfirmActivity confirm = PatternDrawing.startedConfirm(draw, PhotoPatternConfirmActivity.class, "1235");

        PatternDrawing.draw(confirm.findViewById(R.id.lock_9_view), "1235");
        PatternDrawing.assertOnlyFlag("prf_set_photo_pattern_lock");
        // The true defaults make these checks fail if the keys are missing, so both skin flags
        // must be written as false.
        assertFalse(PrefKeys.getBoolean(app, "prf_is_set_shape_pin_lock", true));
        assertFalse(PrefKeys.getBoolean(app, "prf_is_set_button_pin_lock", true));
        assertEquals("1235", PrefKeys.getString(app, "prf_photo_pattern_style", null));
        assertTrue(confirm.isFinishing());

        LockScreenTestSupport.showLock();
        View overlay = LockScreenTestSupport.openPasscodePage();
        // The overlay's pattern view has its own id, different from the set screens' lock_9_view.
        View lockView = overlay.findViewById(R.id.Photolock_9_view);
        PatternDrawing.press(lockView, "1235");
        assertNodesArePhotos(lockView);
        PatternDrawing.release(lockView, "1235");
        // Completing the correct pattern must remove the overlay from the window's views.
        assertFalse(LockScreenTestSupport.windowViews().contains(overlay));
    }

    @Test
    public void maskBeforePhotoCropErrorAndDoneWithOnePhotoAreRefusedAndTheMaskIsSavedWithItsPhoto() throws Exception {
        PatternLockImageSetActivity images = Robolectric.buildActivity(PatternLockImageSetActivity.class).setup().get();
        // A mask tap before any photo exists must show a toast, and the position key must not be
        // written at all.
        tapMask(images, R.id.btn_NormalShapeEdit, R.id.shapeNormal_recyclerview, R.id.shapeNormal_thumbnail, 2);
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("prf_sel_pattern_normal_img_shape_position"));
        // This pressed mask tap at position 3 is expected to be remembered and saved with the
        // pressed photo at the end of the test.
        tapMask(images, R.id.btn_PressedShapeEdit, R.id.shapePressed_recyclerview, R.id.shapePressed_thumbnail, 3);

        // A missing file makes the crop fail, so the error toast shows and "N" stays false.
        pickAndCrop(images, R.id.img_Normal, Uri.fromFile(new File(app.getCacheDir(), "missing.png")));
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefKeys.getBoolean(app, "N", false));

        // Once the normal photo crops, the mask 2 tapped earlier is stored with it.
        pickAndCrop(images, R.id.img_Normal, png("normal.png", 0xff3366cc));
        assertTrue(PrefKeys.getBoolean(app, "N", false));
        assertEquals(2, PrefKeys.getInt(app, "prf_sel_pattern_normal_img_shape_position", -1));
        // Done with only one photo is refused: a toast, no started screen, and the image screen
        // stays open.
        images.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(images).getNextStartedActivity());
        assertFalse(images.isFinishing());

        pickAndCrop(images, R.id.img_Pressed, png("pressed.png", 0xffcc6633));
        assertEquals(3, PrefKeys.getInt(app, "prf_sel_pattern_pressed_img_shape_position", -1));
    }

    @Test
    public void shortPatternAndMismatchAreRefusedAndResetStartsOver() {
        // Hands this screen pair, its reset button id and its pref key to the shared checks for
        // short and mismatched patterns.
        PatternDrawing.checkSetAndConfirmRules(PhotoPatternLockActivity.class, PhotoPatternConfirmActivity.class,
                R.id.txt_PhotoResetPattern, "prf_photo_pattern_style");
    }

    @Test
    public void wrongPatternOnLockScreenIsShownForTwoSecondsAndKeepsTheLock() {
        // Flags and pattern are seeded directly, so only the lock-screen behaviour is checked.
        PrefKeys.putBoolean(app, "prf_set_pin", true);
        PrefKeys.putBoolean(app, "prf_set_photo_pattern_lock", true);
        PrefKeys.putString(app, "prf_photo_pattern_style", "1235");
        PatternDrawing.checkWrongPatternOnLockScreen(R.id.Photolock_9_view, R.id.txtViewPhotoWPattern);
    }
}
