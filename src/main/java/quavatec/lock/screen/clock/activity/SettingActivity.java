/*
 * Settings screen that mirrors the stored lock flag in a switch and routes each entry button to
 * its setup activity. The switch writes the flag through LockPrefs and then starts or stops the
 * lock through the LockServiceManager singleton. Every id in ENTRY_IDS shares the one onClick,
 * which maps the id to an activity class and starts it. LockPrefs is initialised in onCreate
 * before any read.
 */
package quavatec.lock.screen.clock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.clock.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.clock.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.clock.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.clock.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.clock.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.clock.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.clock.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.clock.utils.LockPrefs;
import quavatec.lock.screen.clock.utils.LockServiceManager;

/**
 * Settings hub: the enable-lock switch and one entry per setup screen.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shows the LOCK_EXTRA flag; its listener is the only place in this screen that changes that
     * flag.
     */
    SwitchCompat lockSwitch;

    /**
     * Each id must exist in activity_setting, since onCreate sets a listener on every one without
     * a null check, and each needs a matching case in onClick to start anything.
     */
    private static final int[] ENTRY_IDS = {
            R.id.btn_locker_style, R.id.btn_date_time, R.id.btn_name_style,
            R.id.btn_button_passcode, R.id.btn_shape_passcode, R.id.btn_round_passcode,
            R.id.btn_polygon_passcode, R.id.btn_photo_passcode, R.id.btn_shape_pattern,
            R.id.btn_button_pattern, R.id.btn_photo_pattern
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // LockPrefs must be initialised before getFlag, which dereferences its prefs.
        LockPrefs.initialize(getApplicationContext());
        lockSwitch = (SwitchCompat) findViewById(R.id.switch_lock);
        // The stored state is shown before the listener is set, so it starts or stops nothing.
        lockSwitch.setChecked(LockPrefs.getFlag(LockServiceManager.LOCK_EXTRA));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // LockPrefs is initialised again before the write, and the flag is stored before
                // the lock service is started or stopped.
                LockPrefs.initialize(getApplicationContext());
                LockPrefs.setFlag(LockServiceManager.LOCK_EXTRA, isChecked);
                if (isChecked) {
                    LockServiceManager.getInstance(getApplicationContext()).startLock();
                } else {
                    LockServiceManager.getInstance(getApplicationContext()).stopLock();
                }
            }
        });

        // One listener, the activity itself, serves all eleven entries.
        for (int id : ENTRY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for an id without a case, and then nothing is started.
        Class<?> screen = null;
        switch (view.getId()) {
            case R.id.btn_locker_style:
                screen = LockerStyleActivity.class;
                break;
            case R.id.btn_date_time:
                screen = DateTimeSetActivity.class;
                break;
            case R.id.btn_name_style:
                screen = NameStyleActivity.class;
                break;
            case R.id.btn_button_passcode:
                screen = PassCodeButtonSetActivity.class;
                break;
            case R.id.btn_shape_passcode:
                screen = PasscodeShapeSetActivity.class;
                break;
            case R.id.btn_round_passcode:
                screen = RoundPasscodeActivity.class;
                break;
            case R.id.btn_polygon_passcode:
                screen = PolygonPasscodeActivity.class;
                break;
            case R.id.btn_photo_passcode:
                screen = PhotoPasscodeSetActivity.class;
                break;
            case R.id.btn_shape_pattern:
                screen = PatternLockSetActivity.class;
                break;
            case R.id.btn_button_pattern:
                screen = ButtonPatternSetActivity.class;
                break;
            case R.id.btn_photo_pattern:
                screen = PatternLockImageSetActivity.class;
                break;
        }
        if (screen != null) {
            // The Intent is built with the application context, while the start itself goes
            // through this activity.
            startActivity(new Intent(getApplicationContext(), screen));
        }
    }
}
