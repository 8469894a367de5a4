/*
 * Holds one palette color value and whether it is currently selected.
 */
package com.example.tattomaker.models

class ColorPickerModel(val colorCode: Int, var isSelected: Boolean) {

}
