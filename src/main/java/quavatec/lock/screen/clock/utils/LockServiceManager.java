/*
 * Starts and stops the lock screen services through one process-wide instance, which keeps the
 * first Context it is given.
 */
package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.content.Intent;

import quavatec.lock.screen.clock.serviceUtils.LockscreenService;
import quavatec.lock.screen.clock.serviceUtils.NewLockscreenViewService;

public class LockServiceManager {

    public static final String SOFT_KEY_EXTRA = "ISSOFTKEY";
    public static final String LOCK_EXTRA = "ISLOCK";
    private static LockServiceManager instance;
    private Context context = null;

    private LockServiceManager() {
        context = null;
    }

    private LockServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the same instance and ignore their argument. The first context is held
     * for the whole process.
     */
    public static LockServiceManager getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new LockServiceManager(context);
            } else {
                instance = new LockServiceManager();
            }
        }
        return instance;
    }

    public void startLock() {
        // LockPrefs is opened before the service starts, so LockPrefs reads in this process see
        // stored values rather than defaults.
        LockPrefs.initialize(context);
        Intent serviceIntent = new Intent(context, LockscreenService.class);
        context.startService(serviceIntent);
    }

    /**
     * Both services are stopped, the view service first. Stopping a service that is not running
     * has no effect.
     */
    public void stopLock() {
        Intent serviceIntent = new Intent(context, NewLockscreenViewService.class);
        context.stopService(serviceIntent);
        serviceIntent = new Intent(context, LockscreenService.class);
        context.stopService(serviceIntent);
    }

}
