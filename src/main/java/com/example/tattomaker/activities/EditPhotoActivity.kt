/*
 * Loads a photo into a PhotoEditorView, shows a pager of tattoo categories under it, and turns the
 * editor's flattened picture into a hand-off file for drawing or a saved PNG. onCreate sets the
 * source image before it builds mPhotoEditor. Every later action goes through mPhotoEditor. draw()
 * and save() both call saveAsBitmap and do their work in its callback. DRAW_REQUEST is shared by
 * draw() and onActivityResult, which swaps the returned picture in as the new source.
 */
package com.example.tattomaker.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.tattomaker.R
import com.example.tattomaker.fragments.TattoosFragment
import com.example.tattomaker.utils.Constants
import com.example.tattomaker.utils.Utils
import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import java.io.File
import java.io.FileOutputStream

/**
 * Puts tattoos on the photo handed in as "imagePath" (a URI or file path) or "bitArray" (PNG
 * bytes), hands it to DrawActivity, and saves it where MyPhotosActivity lists "Photos".
 */
class EditPhotoActivity : AppCompatActivity() {

    private lateinit var photoEditorView: PhotoEditorView
    private lateinit var mPhotoEditor: PhotoEditor
    /**
     * Used both as the request code and as the cache file name. draw() passes it to
     * Utils.saveDrawableFile and then opens cacheDir/Drawable Images/300.png, so the two must name
     * the same file.
     */
    private val DRAW_REQUEST = 300

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_photo)
        photoEditorView = findViewById(R.id.editPhotoEditorView)

        // imagePath wins when both extras are present. With neither, the source keeps whatever the
        // layout gives it.
        val imagePath = intent.getStringExtra("imagePath")
        if (imagePath != null) {
            photoEditorView.source.setImageURI(Uri.parse(imagePath))
        } else {
            // The whole array is decoded, from offset 0 to bytes.size.
            intent.getByteArrayExtra("bitArray")?.let { showPhoto(it) }
        }
        mPhotoEditor = PhotoEditor.Builder(this, photoEditorView).build()

        // Page i of the pager shows categories[i], so the count and the titles come from the same
        // list.
        val categories = Utils.loadCategoriesList()
        findViewById<ViewPager>(R.id.tattoosViewPager).adapter =
            object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = categories.size
                // A page's fragment is made only when the pager first needs that position.
                // FragmentPagerAdapter keeps and reuses it after that.
                override fun getItem(position: Int): Fragment = TattoosFragment(categories[position])
                override fun getPageTitle(position: Int) = categories[position]
            }

        findViewById<ImageView>(R.id.ivEditBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.ivEditDraw).setOnClickListener { draw() }
        findViewById<ImageView>(R.id.ivEditSave).setOnClickListener { save() }
    }

    /**
     * TattoosFragment calls this with the tapped tattoo; PhotoEditor lets it be moved and scaled.
     */
    fun callFromFragment(drawable: Drawable) {
        // The drawable must be a BitmapDrawable. Any other Drawable type fails this cast with a
        // ClassCastException.
        mPhotoEditor.addImage((drawable as BitmapDrawable).bitmap)
    }

    private fun showPhoto(bytes: ByteArray) {
        photoEditorView.source.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    /**
     * The current picture goes to DrawActivity as a file, which puts it in edit mode.
     */
    private fun draw() {
        // saveAsBitmap delivers the photo and its added tattoos as one bitmap in a later callback,
        // which is why the tests idle the main looper and wait.
        mPhotoEditor.saveAsBitmap(object : OnSaveBitmap {
            override fun onBitmapReady(saveBitmap: Bitmap) {
                Utils.saveDrawableFile(this@EditPhotoActivity, saveBitmap, DRAW_REQUEST)
                val file = File(cacheDir, "Drawable Images/$DRAW_REQUEST.png")
                startActivityForResult(
                    Intent(this@EditPhotoActivity, DrawActivity::class.java).putExtra("imagePath", file.path),
                    DRAW_REQUEST
                )
            }
        })
    }

    /**
     * DrawActivity returns the path of the drawn picture, which already holds the tattoos, so the
     * added views are cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringExtra("BitmapImage")
        // A cancelled result, a different request code or a missing path all leave the photo and
        // its tattoos untouched.
        if (requestCode == DRAW_REQUEST && resultCode == RESULT_OK && path != null) {
            photoEditorView.source.setImageBitmap(BitmapFactory.decodeFile(path))
            // The returned bitmap already has the tattoos drawn in. Without this clear they would
            // show twice, once baked in and once as movable views.
            mPhotoEditor.clearAllViews()
        }
    }

    /**
     * Writes the picture into the folder that MyPhotosActivity lists for "Photos"; the saved flag
     * makes GalleryActivity close itself on return.
     */
    private fun save() {
        // From Android 10 the picture goes to the app's own external Downloads/TattooMaker folder.
        // Older versions use Constants.mainDirectory/MyPhotos.
        val photosDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/TattooMaker")!!
        } else {
            File(Constants.mainDirectory + "/MyPhotos")
        }
        // The folder must exist before the FileOutputStream below can create a file in it. If it
        // is already there, nothing changes.
        photosDir.mkdirs()
        mPhotoEditor.saveAsBitmap(object : OnSaveBitmap {
            override fun onBitmapReady(saveBitmap: Bitmap) {
                // The name is the current time in milliseconds. use closes the stream even if
                // compress throws.
                FileOutputStream(File(photosDir, "${System.currentTimeMillis()}.png")).use {
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                // HomeActivity sets this back to false on setup, as EditPhotoTest checks.
                Constants.isImageSaved = true
                Utils.showToast(this@EditPhotoActivity, "Photo saved")
                finish()
            }
        })
    }
}
