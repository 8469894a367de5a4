/*
 * Process-wide mutable globals: the external storage folder path plus image-saved and image-locked
 * flags.
 */
package com.example.tattomaker.utils

import android.os.Environment

class Constants {

    companion object {

        var mainDirectory = Environment.getExternalStorageDirectory().path + "/TattooMaker/"
        var isImageSaved: Boolean = false
        var isImageLocked = true
    }
}
