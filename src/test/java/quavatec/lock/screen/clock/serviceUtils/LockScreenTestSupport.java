package quavatec.lock.screen.clock.serviceUtils;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.adapter.CustomViewPager;
import quavatec.lock.screen.clock.utils.LockPrefs;

import static org.robolectric.Shadows.shadowOf;

/** Starts the lock overlay the way LockscreenService does on screen-off, and finds its window. */
public final class LockScreenTestSupport {

    private LockScreenTestSupport() {
    }

    /** The lock requested, the overlay right granted: the service adds its window at once. */
    public static ServiceController<NewLockscreenViewService> showLock() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        LockPrefs.initialize(app);
        LockPrefs.setFlag("ISLOCK", true);
        ServiceController<NewLockscreenViewService> controller =
                Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The views the app has added to the window manager, oldest first. */
    public static List<View> windowViews() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The overlay's root view, or null when none is shown. */
    public static View lockView() {
        List<View> views = windowViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /**
     * Swipes the lock pager to the passcode page, as the user does from the slide page, and
     * returns the overlay then shown (null once the swipe has unlocked it).
     */
    public static View openPasscodePage() {
        CustomViewPager pager = (CustomViewPager) lockView().findViewById(R.id.pager);
        pager.setCurrentItem(0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return lockView();
    }
}
