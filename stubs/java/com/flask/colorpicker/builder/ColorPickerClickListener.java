// Stand-in for the QuadFlask colour picker (ColorPickerClickListener): the dialog's positive
// button hands it the selected colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
