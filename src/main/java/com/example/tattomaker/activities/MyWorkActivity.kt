/*
 * Shows a native ad and two text buttons that open MyPhotosActivity, passing "Photos" or "Tattoos"
 * as the "type" extra, which picks the folder listed there.
 */
package com.example.tattomaker.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.tattomaker.R
import com.example.tattomaker.ads.AdsManager

class MyWorkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_work)
        AdsManager.getInstance().showNativeAd(this, this, findViewById(R.id.fbNativeMyWork1))

        findViewById<TextView>(R.id.tvYourPhotos).setOnClickListener {
            startActivity("Photos")
        }

        findViewById<TextView>(R.id.tvYourTattoos).setOnClickListener {
            startActivity("Tattoos")
        }
    }

    /**
     * An overload of startActivity that takes a type string; the inner call resolves to the
     * framework startActivity(Intent).
     */
    private fun startActivity(type: String) {
        startActivity(Intent(this, MyPhotosActivity::class.java).putExtra("type", type))
    }
}
