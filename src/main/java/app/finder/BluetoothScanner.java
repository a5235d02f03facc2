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
   private String selectedUuid;
   // Read by the one-second timer thread while the main thread adds devices.
   private final List<TrackedDevice> trackers = new CopyOnWriteArrayList<>();
   private List<BluetoothDevice> devices;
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

   public String getSelectedUuid() {
      return selectedUuid;
   }

   public void setSelectedUuid(String selectedUuid) {
      this.selectedUuid = selectedUuid;
   }

   public List<TrackedDevice> getTrackers() {
      return trackers;
   }

   /** The paired audio devices, loaded when the scan starts. */
   public List<BluetoothDevice> getDevices() {
      return devices;
   }

   public void setDevices(List<BluetoothDevice> devices) {
      this.devices = devices;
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

   /** The tracked device whose uuid is the selected one, or null. */
   public TrackedDevice findTracker() {
      for (TrackedDevice tracker : trackers) {
         if (tracker.uuid != null && tracker.uuid.equals(selectedUuid)) {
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
