/*
 * Shows the given tattoo drawables in the shared image cell, in list order. A tap's position is an
 * index into tattoosList, which is how the caller finds the chosen drawable.
 */
package com.example.tattomaker.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.example.tattomaker.R
import com.example.tattomaker.interfaces.ItemClickInterface

/**
 * One image cell per tattoo drawable. The Boolean is taken as TattoosFragment passes it; nothing
 * reads it.
 */
class TattoosAdapter(
    context: Context,
    private val tattoosList: ArrayList<Drawable>,
    itemClickInterface: ItemClickInterface,
    isLocked: Boolean
) : ImageAdapter(context, R.layout.item_image, itemClickInterface) {

    override fun getItemCount() = tattoosList.size

    override fun bind(imageView: ImageView, position: Int) = imageView.setImageDrawable(tattoosList[position])
}
