package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Shape pattern grid: round nodes, filled once touched.
 */
public class Lock9View extends NineNodeView {

    public interface PatternCallback {
        void onPatternComplete(String pattern);
    }

    private PatternCallback callBack;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(Color.rgb(0, 188, 212));
    }

    public void setCallBack(PatternCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    void drawNode(Canvas canvas, float cx, float cy, float radius, boolean isTouched) {
        if (isTouched) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
        }
        ringPaint.setStrokeWidth(radius / 8f);
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }

    @Override
    void onPatternDone(String pattern) {
        if (callBack != null) {
            callBack.onPatternComplete(pattern);
        }
    }
}
