// Stand-in for the QuadFlask colour picker (OnColorSelectedListener): told each time the user
// taps a colour swatch.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
