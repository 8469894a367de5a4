/*
 * Callback that receives the position of a clicked list item.
 */
package com.example.tattomaker.interfaces

interface ItemClickInterface {

    fun itemClick(position: Int)
}
