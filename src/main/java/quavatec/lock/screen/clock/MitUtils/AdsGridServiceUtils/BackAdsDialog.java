/*
 * Builds a new AlertDialog on each show() call, tied to the activity passed in. The positive
 * button dismisses it and then finishes that activity; the negative button only dismisses it.
 */
package quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Exit dialog of the main screen: "Exit" finishes the activity, "Cancel" closes the dialog.
 */
public class BackAdsDialog {
    /**
     * Serves both as the dialog's context and as the activity that the Exit button finishes.
     */
    Activity activity;

    public BackAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog goes away first, then its owning activity is finished.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
