/*
 * Serves a list of page views that is built up front. The pager adds the stored view to its
 * container when a position is instantiated and removes it when that position is destroyed, so the
 * same View objects are reused and each one is its own key.
 */
package quavatec.lock.screen.clock.serviceUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of page views.
 */
public class PinPagerAdapter extends PagerAdapter {

    private final ArrayList<View> pages = new ArrayList<>();

    public PinPagerAdapter() {
    }

    public void addPage(View view, int position) {
        // Inserts at position and shifts later pages along; position must be between 0 and the
        // current size.
        pages.add(position, view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
