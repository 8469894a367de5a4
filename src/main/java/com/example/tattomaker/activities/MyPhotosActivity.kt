/*
 * Lists the files of one saved-images folder in a two-column grid and opens a tapped file in an
 * external image viewer. The "type" extra picks the folder: "Photos" selects the photos folder,
 * and any other value, including a missing extra, selects the other one. The folder is read once,
 * during creation, after the adapter is attached.
 */
package com.example.tattomaker.activities

import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.R
import com.example.tattomaker.adapters.GalleryAdapter
import com.example.tattomaker.interfaces.ItemClickInterface
import com.example.tattomaker.utils.Constants
import com.example.tattomaker.utils.ItemOffsetDecoration
import java.io.File

class MyPhotosActivity : AppCompatActivity(), ItemClickInterface {


    private lateinit var galleryAdapter: GalleryAdapter
    private val arrayList = ArrayList<File>()
    private var fileType: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_photos_actvivity)
        // A missing extra becomes the string "null", which falls to the non-Photos folder.
        fileType = intent.getStringExtra("type").toString()
        initRecyclerview()
    }

    private fun initRecyclerview() {
        galleryAdapter = GalleryAdapter(this, arrayList, this, false)
        findViewById<RecyclerView>(R.id.myPhotosRecyclerview).layoutManager = GridLayoutManager(this, 2)
        val itemDecoration = ItemOffsetDecoration(this, R.dimen.my_value)
        findViewById<RecyclerView>(R.id.myPhotosRecyclerview).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.myPhotosRecyclerview).adapter = galleryAdapter
        loadFiles()
    }

    private fun loadFiles() {
        // From Android 10 the folders are app-specific ones under Downloads, taken from
        // getExternalFilesDir; earlier versions use subfolders of Constants.mainDirectory.
        val fileDirectory: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val cw = ContextWrapper(baseContext)
            val directory: File? = if (fileType == "Photos") cw.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/TattooMaker")
            else cw.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/Tattoos")
            directory.toString()
        } else {
            if (fileType == "Photos") Constants.mainDirectory + "/MyPhotos"
            else Constants.mainDirectory + "/Customs"
        }

        // If the directory is missing or unreadable, listFiles returns null, the !! throws and the
        // empty catch leaves the grid empty. File.listFiles gives no guaranteed order.
        try {
            val listFiles: Array<File> = File(fileDirectory).listFiles()!!
            for (i in listFiles.indices) {
                arrayList.add(listFiles[i])
            }
        } catch (e: Exception) {
        }
        galleryAdapter.notifyDataSetChanged()
    }

    override fun itemClick(position: Int) {
        val file = arrayList[position]
        // The authority must match a FileProvider declared as the package name plus .provider
        // whose paths cover this file, or getUriForFile throws. The read grant lets the viewer
        // open the content URI.
        val uri: Uri? = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        startActivity(intent)

    }

}
