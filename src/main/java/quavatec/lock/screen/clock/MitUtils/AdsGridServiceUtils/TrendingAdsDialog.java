/*
 * Builds a Hot Apps AlertDialog from the shared AdItem list each time show() is called. With no
 * items it shows only a message and a Close button; otherwise it shows a three-column grid whose
 * taps dismiss the dialog and open the tapped app's store page through AdsLauncher.openApp.
 */
package quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import quavatec.lock.screen.clock.MitUtils.AdsLauncher;
import quavatec.lock.screen.clock.R;

/**
 * Lists the house ads the fetchers stored in AdItem.getItems(); a tap opens the app's store page.
 */
public class TrendingAdsDialog {
    Activity activity;

    public TrendingAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Read on each show: the fetchers fill the static list after this object is built.
        final ArrayList<AdItem> items = AdItem.getItems();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Hot Apps")
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // A null or empty list gives a message-only dialog and no grid.
        if (items == null || items.isEmpty()) {
            builder.setMessage("No apps available");
            builder.show();
            return;
        }
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(3);
        gridView.setAdapter(new AdGridAdapter(activity, R.layout.ads_griditem, items));
        builder.setView(gridView);
        // The dialog is created before the click listener is set so that the listener can dismiss
        // it, which is why it is a final local.
        final AlertDialog dialog = builder.create();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dialog.dismiss();
                // The position indexes the same list the adapter was given, so it matches the
                // tapped cell.
                AdsLauncher.openApp(activity, items.get(position).getPackageName());
            }
        });
        dialog.show();
    }
}
