/*
 * Keeps no fields, listeners or intent extras, so opening it from HomeActivity just shows its
 * layout.
 */
package com.example.tattomaker.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.tattomaker.R

/**
 * Only inflates activity_settings; nothing in the app says what it holds.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
    }
}
