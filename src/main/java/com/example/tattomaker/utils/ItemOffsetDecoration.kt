/*
 * Reads the dimension once, at construction, as whole pixels for the screen density. It then
 * returns that value on all four sides of every item.
 */
package com.example.tattomaker.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the same offset round every item of a grid.
 */
class ItemOffsetDecoration(context: Context, @DimenRes itemOffsetId: Int) : RecyclerView.ItemDecoration() {

    private val itemOffset = context.resources.getDimensionPixelSize(itemOffsetId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring cells each add their own offset. The gap between two cells is therefore
        // twice itemOffset, while the grid's outer edges get it once.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset)
    }
}
