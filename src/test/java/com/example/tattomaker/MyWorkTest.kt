/*
 * For each of MyWorkActivity's two entries, puts one file in the matching Downloads folder,
 * follows the tap into MyPhotosActivity and taps its single cell. The viewer intent must carry a
 * content URI from the app's .provider authority with read permission granted, not a file path.
 */
package com.example.tattomaker

import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.tattomaker.activities.MyPhotosActivity
import com.example.tattomaker.activities.MyWorkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyWorkTest {
    @Test
    fun eachListShowsTheFilesOfItsFolderAndATapOpensAViewer() {
        val myWork = Robolectric.buildActivity(MyWorkActivity::class.java).setup().get()
        mapOf(R.id.tvYourPhotos to "TattooMaker", R.id.tvYourTattoos to "Tattoos").forEach { (entry, folder) ->
            File(myWork.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + folder), "$folder.png").writeBytes(byteArrayOf(1))
            myWork.findViewById<View>(entry).performClick()
            val list = Robolectric.buildActivity(MyPhotosActivity::class.java, shadowOf(myWork).nextStartedActivity).setup().get()
            val grid = list.findViewById<RecyclerView>(R.id.myPhotosRecyclerview)
            assertEquals(1, grid.adapter!!.itemCount)

            grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val viewer = shadowOf(list).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, viewer.action)
            // A content URI rather than a file path, so the viewer app reads the file through the
            // provider.
            assertEquals("content", viewer.data!!.scheme)
            assertEquals(list.packageName + ".provider", viewer.data!!.authority)
            assertEquals("$folder.png", viewer.data!!.lastPathSegment)
            // Without this flag the viewer app could not open the URI.
            assertTrue(viewer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        }
    }
}
