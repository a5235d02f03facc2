/*
 * Hosts a DeviceDetailFragment in the detail layout's container, with the layout's toolbar serving
 * as the action bar.
 */
package com.hf.findlostdevice

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.finder.DeviceDetailFragment

/** Shows the selected device's detail on a screen of its own, on phones. */
class DeviceDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.detail_toolbar))
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, so adding another would stack two.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.device_detail_container, DeviceDetailFragment())
                    .commit()
        }
    }
}
