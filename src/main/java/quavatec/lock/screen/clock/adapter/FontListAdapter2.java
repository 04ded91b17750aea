package quavatec.lock.screen.clock.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import quavatec.lock.screen.clock.R;

/**
 * One row per font path: the font's file name (no folder, no extension) drawn in that font. Row
 * i stands for fontPaths[i]; the caller handles the taps.
 */
public class FontListAdapter2 extends BaseAdapter {
    Context context;
    String[] fontPaths;

    public FontListAdapter2(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.raw_font_list, parent, false);
        }
        TextView fontText = (TextView) row.findViewById(R.id.txt_font);
        String path = fontPaths[position];
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        fontText.setText(name);
        fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        return row;
    }
}
