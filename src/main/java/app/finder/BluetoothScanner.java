package app.finder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds the Bluetooth state that the device list and the detail screen share: the adapter, the
 * tracked devices, the paired audio devices and the selection. The scan runs while at least one
 * screen retains the scanner.
 */
public final class BluetoothScanner {
   public static final BluetoothScanner instance = new BluetoothScanner();

   private BluetoothAdapter adapter;
   private String selectedAddress;
   // Read by the one-second timer thread while the main thread adds devices.
   private final List<TrackedDevice> trackers = new CopyOnWriteArrayList<>();
   private List<BluetoothDevice> pairedAudioDevices;
   private Function0<Unit> onStart;
   private Function0<Unit> onStop;
   private int users;

   public static BluetoothScanner getInstance() {
      return instance;
   }

   public BluetoothAdapter getAdapter() {
      return adapter;
   }

   public void setAdapter(BluetoothAdapter adapter) {
      this.adapter = adapter;
   }

   public String getSelectedAddress() {
      return selectedAddress;
   }

   public void setSelectedAddress(String selectedAddress) {
      this.selectedAddress = selectedAddress;
   }

   public List<TrackedDevice> getTrackers() {
      return trackers;
   }

   /** The paired audio devices, loaded when the scan starts. */
   public List<BluetoothDevice> getPairedAudioDevices() {
      return pairedAudioDevices;
   }

   public void setPairedAudioDevices(List<BluetoothDevice> pairedAudioDevices) {
      this.pairedAudioDevices = pairedAudioDevices;
   }

   public Function0<Unit> getOnStart() {
      return onStart;
   }

   public void setOnStart(Function0<Unit> onStart) {
      this.onStart = onStart;
   }

   public Function0<Unit> getOnStop() {
      return onStop;
   }

   public void setOnStop(Function0<Unit> onStop) {
      this.onStop = onStop;
   }

   /** The tracked device whose address is the selected one, or null. */
   public TrackedDevice findTracker() {
      for (TrackedDevice tracker : trackers) {
         if (tracker.address != null && tracker.address.equals(selectedAddress)) {
            return tracker;
         }
      }
      return null;
   }

   /** The first user starts the scan. */
   public synchronized void retain() {
      if (users++ == 0 && onStart != null) {
         onStart.invoke();
      }
   }

   /** The last user to leave stops the scan. */
   public synchronized void release() {
      if (--users == 0 && onStop != null) {
         onStop.invoke();
      }
   }
}
