/*
 * Robolectric tests of EditPhotoActivity opened on the bundled boy3 drawable. They cover adding a
 * tattoo from the pager, the round trip through DrawActivity and saving. Extension members look up
 * views on a given editor. tattoos(page) reaches a pager page through the fragment tag that
 * FragmentPagerAdapter assigns. Files the tests put under the app's external Downloads folders
 * show up in the screens that read those folders.
 */
package com.example.tattomaker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.activities.EditPhotoActivity
import com.example.tattomaker.activities.GalleryActivity
import com.example.tattomaker.activities.HomeActivity
import com.example.tattomaker.utils.Constants
import ja.burhanrashid52.photoeditor.PhotoEditorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPhotoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The folder the editor's first pager page lists as saved tattoos.
     */
    private val tattoosDir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/Tattoos")!!

    private fun openEditor() = Robolectric.buildActivity(EditPhotoActivity::class.java,
        Intent().putExtra("imagePath", "android.resource://${app.packageName}/drawable/boy3")).setup().get()

    private val EditPhotoActivity.photo get() = findViewById<PhotoEditorView>(R.id.editPhotoEditorView)

    /** The tattoo grid of category [page] of Utils.loadCategoriesList(). */
    private fun EditPhotoActivity.tattoos(page: Int) = supportFragmentManager
        .findFragmentByTag("android:switcher:${R.id.tattoosViewPager}:$page")!!.view!!
        .findViewById<RecyclerView>(R.id.recyclerViewTattoo)

    @Test
    fun aTappedAssetTattooGoesOnThePhotoAndCustomsListsSavedTattoos() {
        // The path is relative to the module directory the tests run from. Page 0 then lists this
        // single copy, and page 1, General, holds its two bundled assets.
        File("src/main/assets/General/tattoo_1.png").copyTo(File(tattoosDir, "mine.png"))
        val editor = openEditor()
        assertEquals(1, editor.tattoos(0).adapter!!.itemCount)
        val general = editor.tattoos(1)
        assertEquals(2, general.adapter!!.itemCount)
        val views = editor.photo.childCount
        general.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Each tapped tattoo adds exactly one child view to the PhotoEditorView.
        assertEquals(views + 1, editor.photo.childCount)
    }

    @Test
    fun drawGetsThePictureAndItsResultReplacesThePhoto() {
        val editor = openEditor()
        val views = editor.photo.childCount
        editor.tattoos(1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        editor.findViewById<View>(R.id.ivEditDraw).performClick()
        idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null }
        val draw = shadowOf(editor).nextStartedActivityForResult
        // The draw intent must point to a file that already exists, not carry the picture itself.
        assertTrue(File(draw.intent.getStringExtra("imagePath")!!).isFile)

        val drawn = File(editor.cacheDir, "drawn.png")
        // A 7 by 5 bitmap, so its width proves it became the source.
        drawn.outputStream().use { Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(editor).receiveResult(draw.intent, Activity.RESULT_OK, Intent().putExtra("BitmapImage", drawn.path))
        assertEquals(7, (editor.photo.source.drawable as BitmapDrawable).bitmap.width)
        // The tattoo view added above is gone, so the count is back to where it started.
        assertEquals(views, editor.photo.childCount)
    }

    @Test
    fun saveWritesThePhotoAndTheGalleryThenCloses() {
        // GalleryActivity is paused under the editor, as it would be when it opened the editor
        // itself.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java).setup().pause()
        val editor = openEditor()
        editor.findViewById<View>(R.id.ivEditSave).performClick()
        idleUntil { editor.isFinishing }
        // This is the Android 10 and later folder used by save().
        val saved = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/TattooMaker")!!.listFiles()!!
        assertTrue(saved.single().name.endsWith(".png"))
        assertTrue(Constants.isImageSaved)

        gallery.resume()
        // On resume the gallery sees the saved flag and finishes.
        assertTrue(gallery.get().isFinishing)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertFalse(Constants.isImageSaved)
    }
}
