// Stand-in for an unidentified outside ViewPager page transformer (com.a.b.r): a plain fade.
package com.a.b;

import android.support.v4.view.ViewPager;
import android.view.View;

public class r implements ViewPager.PageTransformer {

    public r() {
    }

    // A page is fully opaque when centred (position 0) and fades out as it moves one page away.
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
