// Stand-in for the colour picker library (not served by any registry here): red, green and blue
// sliders and an OK button that hands the colour to OnColorPickedListener.
package com.azeesoft.lib.colorpicker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar

/**
 * Shows three 0–255 RGB sliders and an OK button that passes the opaque colour and its #RRGGBB hex
 * to the listener, then dismisses.
 */
class ColorPickerDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    interface OnColorPickedListener {
        fun onColorPicked(color: Int, hexVal: String?)
    }

    private var onColorPickedListener: OnColorPickedListener? = null
    private val sliders = List(3) { SeekBar(context).apply { max = 255 } }
    private val okButton = Button(context).apply { text = "OK" }

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        sliders.forEach { layout.addView(it) }
        layout.addView(okButton)
        setContentView(layout)
        okButton.setOnClickListener {
            val color = Color.rgb(sliders[0].progress, sliders[1].progress, sliders[2].progress)
            onColorPickedListener?.onColorPicked(color, String.format("#%06X", color and 0xFFFFFF))
            dismiss()
        }
    }

    fun setOnColorPickedListener(listener: OnColorPickedListener) {
        onColorPickedListener = listener
    }

    companion object {
        fun createColorPickerDialog(context: Context, themeResId: Int) = ColorPickerDialog(context, themeResId)
    }
}
