package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;

/**
 * Photo pattern grid: each node shows the photo chosen on the pattern image screen, clipped to
 * the chosen shape (normal and touched each have their own); a node with no photo is drawn as a
 * plain circle.
 */
public class PhotoLock9View extends NineNodeView {

    public interface PatternCallback {
        void onPatternComplete(String pattern);
    }

    private PatternCallback callBack;
    private final Bitmap normalImage;
    private final Bitmap pressedImage;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF nodeRect = new RectF();

    public PhotoLock9View(Context context) {
        this(context, null);
    }

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Written by PatternLockImageSetActivity; nothing passes them to the view.
        normalImage = loadNodeImage(context, "prf_selected_uri_normal", "prf_sel_pattern_normal_img_shape_position");
        pressedImage = loadNodeImage(context, "prf_selected_uri_pressed", "prf_sel_pattern_pressed_img_shape_position");
    }

    /**
     * The stored photo masked with the stored pattern shape; null when there is no photo (or no
     * mask, which applyMask cannot do without).
     */
    private static Bitmap loadNodeImage(Context context, String uriKey, String shapeKey) {
        Bitmap photo = UriBitmapLoader.loadBitmap(Uri.parse(PrefKeys.getString(context, uriKey, "")));
        if (photo == null) {
            return null;
        }
        Bitmap mask = new ThemeBitmaps(context).getPatternMask(PrefKeys.getInt(context, shapeKey, 0));
        if (mask == null) {
            return null;
        }
        return BackgroundBuilder.applyMask(photo, mask);
    }

    public void setCallBack(PatternCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    void drawNode(Canvas canvas, float cx, float cy, float radius, boolean isTouched) {
        Bitmap image = isTouched ? pressedImage : normalImage;
        if (image != null) {
            nodeRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawBitmap(image, null, nodeRect, bitmapPaint);
        } else {
            super.drawNode(canvas, cx, cy, radius, isTouched);
        }
    }

    @Override
    void onPatternDone(String pattern) {
        if (callBack != null) {
            callBack.onPatternComplete(pattern);
        }
    }
}
