package quavatec.lock.screen.clock.utils;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time ("hh:mm") and date ("EEEE, dd MMMM") into the lock screen's two texts.
 */
public class TimeUpdater {

    private final TextView timeText;
    private final TextView dateText;

    public TimeUpdater(TextView time, TextView date) {
        timeText = time;
        dateText = date;
    }

    public void update() {
        Date now = new Date();
        timeText.setText(new SimpleDateFormat("hh:mm", Locale.getDefault()).format(now));
        dateText.setText(new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(now));
    }
}
