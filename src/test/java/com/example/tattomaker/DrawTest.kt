/*
 * Robolectric tests that drive DrawActivity through its buttons, swatch rows, seek bar and text
 * editor dialog. They check the outcome on the DrawingView's pixels or its current ShapeBuilder.
 * Native graphics mode makes strokes really render, so middlePixel can read colours. Each test
 * starts from a DrawActivity opened with an empty intent, and one test replaces it with an editor
 * opened on a file. idleUntil also serves EditPhotoTest's waits for PhotoEditor's asynchronous
 * saves.
 */
package com.example.tattomaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.activities.DrawActivity
import com.example.tattomaker.fragments.TextEditorDialogFragment
import ja.burhanrashid52.photoeditor.DrawingView
import ja.burhanrashid52.photoeditor.PhotoEditorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.random.Random

/** PhotoEditor hands saved pictures over on the main looper. */
fun idleUntil(done: () -> Boolean) {
    // Runs pending main-looper work up to 100 times with 20 ms pauses, about two seconds in all,
    // and returns as soon as done() holds. On timeout it returns quietly, so the caller's next
    // assertion is what fails.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The pause gives background work time to post its result back to the main looper.
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    private var draw = open(Intent())

    private fun open(intent: Intent) = Robolectric.buildActivity(DrawActivity::class.java, intent).setup().get()
    private val photo get() = draw.findViewById<PhotoEditorView>(R.id.photoEditorView)
    /**
     * single() requires exactly one DrawingView among the editor's children. With none or two it
     * throws.
     */
    private val brush get() = (0 until photo.childCount).map { photo.getChildAt(it) }.filterIsInstance<DrawingView>().single()
    private fun click(id: Int) = draw.findViewById<View>(id).performClick()
    private fun color(id: Int) = ContextCompat.getColor(draw, id)

    private fun strokeAcrossTheMiddle() {
        // The stroke runs along half height from x=10 to width-10, so it always crosses the pixel
        // that middlePixel reads.
        val y = brush.height / 2f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to brush.width / 2f,
            MotionEvent.ACTION_MOVE to brush.width - 10f, MotionEvent.ACTION_UP to brush.width - 10f)
            .forEach { (action, x) -> brush.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)) }
    }

    /** The colour in the middle of the drawing. */
    private fun middlePixel(): Int {
        // Only the DrawingView is drawn, not the photo, so an undone stroke reads as transparent.
        val picture = Bitmap.createBitmap(brush.width, brush.height, Bitmap.Config.ARGB_8888)
        brush.draw(Canvas(picture))
        return picture.getPixel(brush.width / 2, brush.height / 2)
    }

    /** Positions of the swatches drawn as selected. */
    private fun marked(swatches: RecyclerView): List<Int> {
        // Lets the rebinding that follows a tap reach the views before their backgrounds are read.
        shadowOf(Looper.getMainLooper()).idle()
        // Only attached children are checked. Each background must be the ColorDrawable that
        // MColorPickerAdapter sets.
        return (0 until swatches.childCount).filter { (swatches.getChildAt(it).background as ColorDrawable).color == Color.DKGRAY }
    }

    @Test
    fun aBrushAfterTheEraserDrawsAndUndoRedoTakeTheStroke() {
        // Choosing a brush after the eraser must leave eraser mode. Otherwise the stroke would not
        // show in red.
        click(R.id.ivEraser)
        click(R.id.ivBrush5)
        assertEquals(25f, brush.currentShapeBuilder.shapeSize)
        strokeAcrossTheMiddle()
        // Red is the brush colour a fresh DrawActivity starts with.
        assertEquals(color(R.color.red_color_picker), middlePixel())
        click(R.id.ivUndo)
        assertEquals(Color.TRANSPARENT, middlePixel())
        click(R.id.ivRedo)
        assertEquals(color(R.color.red_color_picker), middlePixel())
    }

    @Test
    fun presetAndPickedColoursAndOpacitySetTheBrush() {
        val swatches = draw.findViewById<RecyclerView>(R.id.colorRecyclerView)
        swatches.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf(2), marked(swatches))
        assertEquals(color(R.color.brown_color_picker), brush.currentShapeBuilder.shapeColor)

        // Position 0 opens a picker dialog. Pressing OK without changing anything gives black.
        swatches.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val ok = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT)
        ok.single().performClick()
        assertEquals(Color.BLACK, brush.currentShapeBuilder.shapeColor)

        // 102 is 40% of 255: progress 40 on a 0..100 bar becomes 40 * 255 / 100 = 102 alpha.
        draw.findViewById<SeekBar>(R.id.verticalSeekBar).progress = 40
        assertEquals(102, brush.currentShapeBuilder.shapeOpacity)
    }

    private fun editText(textView: View, label: TextView, newText: String) {
        // Calls the listener directly, which stands for the long press on the text.
        draw.onEditTextChangeListener(textView, label.text.toString(), label.currentTextColor)
        shadowOf(Looper.getMainLooper()).idle()
        val editor = draw.supportFragmentManager.findFragmentByTag(TextEditorDialogFragment.TAG)!!.view!!
        val input = editor.findViewById<EditText>(R.id.add_text_edit_text)
        // The dialog opens with the label's current colour.
        assertEquals(label.currentTextColor, input.currentTextColor)
        input.setText(newText)
        val swatches = editor.findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)
        swatches.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(1), marked(swatches))
        editor.findViewById<View>(R.id.add_text_done_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun textEditAppliesTextAndColourAndEmptyTextChangesNothing() {
        click(R.id.ivText)
        // The text view is the newest child, so it sits last.
        val textView = photo.getChildAt(photo.childCount - 1)
        val label = textView.findViewById<TextView>(ja.burhanrashid52.photoeditor.R.id.tvPhotoEditorText)
        assertEquals("Long press to edit", label.text.toString())

        // Done with empty text changes neither the text nor its colour, even though a swatch was
        // tapped. Yellow is the colour new text starts with.
        editText(textView, label, "")
        assertEquals("Long press to edit", label.text.toString())
        assertEquals(color(R.color.yellow_color_picker), label.currentTextColor)

        // Swatch 1 in the text dialog is blue, and it applies once the text is not empty.
        editText(textView, label, "Rose")
        assertEquals("Rose", label.text.toString())
        assertEquals(color(R.color.blue_color_picker), label.currentTextColor)
    }

    @Test
    fun saveWritesAPngOnlyWithTheStoragePermission() {
        val tattoos = File(draw.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Tattoos")
        click(R.id.ivDrawSave)
        shadowOf(Looper.getMainLooper()).idle()
        // list() gives null while the folder does not exist yet, and that counts as zero files.
        assertEquals(0, tattoos.list()?.size ?: 0)

        shadowOf(draw.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.ivDrawSave)
        // Waits for the toast, because the PNG is written in the asynchronous save callback.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Tattoo saved", ShadowToast.getTextOfLatestToast())
        val png = tattoos.listFiles()!!.single().readBytes()
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.size))
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    fun editModeShowsThePhotoAndReturnsAFullSizePictureInAFile() {
        val random = Random(7)
        // OR with Color.BLACK makes every pixel opaque. A 960 by 1410 ARGB bitmap is 960 * 1410 *
        // 4 = 5,414,400 bytes, far over the 1 MiB check below, so it can only come back as a file
        // path.
        val pixels = IntArray(960 * 1410) { random.nextInt() or Color.BLACK }
        val photoFile = File(draw.cacheDir, "photo.png")
        photoFile.outputStream().use {
            Bitmap.createBitmap(pixels, 960, 1410, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Replaces the default activity with one opened in edit mode on the photo file.
        draw = open(Intent().putExtra("imagePath", photoFile.path))
        assertNotNull(photo.source.drawable)
        click(R.id.ivDrawSave)
        idleUntil { draw.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(draw).resultCode)
        val result = Parcel.obtain()
        shadowOf(draw).resultIntent.writeToParcel(result, 0)
        assertTrue(result.dataSize() < 1024 * 1024) // what a binder transaction holds
        // The path in the result must point to a PNG that decodes.
        assertNotNull(BitmapFactory.decodeFile(shadowOf(draw).resultIntent.getStringExtra("BitmapImage")))
    }
}
