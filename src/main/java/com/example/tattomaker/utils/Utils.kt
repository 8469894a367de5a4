/*
 * Stateless helpers used across the app: showing toasts, extracting a zip archive into a
 * directory, naming and deleting files under external storage, fetching a bitmap from a URL,
 * caching a bitmap as PNG, and building the default color and category lists. The methods share no
 * state and can be called in any order. unzip and loadBitmap catch their errors and signal failure
 * by returning early or returning null, while saveDrawableFile declares IOException and lets it
 * reach the caller.
 */
package com.example.tattomaker.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.example.tattomaker.R
import com.example.tattomaker.models.ColorPickerModel

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object Utils {

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Extracts each entry beneath targetDirectory, creating folders as needed and overwriting
     * existing files. zipFile must be non-null; if it does not exist, zis stays null, the first
     * nextEntry throws inside the try, and nothing is extracted.
     */
    fun unzip(zipFile: File?, targetDirectory: File) {
        var zis: ZipInputStream? = null
        if (zipFile!!.exists())
            zis = ZipInputStream(BufferedInputStream(FileInputStream(zipFile)))

        try {
            var ze: ZipEntry?
            var count: Int
            val buffer = ByteArray(8192)
            // The canonical form resolves '..' and links, so the check below compares real paths.
            val targetPath = targetDirectory.canonicalPath
            while (true) {
                ze = zis!!.nextEntry
                if (ze == null)
                    break
                val file = File(targetDirectory, ze.name)
                val filePath = file.canonicalPath
                // An entry must resolve to the target itself or below it; the added separator
                // stops a sibling such as /out2 from matching target /out. An entry like ../a.txt
                // fails here, and the catch below then ends extraction of all remaining entries.
                if (filePath != targetPath && !filePath.startsWith(targetPath + File.separator))
                    throw SecurityException("Entry is outside the target directory: " + ze.name)
                // Directory entries create themselves, while file entries create their parent,
                // because an archive may list a file before its folder.
                val dir = if (ze.isDirectory) file else file.parentFile
                if (!dir.isDirectory && !dir.mkdirs())
                    throw FileNotFoundException("Failed to ensure directory: " + dir.absolutePath)
                if (ze.isDirectory)
                    continue
                val fout = FileOutputStream(file)
                try {
                    // Reads in 8192-byte chunks; -1 marks the end of this entry, not of the
                    // archive.
                    count = zis.read(buffer)
                    while (count != -1) {
                        fout.write(buffer, 0, count)
                        count = zis.read(buffer)
                    }
                } catch (e: Exception) {
                    // a failed entry is left partially written
                } finally {
                    fout.close()
                }
            }
        } catch (e: Exception) {
            // extraction errors are ignored
        } finally {
            zis?.close()
        }
    }

    /**
     * Returns a path in the Customs folder named from the current time to the minute, or null if
     * the folder cannot be made. The file is not created, and two calls in the same minute return
     * the same path.
     */
    fun getOutputMediaFile(): File? {
        val mediaStorageDir = File(Environment.getExternalStorageDirectory().toString() + "/TattooMaker/Customs/")
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null
        }
        val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm").format(Date())
        val mImageName = "MI_$timeStamp.jpg"
        return File(mediaStorageDir.path + File.separator + mImageName)
    }

    /**
     * Tries a plain delete, then the canonical path, then the plain path again; nothing is
     * returned, so callers must check exists() themselves.
     */
    fun delete(file: File) {
        file.delete()
        if (file.exists()) {
            try {
                file.canonicalFile.delete()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Uses a blocking connection, so it must run off the main thread. Returns null if the URL is
     * null or malformed, the connection fails, or the data cannot be decoded.
     */
    fun loadBitmap(url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        var inputStream: InputStream? = null
        var bis: BufferedInputStream? = null

        try {
            val connection = URL(url).openConnection()
            connection.connect()
            inputStream = connection.getInputStream()
            bis = BufferedInputStream(inputStream!!, 8192)
            bitmap = BitmapFactory.decodeStream(bis)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            try {
                bis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return bitmap
    }

    /**
     * Writes bm as name.png in the cache folder Drawable Images, so name 7 gives 7.png and
     * replaces any earlier file with that name; PNG is lossless, so the quality of 100 is ignored.
     */
    @Throws(IOException::class)
    fun saveDrawableFile(context: Context, bm: Bitmap, name: Int) {
        val file = File(context.cacheDir, "Drawable Images")
        if (!file.exists()) {
            file.mkdirs()
        }
        val fileRes = File(file, "$name.png")
        val fos = FileOutputStream(fileRes)
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
    }

    /**
     * Builds 13 entries in a fixed order. Entry 0 holds a drawable resource id rather than a
     * color, so readers of colorCode must treat index 0 separately; red at index 5 is the one
     * entry marked selected.
     */
    fun loadColors(context: Context): ArrayList<ColorPickerModel> {
        val colorsList = ArrayList<ColorPickerModel>()
        colorsList.add(ColorPickerModel(R.drawable.color_picker, false))
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.blue_color_picker
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.brown_color_picker
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.green_color_picker
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.orange_color_picker
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.red_color_picker
                ), true
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.black
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.red_orange_color_picker
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.sky_blue_color_picker
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.violet_color_picker
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.white
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.yellow_color_picker
                ), false
            )
        )
        colorsList.add(
            ColorPickerModel(
                ContextCompat.getColor(
                    context,
                    R.color.yellow_green_color_picker
                ), false
            )
        )
        return colorsList
    }

    /**
     * Returns eight category names in display order; Customs matches the folder that
     * getOutputMediaFile writes to.
     */
    fun loadCategoriesList(): ArrayList<String> {
        val categoriesList = ArrayList<String>()
        categoriesList.add("Customs")
        categoriesList.add("General")
        categoriesList.add("Flowers")
        categoriesList.add("Art")
        categoriesList.add("Human")
        categoriesList.add("Animals")
        categoriesList.add("Birds")
        categoriesList.add("Skull")
        return categoriesList
    }
}
