/*
 * Draws each grid node as a rounded square: translucent white at rest, orange once touched, with a
 * white outline whose width scales with the node. Touch tracking and pattern building come from
 * NineNodeView. A finished pattern goes to a ButtonPatternCallback only if one is set.
 */
package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Button pattern grid: rounded-square buttons that change colour once touched.
 */
public class Button9LockView extends NineNodeView {

    public interface ButtonPatternCallback {
        void onPatternComplete(String pattern);
    }

    /**
     * Null until setCallBack is called; patterns finished before then are dropped.
     */
    private ButtonPatternCallback callBack;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint touchedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF buttonRect = new RectF();

    public Button9LockView(Context context) {
        this(context, null);
    }

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 102 out of 255 makes the resting fill about 40% opaque white.
        normalPaint.setColor(Color.argb(102, 255, 255, 255));
        touchedPaint.setColor(Color.rgb(255, 152, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCallBack(ButtonPatternCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    void drawNode(Canvas canvas, float cx, float cy, float radius, boolean isTouched) {
        // A square with sides of 2*radius, centred on the node; a single RectF is reused so
        // drawing allocates nothing.
        buttonRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The corner radius is a third of the half-side, so a node radius of 30 gives 10 px
        // corners.
        float corner = radius / 3f;
        canvas.drawRoundRect(buttonRect, corner, corner, isTouched ? touchedPaint : normalPaint);
        // The stroke is set on each draw because the radius is known only here; a radius of 30
        // gives a 3 px border.
        borderPaint.setStrokeWidth(radius / 10f);
        canvas.drawRoundRect(buttonRect, corner, corner, borderPaint);
    }

    @Override
    void onPatternDone(String pattern) {
        if (callBack != null) {
            callBack.onPatternComplete(pattern);
        }
    }
}
