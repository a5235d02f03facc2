package com.hf.findlostdevice;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Test-only shadow: the headsets an A2DP proxy reports connected (Robolectric has none for it). */
@Implements(BluetoothA2dp.class)
public class ShadowA2dp {
   public final List<BluetoothDevice> connected = new ArrayList<>();

   @Implementation
   protected List<BluetoothDevice> getConnectedDevices() {
      return new ArrayList<>(connected);
   }
}
