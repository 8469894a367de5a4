package com.example.tattomaker.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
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
    itemClickInterface: ItemClickInterface,
    private val isGallery: Boolean
) : ImageAdapter(context, R.layout.item_image, itemClickInterface) {

    override fun getItemCount() = arrayList.size

    override fun bind(imageView: ImageView, position: Int) {
        val path = arrayList[position].path
        // The range 0..19 must match the number of bundled names GalleryActivity puts first. With
        // isGallery false, every position, 0..19 included, is read as a file on disk.
        if (isGallery && position in 0..19) {
            imageView.setImageURI(Uri.parse("android.resource://${context.packageName}/drawable/$path"))
        } else {
            imageView.setImageDrawable(Drawable.createFromPath(path))
        }
    }
}
