package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The 3x3 pattern grid shared by Lock9View, Button9LockView and PhotoLock9View. A gesture is the
 * nodes the finger enters, each once, in touch order; on finger up it is reported as the node
 * digits "1"-"9" (row-major) and the grid clears for the next try. Subclasses draw the nodes and
 * pass the pattern to their own callback type.
 */
abstract class NineNodeView extends View {

    private static final int DEFAULT_SIZE_DP = 300;

    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private final boolean[] touched = new boolean[9];
    private final ArrayList<Integer> touchOrder = new ArrayList<>();
    private float nodeRadius;
    private float fingerX, fingerY;
    private boolean drawing = false;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    NineNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.argb(200, 255, 255, 255));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(Color.rgb(0, 188, 212));
    }

    /**
     * Draws one node centred at cx, cy within radius: a ring, filled once touched.
     */
    void drawNode(Canvas canvas, float cx, float cy, float radius, boolean isTouched) {
        if (isTouched) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
        }
        ringPaint.setStrokeWidth(radius / 8f);
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }

    /**
     * Hands a finished gesture to the subclass's callback.
     */
    abstract void onPatternDone(String pattern);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is the largest square that fits between the paddings, centred.
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        float cell = Math.min(width, height) / 3f;
        float left = getPaddingLeft() + (width - 3 * cell) / 2f;
        float top = getPaddingTop() + (height - 3 * cell) / 2f;
        for (int i = 0; i < 9; i++) {
            centerX[i] = left + cell * (i % 3 + 0.5f);
            centerY[i] = top + cell * (i / 3 + 0.5f);
        }
        nodeRadius = cell * 0.3f;
        linePaint.setStrokeWidth(nodeRadius / 4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i < touchOrder.size(); i++) {
            int from = touchOrder.get(i - 1);
            int to = touchOrder.get(i);
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], linePaint);
        }
        if (drawing && !touchOrder.isEmpty()) {
            int last = touchOrder.get(touchOrder.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], fingerX, fingerY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            drawNode(canvas, centerX[i], centerY[i], nodeRadius, touched[i]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the lock pager from taking the gesture; the click lets the lock screen
                // switch its paging off.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                performClick();
                clearPattern();
                drawing = true;
                addNodeAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    moveTo(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                String pattern = getPattern();
                clearPattern();
                if (pattern.length() > 0) {
                    onPatternDone(pattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Follows the straight line from the last finger point, so a node the finger crossed between
     * two move events is not skipped.
     */
    private void moveTo(float x, float y) {
        float fromX = fingerX;
        float fromY = fingerY;
        double length = Math.hypot(x - fromX, y - fromY);
        int steps = nodeRadius > 0 ? (int) Math.ceil(length / (nodeRadius / 2f)) : 1;
        for (int i = 1; i <= steps; i++) {
            addNodeAt(fromX + (x - fromX) * i / steps, fromY + (y - fromY) * i / steps);
        }
    }

    private void addNodeAt(float x, float y) {
        fingerX = x;
        fingerY = y;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            if (!touched[i] && dx * dx + dy * dy <= nodeRadius * nodeRadius) {
                touched[i] = true;
                touchOrder.add(i);
            }
        }
        invalidate();
    }

    private String getPattern() {
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < touchOrder.size(); i++) {
            pattern.append(touchOrder.get(i) + 1);
        }
        return pattern.toString();
    }

    private void clearPattern() {
        touchOrder.clear();
        for (int i = 0; i < 9; i++) {
            touched[i] = false;
        }
        drawing = false;
        invalidate();
    }
}
