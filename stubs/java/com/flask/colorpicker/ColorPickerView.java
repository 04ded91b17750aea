// Stand-in for the QuadFlask colour picker (ColorPickerView): instead of a colour wheel, a row of
// swatches (density hues, then white). Each child is one swatch View whose tag is its colour
// (Integer); tapping it selects that colour, frames the swatch and tells the listeners.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends LinearLayout {

    /** Kept for the callers; the stand-in draws the same swatch row for every type. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private int selectedColor;

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Rebuilds the swatches: {@code density} hues at full saturation, then white. */
    public void setDensity(int density) {
        removeAllViews();
        int count = Math.max(density, 1);
        for (int i = 0; i < count; i++) {
            addSwatch(Color.HSVToColor(new float[]{i * 360f / count, 1f, 1f}));
        }
        addSwatch(Color.WHITE);
        markSelected();
    }

    /** Selects a colour without telling the listeners (it need not be one of the swatches). */
    public void setInitialColor(int color) {
        selectedColor = color;
        markSelected();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    private void addSwatch(final int color) {
        View swatch = new View(getContext());
        swatch.setTag(color);
        int size = dp(40);
        LayoutParams params = new LayoutParams(0, size, 1f);
        params.setMargins(dp(2), dp(2), dp(2), dp(2));
        swatch.setLayoutParams(params);
        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColor = color;
                markSelected();
                for (OnColorSelectedListener listener : listeners) {
                    listener.onColorSelected(color);
                }
            }
        });
        addView(swatch);
    }

    // The selected swatch gets a thick dark frame; the others a thin grey one.
    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            int color = (Integer) swatch.getTag();
            boolean selected = color == selectedColor;
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setStroke(selected ? dp(3) : dp(1), selected ? Color.DKGRAY : Color.LTGRAY);
            swatch.setBackground(background);
            swatch.setSelected(selected);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
