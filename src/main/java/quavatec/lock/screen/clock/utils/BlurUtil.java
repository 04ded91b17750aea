/*
 * Blurs a bitmap when blurRadius is above 0 and returns a new bitmap whose larger side is 200
 * pixels; otherwise it returns the same bitmap unchanged.
 */
package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {

    public static Bitmap blurBitmap(Context cx, Bitmap originalBitmap, int blurRadius) {
        Bitmap blurredBitmap = originalBitmap;
        if (blurRadius > 0) {
            blurredBitmap = RenderScriptBlur.create(cx).setScale(200.0f).setRadius(blurRadius).blurBitmap(originalBitmap);
        }
        return blurredBitmap;

    }
}
