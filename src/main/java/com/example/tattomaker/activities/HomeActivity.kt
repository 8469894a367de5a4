/*
 * Acts as the start screen. On creation it asks for external storage read and write access, loads
 * a native ad and wires four image buttons to the gallery, drawing, my-work and settings screens.
 * An interstitial is requested after the gallery and my-work launches. Each resume clears
 * Constants.isImageSaved, so GalleryActivity does not close itself when it is opened again. Back
 * presses never leave directly; they open an exit dialog instead.
 */
package com.example.tattomaker.activities

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.example.tattomaker.R
import com.example.tattomaker.ads.AdsManager
import com.example.tattomaker.utils.Constants

class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // DrawActivity's save needs the storage permission; nothing else asks for it.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 1)

        AdsManager.getInstance().showNativeAd(this, this, findViewById(R.id.adMobNativeHome1))
        findViewById<ImageView>(R.id.ivTakePhoto).setOnClickListener {
            startActivity(Intent(this, GalleryActivity::class.java))
            AdsManager.getInstance().showInterstitialAds(this, this)
        }
        findViewById<ImageView>(R.id.ivCreateTattoo).setOnClickListener {
            startActivity(Intent(this, DrawActivity::class.java))
        }
        findViewById<ImageView>(R.id.ivMyWork).setOnClickListener {
            startActivity(Intent(this, MyWorkActivity::class.java))
            AdsManager.getInstance().showInterstitialAds(this, this)

        }
        findViewById<ImageView>(R.id.ivSettings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))

        }

    }

    override fun onResume() {
        super.onResume()
        Constants.isImageSaved = false
    }

    override fun onBackPressed() {
        exitDialog()
    }

    /**
     * The back key dismisses the dialog, but taps outside it do not. Yes calls finishAffinity,
     * closing this activity and those below it in the task with the same affinity. Rate tries the
     * store app first, and any of these actions dismisses the dialog.
     */
    private fun exitDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.exit_dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)

        dialog.show()
        dialog.findViewById<Button>(R.id.btnYes).setOnClickListener {
            dialog.dismiss()
            finishAffinity()
        }
        dialog.findViewById<Button>(R.id.btnNo).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<Button>(R.id.btnRate).setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=$packageName"
                        )
                    )
                )
            }
            dialog.dismiss()
        }
    }
}
