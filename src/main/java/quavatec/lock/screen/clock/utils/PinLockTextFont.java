package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The digit keys of the PIN skin screens. No font is named for them, so they keep the default
 * typeface; the class exists because the screens cast their keys to it.
 */
public class PinLockTextFont extends TextView {

    public PinLockTextFont(Context context) {
        super(context);
    }

    public PinLockTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
