package com.example.tattomaker.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.R
import com.example.tattomaker.interfaces.ItemClickInterface

/**
 * One image cell per tattoo drawable. The Boolean is taken as TattoosFragment passes it; nothing
 * reads it.
 */
class TattoosAdapter(
    private val context: Context,
    private val tattoosList: ArrayList<Drawable>,
    private val itemClickInterface: ItemClickInterface,
    isLocked: Boolean
) : RecyclerView.Adapter<TattoosAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false) as ImageView)

    override fun getItemCount() = tattoosList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.imageView.setImageDrawable(tattoosList[position])
        holder.imageView.setOnClickListener { itemClickInterface.itemClick(holder.adapterPosition) }
    }
}
