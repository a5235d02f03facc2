/*
 * Inflates the help layout as its whole content, with no further setup.
 */
package com.hf.findlostdevice

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Explains how to find a device. */
class HelpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
    }
}
