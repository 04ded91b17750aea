/*
 * Base activity for screens that need storage read. A subclass calls checkRuntimePermissions and
 * gets a callback: at once when the right is already held or the device runs below Android M,
 * otherwise later, once the system dialog answers through onRequestPermissionsResult.
 */
package quavatec.lock.screen.clock.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for storage read (the photo flows) under request code 200 and reports the answer to
 * onPermissionGranted / onPermissionDenied.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {
    public static final int PERMISSION_REQUEST_CODE = 200;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public void checkRuntimePermissions() {
        // Below Android M, permissions are granted at install, so the granted path runs
        // synchronously with code 200.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted()) {
            onPermissionGranted(PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    private boolean isGranted() {
        for (String permission : PERMISSIONS) {
            // A single permission that is not held is enough to ask again for the whole list.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled, which counts as denied.
        boolean allGranted = grantResults.length > 0;
        // One denied entry turns the whole outcome into denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            // The request code is passed through as received, so a subclass can tell this request
            // (200) from others made by the same activity.
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);
}
