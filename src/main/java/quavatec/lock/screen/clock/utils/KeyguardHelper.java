package quavatec.lock.screen.clock.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;

/**
 * Singleton: only the context from the first getInstance call is kept, and later arguments are
 * ignored.
 */
public class KeyguardHelper {

    private static KeyguardHelper instance;
    private rx.subjects.PublishSubject<Boolean> visibilitySubject;
    private Context context = null;

    private KeyguardHelper() {
        context = null;
    }

    private KeyguardHelper(Context context) {
        this.context = context;
    }

    public static KeyguardHelper getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new KeyguardHelper(context);
            } else {
                instance = new KeyguardHelper();
            }
        }
        return instance;
    }

    /**
     * Method checks if KeyguardManager is not null and asks method isKeyguardSecure()
     *
     * @return <b>true</b> - device is secured by PIN, pattern or password
     * <br><b>false</b> - other case
     */
    public boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        if (keyguardManager != null) {
            return keyguardManager.isKeyguardSecure();
        }

        return false;
    }

    /**
     * Uses the context argument, not the stored one, and that context must be an Activity or the
     * cast fails.
     */
    public boolean isKeyboardShown(Context context) {
        final View content = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Measured now, from the current layout, so the answer is there when this returns.
        int heightDiff = content.getRootView().getHeight() - content.getHeight();
        return heightDiff > 100; // if more than 100 pixels, its probably a keyboard...
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name and returns 0 when no such resource
        // exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Created on the first call; the same object is returned after that.
     */
    public rx.subjects.PublishSubject<Boolean> getVisibilitySubject() {
        if (visibilitySubject == null) {
            visibilitySubject = rx.subjects.PublishSubject.create();
        }
        return visibilitySubject;
    }
}
