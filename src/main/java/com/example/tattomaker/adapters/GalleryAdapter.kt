package com.example.tattomaker.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.R
import com.example.tattomaker.interfaces.ItemClickInterface
import java.io.File

/**
 * One image cell per file. With isGallery, positions 0..19 are GalleryActivity's bundled drawable
 * names, shown from resources; every other entry is a file on disk.
 */
class GalleryAdapter(
    private val context: Context,
    private val arrayList: ArrayList<File>,
    private val itemClickInterface: ItemClickInterface,
    private val isGallery: Boolean
) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false) as ImageView)

    override fun getItemCount() = arrayList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val path = arrayList[position].path
        if (isGallery && position in 0..19) {
            holder.imageView.setImageURI(Uri.parse("android.resource://${context.packageName}/drawable/$path"))
        } else {
            holder.imageView.setImageDrawable(Drawable.createFromPath(path))
        }
        holder.imageView.setOnClickListener { itemClickInterface.itemClick(holder.adapterPosition) }
    }
}
