/*
 * Fills grid cells from a list of AdItem objects by inflating the given layout and setting each
 * cell's network icon and app name. Recycled rows keep their looked-up views in a ViewHolder
 * stored as the row tag, and icons load through the ImageLoader that AppController shares.
 */
package quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import quavatec.lock.screen.clock.R;

public class AdGridAdapter extends ArrayAdapter<AdItem> {

    Context context;
    ArrayList<AdItem> items = new ArrayList<>();
    private int layoutResId;

    public AdGridAdapter(Context context, int layoutResourceId,
                         ArrayList<AdItem> items) {

        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        // Only a new row is inflated and searched with findViewById; a recycled row reuses the
        // holder kept in its tag.
        if (row == null) {
            // The cast requires an Activity as the adapter's context; any other Context type
            // throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.iconView = (NetworkImageView) row.findViewById(R.id.appicon);
            holder.nameView = (TextView) row.findViewById(R.id.txt_grid_appname);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        AdItem item = items.get(position);

        // Needs the application class to be AppController, because getInstance is only set in its
        // onCreate.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        holder.iconView.setImageUrl(item.getIconUrl(), imageLoader);
        holder.nameView.setText(item.getAppName());

        return row;

    }

    private class ViewHolder {
        NetworkImageView iconView;
        TextView nameView;
    }

}
