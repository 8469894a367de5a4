// Stand-in for the ad service (not served by any registry here): it shows no ads and lets the
// screens that call it run.
package com.example.tattomaker.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

class AdsManager private constructor() {

    fun loadBanner(context: Context, activity: Activity, container: ViewGroup?) {}

    fun showNativeAd(context: Context, activity: Activity, container: ViewGroup?) {}

    fun showInterstitialAds(context: Context, activity: Activity) {}

    companion object {
        private val instance = AdsManager()

        fun getInstance() = instance
    }
}
