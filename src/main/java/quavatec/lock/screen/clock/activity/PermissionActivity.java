package quavatec.lock.screen.clock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import quavatec.lock.screen.clock.utils.KeyguardHelper;

/**
 * Started by NewLockscreenViewService when it may not draw over other apps. Opens the overlay
 * settings page and, once the right is granted, tells the waiting service through the visibility
 * subject.
 */
public class PermissionActivity extends AppCompatActivity {
    public static final int OVERLAY_REQUEST_CODE = 501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!canDrawOverlays() && savedInstanceState == null) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())),
                    OVERLAY_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canDrawOverlays()) {
            // Each item makes the service add its window: emitted here only, then this closes.
            KeyguardHelper.getInstance(getApplicationContext()).getVisibilitySubject().onNext(true);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE && !canDrawOverlays()) {
            // Not granted: leave without telling the service, which keeps waiting.
            finish();
        }
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }
}
