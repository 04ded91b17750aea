/*
 * Holds a bitmap and a crop rectangle kept in that bitmap's own pixels, and maps bitmap space to
 * view space with one matrix, bitmapToView, which both drawing and dragging use. Setting the
 * bitmap, the ratio or the fixed flag recentres the rectangle. onDraw shades the outside and draws
 * the border and optional thirds. A one-finger drag offsets the rectangle, clamped to the picture,
 * and getCroppedImage copies the covered pixels out.
 */
package quavatec.lock.screen.clock.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture with a crop rectangle over it. With a fixed aspect ratio the rectangle is the
 * largest one of that ratio that fits the picture, centred; the user drags it with one finger.
 * Without a fixed ratio it covers the whole picture.
 */
public class CropImageView extends ImageView {

    /**
     * OFF never draws the thirds lines, ON always does, and ON_TOUCH draws them only while a
     * finger is down.
     */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /**
     * Kept apart from the drawable because the drawable's intrinsic size can differ from the
     * bitmap's pixel size; bitmapToView scales between the two.
     */
    private Bitmap bitmap;
    // Crop rectangle in the bitmap's own pixels.
    private final RectF cropRect = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixAspectRatio = false;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw reads it for ON_TOUCH
     * guidelines.
     */
    private boolean touching = false;
    /**
     * View coordinates of the previous touch event; each move measures travel from here and then
     * overwrites them.
     */
    private float lastX, lastY;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // bitmapToView builds on getImageMatrix, so the rectangle is drawn and dragged over the
        // fit-centred picture.
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The field is set before resetCropRect runs, since the reset sizes the rectangle from it.
        bitmap = bm;
        super.setImageBitmap(bm);
        resetCropRect();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        // Zero or negative parts are ignored and the previous ratio is kept, so resetCropRect
        // never divides by zero.
        if (aspectX > 0 && aspectY > 0) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
        }
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropRect();
    }

    /**
     * The part of the picture under the crop rectangle, in the picture's own pixels; null when
     * no picture is shown.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Rounding can push the edges past the bitmap, so left and top are clamped at 0 and width
        // and height at the pixels left. Example: left 100.6 rounds to 101 and width 899.6 rounds
        // to 900 on a 1000-wide bitmap, and 1000 - 101 = 899 wins. At least one pixel is always
        // asked for.
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height()));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
        } else {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (fixAspectRatio) {
                // Example: a 1000x800 bitmap at 16:9 gives height 562.5, which fits, so top =
                // 118.75; at 1:1 the height of 1000 exceeds 800, so the rectangle becomes 800x800
                // with left = 100.
                height = width * aspectY / aspectX;
                if (height > bitmap.getHeight()) {
                    height = bitmap.getHeight();
                    width = height * aspectX / aspectY;
                }
            }
            float left = (bitmap.getWidth() - width) / 2f;
            float top = (bitmap.getHeight() - height) / 2f;
            cropRect.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    /**
     * Maps bitmap pixels to view pixels the way ImageView draws its drawable.
     */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        // Example: a 1000-pixel-wide bitmap whose drawable reports 500 intrinsic pixels is scaled
        // by 0.5 before the image matrix and padding apply.
        matrix.setScale(drawable.getIntrinsicWidth() / (float) bitmap.getWidth(),
                drawable.getIntrinsicHeight() / (float) bitmap.getHeight());
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getDrawable() == null) {
            return;
        }
        RectF rect = new RectF(cropRect);
        bitmapToView().mapRect(rect);

        // Darken everything outside the rectangle.
        canvas.drawRect(0, 0, getWidth(), rect.top, shadePaint);
        // The top and bottom bands span the full width, while the side bands stay between the
        // rectangle's top and bottom, so no area is shaded twice.
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, shadePaint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, shadePaint);

        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            float thirdWidth = rect.width() / 3f;
            float thirdHeight = rect.height() / 3f;
            // i = 1 and i = 2 give the two lines at one and two thirds in each direction.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(rect.left + i * thirdWidth, rect.top, rect.left + i * thirdWidth, rect.bottom, guidelinePaint);
                canvas.drawLine(rect.left, rect.top + i * thirdHeight, rect.right, rect.top + i * thirdHeight, guidelinePaint);
            }
        }
        canvas.drawRect(rect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without a picture lets the touch pass on to other views.
        if (bitmap == null || getDrawable() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away mid-gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                // Consuming ACTION_DOWN is what makes the view receive the moves that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveCropRect(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
        }
        // Other actions, such as a second finger going down, go to ImageView unchanged.
        return super.onTouchEvent(event);
    }

    /**
     * Moves the rectangle by the finger's travel since the last event, kept inside the picture.
     */
    private void moveCropRect(float x, float y) {
        Matrix viewToBitmap = new Matrix();
        // A singular matrix, such as one with zero scale before layout, cannot be inverted, and
        // the move is skipped.
        if (!bitmapToView().invert(viewToBitmap)) {
            return;
        }
        // Both the previous and the current position are mapped, so dx and dy come out in bitmap
        // pixels.
        float[] points = {lastX, lastY, x, y};
        viewToBitmap.mapPoints(points);
        float dx = points[2] - points[0];
        float dy = points[3] - points[1];
        // Clamps the travel so no edge leaves the picture. Example: a rectangle from 100 to 900 on
        // a 1000-wide bitmap with dx 150 gives min(150, 100) = 100, and the rectangle becomes 200
        // to 1000.
        dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
        cropRect.offset(dx, dy);
        // Updated after every move, clamped or not, so the next delta starts from the finger and
        // not from the rectangle.
        lastX = x;
        lastY = y;
        invalidate();
    }
}
