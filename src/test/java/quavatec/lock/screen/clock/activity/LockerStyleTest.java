/*
 * Robolectric tests for the two lock-style screens: choosing a style on LockerStyleActivity writes
 * the slide or frame flags and opens SlideLockWithFrameSetActivity, which shows a background
 * preview, a blur slider, an optional photo area and a list of frames. chooseStyle taps a style,
 * takes the intent the tap started and boots the set screen from it, so extras put on that intent
 * reach the screen. pickAndCrop walks the photo flow end to end: the photo-area tap starts a
 * gallery pick, the picked URI starts the real CropImageActivity, and that activity's result is
 * fed back. All screens in one test share the application context, so preferences written by one
 * screen are read by the next and by the assertions.
 */
package quavatec.lock.screen.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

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
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerStyleTest {

    /**
     * Same application the activities write their preferences to, so PrefKeys reads here see what
     * the screens stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the main looper, so work a screen posts after a result or back
     * press has run before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a style on LockerStyleActivity and starts the screen it opens. */
    private SlideLockWithFrameSetActivity chooseStyle(int styleId) {
        // setup() runs create, start and resume, so the style views exist and their click
        // listeners are wired before the tap.
        LockerStyleActivity style = Robolectric.buildActivity(LockerStyleActivity.class).setup().get();
        style.findViewById(styleId).performClick();
        // Pops the intent the tap recorded; both style buttons are expected to lead to the same
        // set screen, which the next assertion checks.
        Intent next = shadowOf(style).getNextStartedActivity();
        assertEquals(SlideLockWithFrameSetActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SlideLockWithFrameSetActivity.class, next).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        // Returns null when nothing is shown; the cast assumes the screen shows a BitmapDrawable
        // and throws ClassCastException for any other drawable type.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A 60x40 PNG in the cache dir, as a gallery would hand it back. */
    private Uri galleryPng() throws Exception {
        // Reusing one fixed name means a second call in the same test overwrites the first file.
        File file = new File(app.getCacheDir(), "picked.png");
        // 60x40 is deliberately not square, so a square crop has to shrink the long side and the
        // framed result is 40x40.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Photo area tap → gallery pick → the real crop screen, whose result is handed back. */
    private void pickAndCrop(SlideLockWithFrameSetActivity slide, Uri picked, boolean pressCrop) {
        // The pick is started for result with request code 1002, the crop with 203; both codes are
        // checked so a swapped or changed code fails here.
        slide.findViewById(R.id.rellayout_PhotoFrame).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(slide).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answers the pick as the gallery would, with the chosen file's URI as the result data.
        shadowOf(slide).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadowOf(slide).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop intent is launched as a real activity rather than faked, so the cropper's own
        // decoding and result are what the set screen receives.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        if (pressCrop) {
            cropper.findViewById(R.id.crop_button).performClick();
        }
        // With pressCrop false the cropper must finish by itself during setup, which is the path
        // taken for an unreadable file.
        assertTrue(cropper.isFinishing());
        // Forwards whatever result code and data the cropper set, including an error result,
        // exactly as the framework would.
        shadowOf(slide).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    @Test
    public void slideLockSavesItsFlagsAndOpensTheSetScreenWithoutPhotoArea() {
        SlideLockWithFrameSetActivity slide = chooseStyle(R.id.rel_DefaultLockScreen);
        // The defaults passed are the opposite of the expected values, so each flag must actually
        // be stored, not merely absent.
        assertTrue(PrefKeys.getBoolean(app, "prf_is_set_slide_lock", false));
        assertFalse(PrefKeys.getBoolean(app, "prf_is_set_frame_lock", true));
        assertEquals(View.GONE, slide.findViewById(R.id.rellayout_PhotoFrame).getVisibility());
        // The slide style shows no frames, so the frame list is left without an adapter.
        assertNull(((RecyclerView) slide.findViewById(R.id.theme_recyclerview)).getAdapter());
    }

    @Test
    public void frameLockSavesItsFlagsAndShowsPhotoAreaAndTheFrames() {
        // Choosing slide first stores the opposite flags, so this test proves choosing frame
        // overwrites them rather than just setting its own.
        chooseStyle(R.id.rel_DefaultLockScreen);
        SlideLockWithFrameSetActivity slide = chooseStyle(R.id.rel_FrameLockScreen);
        assertTrue(PrefKeys.getBoolean(app, "prf_is_set_frame_lock", false));
        assertFalse(PrefKeys.getBoolean(app, "prf_is_set_slide_lock", true));
        assertEquals(View.VISIBLE, slide.findViewById(R.id.rellayout_PhotoFrame).getVisibility());
        // The frame style fills the list with 22 frame entries.
        assertEquals(22, ((RecyclerView) slide.findViewById(R.id.theme_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void previewShowsTheBundledBackgroundAtAnEighthOfItsSides() {
        SlideLockWithFrameSetActivity slide = chooseStyle(R.id.rel_DefaultLockScreen);
        Bitmap full = android.graphics.BitmapFactory.decodeResource(slide.getResources(), R.drawable.bg);
        Bitmap preview = shown((ImageView) slide.findViewById(R.id.imageview_Background));
        assertNotNull(preview);
        // Integer division truncates, so a 1000x1601 image would give a 125x200 preview.
        assertEquals(full.getWidth() / 8, preview.getWidth());
        assertEquals(full.getHeight() / 8, preview.getHeight());
    }

    @Test
    public void blurSliderReleaseBlursThePreviewAndDoneStoresItsRadiusAndTheLock() {
        SlideLockWithFrameSetActivity slide = chooseStyle(R.id.rel_DefaultLockScreen);
        ImageView background = (ImageView) slide.findViewById(R.id.imageview_Background);
        Bitmap original = shown(background);
        SeekBar bar = (SeekBar) slide.findViewById(R.id.seekbar_blur);
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up in the bar's middle move the thumb; the blur is applied on release, so
        // both events are needed.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        int radius = bar.getProgress();
        assertTrue(radius > 0);
        Bitmap blurred = shown(background);
        assertNotSame(original, blurred);
        // The blurred bitmap is scaled so its larger side is 200 pixels, whatever the preview's
        // proportions.
        assertEquals(200, Math.max(blurred.getWidth(), blurred.getHeight()));

        // Progress 0 followed by a release at the left edge must restore the very same preview
        // bitmap instance, not a fresh copy, hence assertSame.
        bar.setProgress(0);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 0, y, 0));
        assertSame(original, shown(background));

        // Tapping the same middle point again gives the same progress as before, so the radius
        // saved by Done can be compared with the first one.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        slide.findViewById(R.id.btn_Done).performClick();
        // Done stores the radius, marks the lock as set, finishes the screen and shows a
        // confirmation toast.
        assertEquals(radius, PrefKeys.getInt(app, "prf_set_frame_blur_radius", -1));
        assertTrue(PrefKeys.getBoolean(app, "prf_is_set_lock", false));
        assertTrue(slide.isFinishing());
        assertEquals("Set Slidelock Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPhotoIsCroppedSquareStoredAndFramedInThePreview() throws Exception {
        SlideLockWithFrameSetActivity slide = chooseStyle(R.id.rel_FrameLockScreen);
        pickAndCrop(slide, galleryPng(), true);

        String path = PrefKeys.getString(app, "prf_selected_uri", null);
        // The stored value is a file path, and the cropped photo must exist there.
        assertTrue(new File(path).isFile());
        assertTrue(PrefKeys.getBoolean(app, "prf_is_set_uri", false));
        Bitmap framed = shown((ImageView) slide.findViewById(R.id.imageview_Mask));
        // The 60x40 picture cropped square gives 40x40, so the mask shows the cropped photo at
        // that size.
        assertEquals(40, framed.getWidth());
        assertEquals(40, framed.getHeight());
    }

    @Test
    public void cropErrorShowsToastAndStoresNoPhoto() {
        SlideLockWithFrameSetActivity slide = chooseStyle(R.id.rel_FrameLockScreen);
        // The file was never written, so the cropper cannot load it and finishes with an error
        // result without the crop button being pressed.
        pickAndCrop(slide, Uri.fromFile(new File(app.getCacheDir(), "missing.png")), false);

        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(PrefKeys.getString(app, "prf_selected_uri", null));
        assertFalse(PrefKeys.getBoolean(app, "prf_is_set_uri", false));
        assertNull(shown((ImageView) slide.findViewById(R.id.imageview_Mask)));
    }

    @Test
    public void frameChoiceIsRefusedBeforeAPhotoThenSavedAndReappliedOnReopen() throws Exception {
        SlideLockWithFrameSetActivity slide = chooseStyle(R.id.rel_FrameLockScreen);
        RecyclerView frames = (RecyclerView) slide.findViewById(R.id.theme_recyclerview);
        ImageView mask = (ImageView) slide.findViewById(R.id.imageview_Mask);

        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mask_thumbnail).performClick();
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());
        // contains() is used because any default would hide whether a frame position was written
        // before a photo existed.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("prf_selected_frame_position"));

        pickAndCrop(slide, galleryPng(), true);
        Bitmap firstFrame = shown(mask);
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mask_thumbnail).performClick();
        assertEquals(2, PrefKeys.getInt(app, "prf_selected_frame_position", -1));
        // Choosing frame 2 replaces the mask bitmap with a new instance.
        assertNotSame(firstFrame, shown(mask));
        Bitmap secondFrame = shown(mask);
        pickAndCrop(slide, galleryPng(), true);
        // A new crop creates a new bitmap, so sameAs compares pixels: the stored frame 2 is
        // applied again rather than reset.
        assertTrue(secondFrame.sameAs(shown(mask)));

        // Started without an intent, the screen rebuilds the mask only from the stored photo path
        // and frame position.
        SlideLockWithFrameSetActivity reopened = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup().get();
        assertNotNull(shown((ImageView) reopened.findViewById(R.id.imageview_Mask)));
    }

    @Test
    public void backFinishesBothStyleScreens() {
        LockerStyleActivity style = Robolectric.buildActivity(LockerStyleActivity.class).setup().get();
        style.findViewById(R.id.btn_back).performClick();
        assertTrue(style.isFinishing());

        style = Robolectric.buildActivity(LockerStyleActivity.class).setup().get();
        style.onBackPressed();
        assertTrue(style.isFinishing());

        // Built without a chosen style, the set screen must still close on back.
        SlideLockWithFrameSetActivity slide = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup().get();
        slide.onBackPressed();
        // The queued work is run before the check because the back press alone is not enough for
        // the screen to report finishing.
        idle();
        assertTrue(slide.isFinishing());
    }
}
