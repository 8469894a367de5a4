/*
 * Shows the activity_all_tattoos layout and adds no behaviour of its own beyond the standard
 * activity setup.
 */
package com.example.tattomaker.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.tattomaker.R

class AllTattoosActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_tattoos)

    }
}
