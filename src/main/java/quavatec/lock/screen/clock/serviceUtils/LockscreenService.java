/*
 * Runs as a sticky started service that holds one screen-off receiver from onCreate to onDestroy.
 * On every screen-off broadcast it sets the lock flag in LockPrefs and then starts the overlay
 * service, so the flag is already written when that service starts.
 */
package quavatec.lock.screen.clock.serviceUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import quavatec.lock.screen.clock.utils.LockPrefs;
import quavatec.lock.screen.clock.utils.LockServiceManager;

/**
 * Watches for the screen going off and then starts NewLockscreenViewService with the lock
 * requested (the "ISLOCK" flag that the overlay service reads from LockPrefs).
 */
public class LockscreenService extends Service {

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // LockPrefs is initialised before setFlag on every broadcast, with the application
                // context rather than the service's own.
                LockPrefs.initialize(getApplicationContext());
                LockPrefs.setFlag(LockServiceManager.LOCK_EXTRA, true);
                startService(new Intent(LockscreenService.this, NewLockscreenViewService.class));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in code because ACTION_SCREEN_OFF is delivered only to receivers registered
        // at runtime, not to ones declared in the manifest.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and onCreate then
        // registers the receiver again; the intent is unused, so a null intent on restart does no
        // harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the receiver stays active until this call.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
