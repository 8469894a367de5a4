/*
 * Finds the launcher intent through the package manager instead of naming a class, so it follows
 * whatever activity the manifest marks as the launcher. It builds that activity, draws its decor
 * view onto a bitmap of the same size, and writes it as PNG. The file path is relative to the
 * directory the tests run from.
 */
package com.example.tattomaker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start (README): Robolectric is the Android host here. Starts the activity that the
 * manifest's MAIN/LAUNCHER intent names and saves what it shows to target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchHome {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val view = Robolectric.buildActivity(activityClass, launch).setup().get().window.decorView
        val screenshot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(screenshot))
        // FileOutputStream does not create folders, so target must exist first.
        File("target").mkdirs()
        FileOutputStream("target/home.png").use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
