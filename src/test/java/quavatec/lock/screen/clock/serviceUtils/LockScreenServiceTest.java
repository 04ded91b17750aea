/*
 * Robolectric tests of the lock-screen services. LockscreenService reacts to screen-off by
 * starting NewLockscreenViewService. When the lock flag and overlay permission allow, that service
 * adds a window holding the pager over the keyguard; without the permission it opens
 * PermissionActivity, and granting there adds the window. Other tests check what the window shows
 * (clock, name, framed photo), that slide unlock and each lock's forgot-password recovery remove
 * it and stop the service, and that the settings switch starts and stops both services. Because
 * Robolectric only records service starts, the tests build each recorded service themselves, and
 * they idle the main looper after broadcasts so queued work runs before the checks.
 */
package quavatec.lock.screen.clock.serviceUtils;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.activity.PermissionActivity;
import quavatec.lock.screen.clock.activity.SettingActivity;
import quavatec.lock.screen.clock.utils.KeyguardHelper;
import quavatec.lock.screen.clock.utils.LockPrefs;
import quavatec.lock.screen.clock.utils.LockServiceManager;
import quavatec.lock.screen.clock.utils.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.clock.serviceUtils.LockScreenTestSupport.lockView;
import static quavatec.lock.screen.clock.serviceUtils.LockScreenTestSupport.showLock;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's singletons outlive Robolectric's per-test application: drop the stale ones. */
    @Before
    public void resetSingletons() throws Exception {
        // Each class must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException; set with a null target writes the static field.
        for (Class<?> singleton : new Class<?>[]{LockServiceManager.class, KeyguardHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static void idle() {
        // Runs every task queued on the paused main looper; broadcasts and service callbacks take
        // effect only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends screen-off to the running LockscreenService and runs the service it starts. */
    private ServiceController<NewLockscreenViewService> screenOff() {
        // The broadcast only reaches a receiver if a LockscreenService was created earlier.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Robolectric only records the start, so the recorded intent is used to build and start a
        // real NewLockscreenViewService with start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewLockscreenViewService.class.getName(), started.getComponent().getClassName());
        ServiceController<NewLockscreenViewService> lock =
                Robolectric.buildService(NewLockscreenViewService.class, started).create().startCommand(0, 1);
        idle();
        return lock;
    }

    /** The lock overlays in the window manager (activity windows are there too). */
    private static List<View> windowViews() {
        List<View> overlays = new ArrayList<>();
        for (View view : LockScreenTestSupport.windowViews()) {
            // Only views that contain the pager count as lock overlays, which filters out activity
            // windows.
            if (view.findViewById(R.id.pager) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private int timeTickReceivers() {
        int receivers = 0;
        // Counts receivers whose filter includes ACTION_TIME_TICK, so tests can check that the
        // clock receiver is registered once and removed on destroy.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)) {
                receivers++;
            }
        }
        return receivers;
    }

    @Test
    public void screenOffStartsTheOverlayServiceWhichAddsTheLockWindowOverTheKeyguard() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(LockscreenService.class).create();
        screenOff();
        assertEquals(1, windowViews().size());
        assertNotNull(lockView().findViewById(R.id.pager));
        // Masking with shown plus FLAG_NOT_FOCUSABLE requires both show-when-locked and
        // dismiss-keyguard to be set and not-focusable to be clear, and ignores other flags; a
        // window with only SHOW_WHEN_LOCKED would fail.
        int shown = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        int flags = ((WindowManager.LayoutParams) lockView().getLayoutParams()).flags;
        assertEquals(shown, flags & (shown | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
    }

    @Test
    public void withoutTheLockRequestedNoWindowIsAdded() {
        ShadowSettings.setCanDrawOverlays(true);
        LockPrefs.initialize(app);
        // With LOCK_EXTRA false the lock is not requested, so starting the view service directly
        // must add nothing.
        LockPrefs.setFlag(LockServiceManager.LOCK_EXTRA, false);
        Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        idle();
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void withoutOverlayRightPermissionActivityIsOpenedAndItsGrantAddsTheWindowOnce() {
        ShadowSettings.setCanDrawOverlays(false);
        LockPrefs.initialize(app);
        LockPrefs.setFlag(LockServiceManager.LOCK_EXTRA, true);
        Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The activity is started from a service context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(windowViews().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted before the activity is built from the recorded intent, so its
        // setup sees the grant; a count of exactly one window shows the window was added once.
        ActivityController<PermissionActivity> permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        idle();
        assertEquals(1, windowViews().size());
        assertTrue(permission.get().isFinishing());
    }

    @Test
    public void slideUnlockAfterASecondStartRemovesTheWindowStopsTheServiceAndItsOneClockReceiver() {
        PrefKeys.putBoolean(app, "prf_is_set_datetime", true);
        ServiceController<NewLockscreenViewService> lock = showLock();
        // A second start command with id 2 follows, so stopSelf is later expected with that latest
        // id.
        lock.startCommand(0, 2);
        idle();
        ImageView background = (ImageView) lockView().findViewById(R.id.imgview_main_background);
        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());
        // After two starts there is still one time-tick receiver, so the second start did not
        // register another.
        assertEquals(1, timeTickReceivers());

        // The helper returns null here, and the window is already gone, with no passcode page in
        // between.
        assertNull(LockScreenTestSupport.openPasscodePage());
        assertTrue(windowViews().isEmpty());
        ShadowService service = shadowOf(lock.get());
        assertTrue(service.isStoppedBySelf());
        assertEquals(2, service.getStopSelfId());

        lock.destroy();
        // Destroying the service unregisters its clock receiver.
        assertEquals(0, timeTickReceivers());
    }

    @Test
    public void clockShowsTimeAndDateInTheStoredColourAndTimeTickRewritesThem() {
        PrefKeys.putBoolean(app, "prf_is_set_datetime", true);
        PrefKeys.putInt(app, "prf_set_color_code", Color.RED);
        showLock();
        TextView time = (TextView) lockView().findViewById(R.id.txtview_time);
        TextView date = (TextView) lockView().findViewById(R.id.txtview_date);
        // The time is two digits, a colon and two digits.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(date.getText().length() > 0);
        assertEquals(Color.RED, time.getCurrentTextColor());
        assertEquals(Color.RED, date.getCurrentTextColor());

        // Both texts are blanked first, so the later checks pass only if the tick handler writes
        // them again.
        time.setText("");
        date.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(date.getText().length() > 0);
    }

    @Test
    public void nameLabelShowsTheStoredNameInItsColour() {
        PrefKeys.putString(app, "prf_set_dis_lock_name", "Alice");
        PrefKeys.putInt(app, "prf_set_name_color", Color.GREEN);
        showLock();
        TextView name = (TextView) lockView().findViewById(R.id.txt_Shimmer);
        assertEquals("Alice", name.getText().toString());
        assertEquals(Color.GREEN, name.getCurrentTextColor());
        ImageView arrow = (ImageView) lockView().findViewById(R.id.img_back_lock);
        // The back arrow is tinted with the same stored name colour through an SRC_ATOP filter.
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), arrow.getColorFilter());
    }

    @Test
    public void frameLockShowsTheChosenPhotoFramed() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        // A 40x30 PNG is written with javax.imageio and its path stored as the selected photo;
        // slide lock is switched off so the frame lock shows instead.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        PrefKeys.putBoolean(app, "prf_is_set_slide_lock", false);
        PrefKeys.putString(app, "prf_selected_uri", photo.getAbsolutePath());
        PrefKeys.putInt(app, "prf_selected_frame_position", 3);
        showLock();
        ImageView framed = (ImageView) lockView().findViewById(R.id.imageview_service_mask);
        assertEquals(View.VISIBLE, framed.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) framed.getDrawable()).getBitmap();
        assertEquals(40, bitmap.getWidth());
        // The framed bitmap keeps the photo's 40 by 30 size.
        assertEquals(30, bitmap.getHeight());
    }

    @Test
    public void forgotPasswordLinkOfEachLockOpensRecoveryWhereOnlyTheStoredPasswordUnlocks() {
        // The three arrays run in parallel: index i pairs a lock flag with its panel and its
        // forgot-password link.
        String[] flags = {"prf_set_regular_pin_lock", "prf_set_shape_pattern_lock", "prf_set_button_pattern_lock",
                "prf_set_photo_pattern_lock", "prf_pin_lock_photo", "prf_set_polygon_shape_pin_lock",
                "prf_set_round_shape_pin_lock"};
        int[] panels = {R.id.rel_main_layout, R.id.rel_PatternLock, R.id.rel_ButtonPatternLock,
                R.id.rel_PhotoPatternLock, R.id.rel_photoPinLock, R.id.rel_polygon_Pinlayout, R.id.rel_round_Pinlayout};
        int[] links = {R.id.forget_password, R.id.txt_shapepatt_forget_pwd, R.id.txt_buttonpatt_forget_pwd,
                R.id.txt_photopatt_forget_pwd, R.id.txt_photopin_forget_pwd, R.id.polygon_forget_pwd, R.id.round_forget_pwd};
        PrefKeys.putBoolean(app, "prf_set_pin", true);
        PrefKeys.putString(app, "prf_set_forget_password", "secret");
        for (int i = 0; i < flags.length; i++) {
            // Each round turns flags[i] on and the other six off before a fresh lock is shown,
            // since the previous round removed its window.
            for (String flag : flags) {
                PrefKeys.putBoolean(app, flag, flag.equals(flags[i]));
            }
            showLock();
            View lock = lockView();
            // flags[i] is the assertion message, so a failure names the lock it came from.
            assertEquals(flags[i], View.VISIBLE, lock.findViewById(panels[i]).getVisibility());
            lock.findViewById(links[i]).performClick();
            assertEquals(flags[i], View.GONE, lock.findViewById(panels[i]).getVisibility());
            assertEquals(flags[i], View.VISIBLE, lock.findViewById(R.id.rel_forgetpwd).getVisibility());

            EditText password = (EditText) lock.findViewById(R.id.edt_password);
            password.setText("wrong");
            lock.findViewById(R.id.btn_confirm).performClick();
            // A wrong recovery password leaves the single overlay in place; only the stored
            // "secret" removes it.
            assertEquals(flags[i], 1, windowViews().size());
            password.setText("secret");
            lock.findViewById(R.id.btn_confirm).performClick();
            assertTrue(flags[i], windowViews().isEmpty());
        }
    }

    @Test
    public void settingSwitchStartsTheLockAndOffStopsBothServicesSoScreenOffShowsNothing() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View lockSwitch = settings.findViewById(R.id.switch_lock);
        lockSwitch.performClick();
        // The switch writes LOCK_EXTRA before the watcher service is started.
        assertTrue(LockPrefs.getFlag(LockServiceManager.LOCK_EXTRA));
        // The recorded start is replayed into a real LockscreenService, so its screen-off receiver
        // exists when screenOff() runs.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenService.class.getName(), started.getComponent().getClassName());
        ServiceController<LockscreenService> watcher =
                Robolectric.buildService(LockscreenService.class, started).create().startCommand(0, 1);
        ServiceController<NewLockscreenViewService> lock = screenOff();
        assertEquals(1, windowViews().size());

        lockSwitch.performClick();
        assertFalse(LockPrefs.getFlag(LockServiceManager.LOCK_EXTRA));
        // The two recorded stops are compared as a set, so their order does not matter.
        HashSet<String> stopped = new HashSet<>(Arrays.asList(
                shadowOf(app).getNextStoppedService().getComponent().getClassName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName()));
        assertEquals(new HashSet<>(Arrays.asList(LockscreenService.class.getName(),
                NewLockscreenViewService.class.getName())), stopped);
        // what stopService asks, the system does: both services are destroyed
        lock.destroy();
        watcher.destroy();
        assertTrue(windowViews().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // With both services destroyed, screen-off starts nothing and adds no window.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(windowViews().isEmpty());
    }
}
