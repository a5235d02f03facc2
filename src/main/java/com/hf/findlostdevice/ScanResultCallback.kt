package com.hf.findlostdevice

import android.bluetooth.le.ScanCallback

/** The device list's scan callback; the runnables it hands on reach the activity through it. */
abstract class ScanResultCallback(@JvmField val activity: DeviceListActivity) : ScanCallback()
