/*
 * Binds colour swatches over ColorPickerModel entries. colorCode means a drawable resource id at
 * position 0 and an ARGB colour at every other position.
 */
package com.example.tattomaker.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.example.tattomaker.R
import com.example.tattomaker.interfaces.ItemClickInterface
import com.example.tattomaker.models.ColorPickerModel

/**
 * One swatch per colour. Position 0 holds a drawable id (Utils.loadColors) and shows that
 * drawable; a dark frame marks the selected swatch.
 */
class MColorPickerAdapter(
    context: Context,
    private val colorsList: ArrayList<ColorPickerModel>,
    itemClickInterface: ItemClickInterface
) : ImageAdapter(context, R.layout.item_color, itemClickInterface) {

    override fun getItemCount() = colorsList.size

    override fun bind(imageView: ImageView, position: Int) {
        val model = colorsList[position]
        // In DrawTest, tapping position 0 opens a colour dialog, while tapping position 2 sets the
        // brush colour directly.
        if (position == 0) {
            imageView.setImageResource(model.colorCode)
        } else {
            imageView.setImageDrawable(ColorDrawable(model.colorCode))
        }
        // This adapter only shows isSelected and never changes it. The caller must update the
        // models and rebind. DrawTest finds the selected swatch by counting DKGRAY backgrounds.
        imageView.setBackgroundColor(if (model.isSelected) Color.DKGRAY else Color.TRANSPARENT)
    }
}
