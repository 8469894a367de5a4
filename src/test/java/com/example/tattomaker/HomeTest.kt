/*
 * Robolectric tests of HomeActivity's entry buttons, its storage permission request and the exit
 * dialog that back opens. Each entry's started intent is used to build the target screen, which
 * must reach RESUMED. exitDialogButton presses back again before every tap, so each check works on
 * a newly shown dialog.
 */
package com.example.tattomaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.example.tattomaker.activities.AllTattoosActivity
import com.example.tattomaker.activities.DrawActivity
import com.example.tattomaker.activities.GalleryActivity
import com.example.tattomaker.activities.HomeActivity
import com.example.tattomaker.activities.MyWorkActivity
import com.example.tattomaker.activities.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test
    fun eachEntryStartsItsScreenWhichSetsUp() {
        // HomeActivity asks for storage permission during setup.
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in shadowOf(home).lastRequestedPermission.requestedPermissions)
        mapOf(
            R.id.ivTakePhoto to GalleryActivity::class.java,
            R.id.ivCreateTattoo to DrawActivity::class.java,
            R.id.ivMyWork to MyWorkActivity::class.java,
            R.id.ivSettings to SettingsActivity::class.java
        ).forEach { (entry, screen) ->
            home.findViewById<View>(entry).performClick()
            val started = shadowOf(home).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            @Suppress("UNCHECKED_CAST")
            val opened = Robolectric.buildActivity(screen as Class<Activity>, started).setup().get() as AppCompatActivity
            assertEquals(Lifecycle.State.RESUMED, opened.lifecycle.currentState)
        }
        // No entry above opens AllTattoosActivity, so it is built directly. Its content holds
        // exactly one view, its layout.
        val allTattoos = Robolectric.buildActivity(AllTattoosActivity::class.java).setup().get()
        assertEquals(1, allTattoos.findViewById<ViewGroup>(android.R.id.content).childCount)
    }

    private fun exitDialogButton(id: Int): Button {
        home.onBackPressed()
        return ShadowDialog.getLatestDialog().findViewById(id)
    }

    @Test
    fun exitDialogNoClosesItAndYesClosesTheApp() {
        exitDialogButton(R.id.btnNo).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // No only closes the dialog, and the home screen stays.
        assertFalse(home.isFinishing)
        exitDialogButton(R.id.btnYes).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun rateOpensTheStoreAppOrElseTheWebPage() {
        exitDialogButton(R.id.btnRate).performClick()
        // By default Robolectric accepts any started intent, so the store URI is what Rate starts.
        assertEquals("market://details?id=${home.packageName}", shadowOf(home).nextStartedActivity.dataString)

        val web = Uri.parse("https://play.google.com/store/apps/details?id=${home.packageName}")
        shadowOf(home.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // With checkActivities on, starting an intent nothing resolves throws. Only the web URI is
        // registered, so Rate must fall back to it.
        shadowOf(home.application).checkActivities(true)
        exitDialogButton(R.id.btnRate).performClick()
        assertEquals(web, shadowOf(home).nextStartedActivity.data)
    }
}
