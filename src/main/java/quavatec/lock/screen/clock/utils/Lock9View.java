/*
 * Keeps NineNodeView's default ring drawing and only forwards a finished pattern to a
 * PatternCallback; with no callback set, patterns are dropped.
 */
package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shape pattern grid: round nodes, filled once touched.
 */
public class Lock9View extends NineNodeView {

    public interface PatternCallback {
        void onPatternComplete(String pattern);
    }

    private PatternCallback callBack;

    public Lock9View(Context context) {
        // Passes null attributes to the two-argument constructor.
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PatternCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    void onPatternDone(String pattern) {
        if (callBack != null) {
            callBack.onPatternComplete(pattern);
        }
    }
}
