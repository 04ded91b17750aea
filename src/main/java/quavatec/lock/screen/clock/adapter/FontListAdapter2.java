package quavatec.lock.screen.clock.adapter;

import android.content.Context;

/**
 * The name style screen's font list: the same rows as FontListAdapter.
 */
public class FontListAdapter2 extends FontListAdapter {

    public FontListAdapter2(Context context, String[] fontPaths) {
        super(context, fontPaths);
    }
}
