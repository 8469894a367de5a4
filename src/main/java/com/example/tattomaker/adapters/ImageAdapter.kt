/*
 * Subclasses supply the item count and fill one ImageView per position. This base inflates the
 * cell and wires its tap, so every grid and swatch row reports taps the same way.
 */
package com.example.tattomaker.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.interfaces.ItemClickInterface

/**
 * What the app's grids and swatch rows share: one ImageView cell per item, whose tap calls
 * itemClick with its position.
 */
abstract class ImageAdapter(
    private val context: Context,
    @LayoutRes private val cellLayout: Int,
    private val itemClickInterface: ItemClickInterface
) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    abstract fun bind(imageView: ImageView, position: Int)

    /**
     * The root of cellLayout must itself be an ImageView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(cellLayout, parent, false) as ImageView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bind(holder.imageView, position)
        /**
         * The position is read when the tap happens, not when the cell is bound, so a reused or
         * moved cell reports where it sits now. It is RecyclerView.NO_POSITION (-1) if the item
         * has gone. Each bind replaces the previous listener.
         */
        holder.imageView.setOnClickListener { itemClickInterface.itemClick(holder.adapterPosition) }
    }
}
