/*
 * Callback contract for reacting to a single tap on an image.
 */
package com.example.tattomaker.interfaces

interface ImageViewTapInterface {

    fun singleTap()
}
