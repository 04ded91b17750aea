/*
 * Robolectric tests of the settings screen. The lock switch must write a boolean to the
 * "LOCKSCREEN" prefs, start or stop the lock services, and show the stored state when the screen
 * is built again. Each settings entry must open a screen that does not finish during its own
 * setup. Before each test the LockServiceManager singleton is cleared by reflection so that it
 * picks up that test's application. The checks then pop Robolectric's started and stopped service
 * queues one entry at a time, so the order of those entries matters.
 */
package quavatec.lock.screen.clock.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.clock.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.clock.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.clock.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.clock.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.clock.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.clock.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.clock.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.clock.serviceUtils.LockscreenService;
import quavatec.lock.screen.clock.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.clock.utils.LockServiceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * JUnit makes a new instance for each test method, so this is the Application the runner built
     * for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** LockServiceManager keeps the first context it is given; each test has a new application. */
    @Before
    public void forgetEarlierApplication() throws Exception {
        // Reflection looks up the private static field by its exact name; if the field is renamed,
        // getDeclaredField throws and every test fails in setup.
        Field instance = LockServiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static; clearing it makes the next
        // LockServiceManager use pick up the current application.
        instance.set(null, null);
    }

    /**
     * Each call builds a new activity through create, start and resume, so the switch state comes
     * from the stored flag and not from the last click.
     */
    private static SwitchCompat openSettingsSwitch() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return (SwitchCompat) settings.findViewById(R.id.switch_lock);
    }

    /**
     * Reads the flag straight from the "LOCKSCREEN" file with a default of false, so a flag that
     * was never written counts as off.
     */
    private boolean lockFlag() {
        return app.getSharedPreferences("LOCKSCREEN", Context.MODE_PRIVATE).getBoolean(LockServiceManager.LOCK_EXTRA, false);
    }

    @Test
    public void switchStartsAndStopsTheLockAndShowsStoredStateWhenReopened() {
        SwitchCompat lockSwitch = openSettingsSwitch();
        assertFalse(lockSwitch.isChecked());
        // First click on a clean pref file must turn the flag on and queue exactly one service
        // start.
        lockSwitch.performClick();
        assertTrue(lockFlag());
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The null here proves the click queued no second start.
        assertNull(shadowOf(app).getNextStartedService());

        lockSwitch = openSettingsSwitch();
        assertTrue(lockSwitch.isChecked());
        // Reopening must show the switch checked from the stored flag without starting the service
        // again.
        assertNull(shadowOf(app).getNextStartedService());
        lockSwitch.performClick();
        assertFalse(lockFlag());
        // Turning off must stop NewLockscreenViewService first and LockscreenService second; the
        // queue is read in order, so swapping the stops fails this check.
        assertEquals(NewLockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        assertFalse(openSettingsSwitch().isChecked());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // ids and screens are parallel arrays: entry i must open screens[i], so a new entry needs
        // both arrays extended at the same index.
        int[] ids = {R.id.btn_locker_style, R.id.btn_date_time, R.id.btn_name_style, R.id.btn_button_passcode,
                R.id.btn_shape_passcode, R.id.btn_round_passcode, R.id.btn_polygon_passcode, R.id.btn_photo_passcode,
                R.id.btn_shape_pattern, R.id.btn_button_pattern, R.id.btn_photo_pattern};
        Class<?>[] screens = {LockerStyleActivity.class, DateTimeSetActivity.class, NameStyleActivity.class,
                PassCodeButtonSetActivity.class, PasscodeShapeSetActivity.class, RoundPasscodeActivity.class,
                PolygonPasscodeActivity.class, PhotoPasscodeSetActivity.class, PatternLockSetActivity.class,
                ButtonPatternSetActivity.class, PatternLockImageSetActivity.class};
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < ids.length; i++) {
            settings.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only
            // what its own click started.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // screens is typed Class<?>[], so a cast is needed before buildActivity, which takes
            // an Activity subclass.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            // The screen is built with the real intent; the class name is the failure message, so
            // it shows which entry failed.
            assertFalse(screens[i].getName(), screen.isFinishing());
        }
    }
}
