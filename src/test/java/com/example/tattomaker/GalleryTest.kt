/*
 * Robolectric tests of GalleryActivity with a fake media store. MediaStoreAnswering is registered
 * under MediaStore's authority and answers every query with a fixed cursor, or with null. The
 * activity lists images after a delay, so each test advances the main looper by two seconds before
 * checking. Taps are followed into EditPhotoActivity by building it from the started intent and
 * reading the photo it shows.
 */
package com.example.tattomaker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.activities.EditPhotoActivity
import com.example.tattomaker.activities.GalleryActivity
import ja.burhanrashid52.photoeditor.PhotoEditorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The device's media store, answering every query with these rows; null is a failed query. */
class MediaStoreAnswering(private val rows: Cursor?) : ContentProvider() {
    /**
     * Returning true tells the framework the provider is ready for queries.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?) = rows
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {
    private val gallery = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()

    /**
     * Moves Robolectric's clock forward, so delayed posts run without real waiting.
     */
    private fun afterTheDelay() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun photoInEditor(intent: Intent) = Robolectric.buildActivity(EditPhotoActivity::class.java, intent)
        .setup().get().findViewById<PhotoEditorView>(R.id.editPhotoEditorView).source.drawable

    @Test
    fun listsBundledPhotosThenDeviceImagesAndOpensTheTappedOne() {
        // Only the file's existence matters to the listing, so one byte is enough.
        val image = File(gallery.cacheDir, "device.png").apply { writeBytes(byteArrayOf(1)) }
        val rows = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA))
        rows.addRow(arrayOf(image.path))
        // This row names a file that does not exist, so the gallery must leave it out.
        rows.addRow(arrayOf(File(gallery.cacheDir, "gone.png").path))
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, MediaStoreAnswering(rows))
        afterTheDelay()

        assertEquals("Chose Photo", gallery.findViewById<TextView>(R.id.titleBar).text)
        val grid = gallery.findViewById<RecyclerView>(R.id.recyclerViewGallery)
        // 21 = the 20 bundled photos + device.png. gone.png is skipped.
        assertEquals(21, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val bundled = shadowOf(gallery).nextStartedActivity
        assertEquals("android.resource://${gallery.packageName}/drawable/girl_1", bundled.getStringExtra("imagePath"))
        assertNotNull(photoInEditor(bundled))
        // Position 20 is the first device image, right after the bundled ones.
        gallery.itemClick(20)
        assertEquals(image.path, shadowOf(gallery).nextStartedActivity.getStringExtra("imagePath"))
    }

    @Test
    fun aFailedQueryShowsTheErrorToast() {
        // A null cursor stands for a failed query.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, MediaStoreAnswering(null))
        afterTheDelay()
        assertEquals("Error fetching Images, Try Again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCameraPhotoReachesTheEditor() {
        gallery.findViewById<View>(R.id.ivCamera).performClick()
        val capture = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        // The camera returns its picture as a Bitmap in the data extra.
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        // The editor shows the same 8 by 6 picture the camera returned.
        assertEquals(8, photoInEditor(shadowOf(gallery).nextStartedActivity).intrinsicWidth)
    }
}
