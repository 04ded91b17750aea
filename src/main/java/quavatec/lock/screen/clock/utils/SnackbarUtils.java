/*
 * Shows a short or long Snackbar on an activity's content view, restyled with a dark background
 * and white text. The two methods differ only in duration.
 */
package quavatec.lock.screen.clock.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import quavatec.lock.screen.clock.R;

public class SnackbarUtils {

    public static void showShortSnackbar(Activity context, String msg) {
        try {
            // The content view is the activity's root layout, so the Snackbar appears at the
            // bottom of the whole screen.
            final Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);

            // Dark background, white message text
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(Color.parseColor("#333333"));
            // snackbar_text is the design library's id for the message TextView inside the
            // Snackbar layout.
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#ffffff"));

            snackbar.show();

        } catch (Exception e) {
            // Any exception while building or styling the Snackbar is logged, and the message is
            // then not shown.
            e.printStackTrace();
        }
    }

    public static void showLongSnackbar(Activity activity, String message) {

        try {
            final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

            // Dark background, white message text
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(Color.parseColor("#333333"));
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#ffffff"));


            snackbar.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
