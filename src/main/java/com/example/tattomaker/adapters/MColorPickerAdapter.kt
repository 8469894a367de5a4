package com.example.tattomaker.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.R
import com.example.tattomaker.interfaces.ItemClickInterface
import com.example.tattomaker.models.ColorPickerModel

/**
 * One swatch per colour. Position 0 holds a drawable id (Utils.loadColors) and shows that
 * drawable; a dark frame marks the selected swatch.
 */
class MColorPickerAdapter(
    private val context: Context,
    private val colorsList: ArrayList<ColorPickerModel>,
    private val itemClickInterface: ItemClickInterface
) : RecyclerView.Adapter<MColorPickerAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false) as ImageView)

    override fun getItemCount() = colorsList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = colorsList[position]
        if (position == 0) {
            holder.imageView.setImageResource(model.colorCode)
        } else {
            holder.imageView.setImageDrawable(ColorDrawable(model.colorCode))
        }
        holder.imageView.setBackgroundColor(if (model.isSelected) Color.DKGRAY else Color.TRANSPARENT)
        holder.imageView.setOnClickListener { itemClickInterface.itemClick(holder.adapterPosition) }
    }
}
