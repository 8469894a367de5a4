/*
 * Shows a three-column picker of tattoo sources, with a camera button as an alternative. The
 * picker holds twenty bundled drawable names followed by each device image that MediaStore reports
 * and that exists as a file. The list is filled two seconds after creation on the main thread and
 * pushed to GalleryAdapter through notifyDataSetChanged. A tap or a camera result hands the chosen
 * image to EditPhotoActivity, either as an "imagePath" string extra or as PNG bytes under
 * "bitArray". When Constants.isImageSaved is true, the screen closes itself on resume;
 * HomeActivity clears that flag in its own onResume.
 */
package com.example.tattomaker.activities

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.provider.MediaStore
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.R
import com.example.tattomaker.adapters.GalleryAdapter
import com.example.tattomaker.ads.AdsManager
import com.example.tattomaker.interfaces.ItemClickInterface
import com.example.tattomaker.utils.Constants
import com.example.tattomaker.utils.Utils
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class GalleryActivity : AppCompatActivity(), ItemClickInterface {

    private val TAG = this::class.java.canonicalName

    private lateinit var adapter: GalleryAdapter
    private lateinit var itemClickInterface: ItemClickInterface
    /**
     * Shared with the adapter by reference, so appends here show only after notifyDataSetChanged.
     * Its first twenty entries come from loadLocalImages, which itemClick relies on.
     */
    private val arrayList = ArrayList<File>()

    private var imageUri: Uri? = null
    private val CAMERA_REQUEST = 1221
    /**
     * Request code for the camera intent; onActivityResult only handles results carrying this
     * code.
     */
    val REQUEST_CODE = 200
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        AdsManager.getInstance().loadBanner(this, this, findViewById(R.id.fbBannerGallery))
        initRecyclerView()

        // Loading waits two seconds on the main looper. Any exception while querying, including a
        // null cursor, is caught here, shows a toast and leaves the title unchanged, because the
        // title is set only after getAllImages returns.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            try {
                getAllImages()
                findViewById<TextView>(R.id.titleBar).text = "Chose Photo"
            } catch (e: Exception) {
                Utils.showToast(applicationContext, "Error fetching Images, Try Again")
            }
        }, 2000)

        
        findViewById<ImageView>(R.id.ivCamera).setOnClickListener { 
            capturePhoto()
        }
        findViewById<ImageView>(R.id.ivGalleryBack).setOnClickListener { onBackPressed() }
    }

    private fun initRecyclerView() {
        itemClickInterface = this
        // The adapter holds this activity as its click callback, so taps arrive at itemClick with
        // the adapter position.
        adapter = GalleryAdapter(this, arrayList, itemClickInterface, true)
        findViewById<RecyclerView>(R.id.recyclerViewGallery).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerViewGallery).adapter = adapter

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful capture started by capturePhoto with a non-null result is handled.
        // Without an output URI, the camera app returns a thumbnail Bitmap in the "data" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null
        ) {
            val value: Bitmap = data.extras?.get("data") as Bitmap
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 100 has no effect; the whole encoded thumbnail
            // is carried inside the intent extra.
            value.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val intent = Intent(this, EditPhotoActivity::class.java)
            intent.putExtra("bitArray", stream.toByteArray())
            startActivity(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

    }

    private fun getImageUri(): Uri? {
        val galleryImageUri: Uri?
        try {

            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val mPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + timeStamp + ".jpg"
            galleryImageUri = Uri.fromFile(File(mPath))

        } catch (e: Exception) {
            return null
        }
        return galleryImageUri
    }

    private fun getGallery() {
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA), //only the file path column
            null, //selection
            null, //selection args
            null //sort order
        )!!
        cursor.use {
            while (cursor.moveToNext()) {
                val absolutePathOfImage: String = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))

                arrayList.add(File(absolutePathOfImage))
            }
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Appends the bundled names first, then one File per MediaStore row whose DATA path is an
     * existing regular file; rows whose file is gone are skipped. A null cursor throws on the !!
     * and is handled by the caller in onCreate, and use closes the cursor even if reading fails.
     */
    private fun getAllImages() {
        loadLocalImages()
        var imagePath: String
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)
        val index = cur!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cur.use {
            while (cur.moveToNext()) {
                imagePath = cur.getString(index)

                val file = File(imagePath)
                if (file.isFile) {
                    arrayList.add(file)
                }

            }
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Adds exactly twenty bare names, not real paths. itemClick maps positions 0 to 19 to drawable
     * resources by these names, so adding or removing an entry here shifts that mapping.
     */
    private fun loadLocalImages() {
        arrayList.add(File("girl_1"))
        arrayList.add(File("girl_2"))
        arrayList.add(File("girl_3"))
        arrayList.add(File("girl_4"))
        arrayList.add(File("girl_5"))
        arrayList.add(File("girl_6"))
        arrayList.add(File("girl_7"))
        arrayList.add(File("girl_8"))
        arrayList.add(File("girl_9"))
        arrayList.add(File("girl_10"))
        arrayList.add(File("boyy1"))
        arrayList.add(File("boy2"))
        arrayList.add(File("boy3"))
        arrayList.add(File("boy4"))
        arrayList.add(File("boy5"))
        arrayList.add(File("boy6"))
        arrayList.add(File("boy7"))
        arrayList.add(File("boy8"))
        arrayList.add(File("boy9"))
        arrayList.add(File("boy10"))
    }


    private fun getAllShownImagesPath(activity: Activity): ArrayList<String> {
        val listOfAllImages = ArrayList<String>()
        val uri: Uri
        val cursor: Cursor
        val column_index_data: Int
        val column_index_folder_name: Int
        var pathOfImage: String?
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        var projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        cursor = activity.contentResolver.query(uri, projection, null, null, null)!!
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        while (cursor.moveToNext()) {
            pathOfImage = cursor.getString(column_index_data)
            listOfAllImages.add(pathOfImage)
        }
        return listOfAllImages
    }

    override fun itemClick(position: Int) {
        // Positions 0 to 19 are the bundled names, so they become an android.resource URI into the
        // drawable folder; for example, position 3 gives the name girl_4. Any later position
        // passes the stored MediaStore path unchanged.
        if (position in 0..19) {
            nextActivity("android.resource://com.baba.make.tattoos.pics.names3k19/drawable/" + arrayList[position].path)

        } else {
            nextActivity(arrayList[position].path)

        }
        Log.e(TAG, "itemClick: " + arrayList[position].path)
    }

    /**
     * EditPhotoActivity receives either form, resource URI or file path, under the same
     * "imagePath" key.
     */
    private fun nextActivity(value: String) {
        startActivity(
            Intent(this, EditPhotoActivity::class.java).putExtra(
                "imagePath", value
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // When the flag is true, the gallery closes itself as soon as it is returned to, so the
        // user goes back to the previous screen.
        if (Constants.isImageSaved) {
            onBackPressed()
        }
    }

    /**
     * Starts the system camera with REQUEST_CODE and no output location, so only a thumbnail comes
     * back to onActivityResult.
     */
    fun capturePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, REQUEST_CODE)
    }

}
