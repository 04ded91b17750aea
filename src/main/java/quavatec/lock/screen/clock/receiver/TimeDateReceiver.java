package quavatec.lock.screen.clock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import quavatec.lock.screen.clock.utils.TimeUpdater;

/**
 * Registered in code for TIME_TICK: rewrites the lock screen's time and date every minute.
 */
public class TimeDateReceiver extends BroadcastReceiver {

    private final TimeUpdater timeUpdater;

    public TimeDateReceiver(TextView time, TextView date) {
        timeUpdater = new TimeUpdater(time, date);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        timeUpdater.update();
    }
}
