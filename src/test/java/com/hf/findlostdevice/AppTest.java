/*
 * Base for the Robolectric app tests: each test starts with the user's grants, opens activities
 * through open so they are recorded, and at teardown has every recorded activity taken down newest
 * first before the shared BluetoothScanner's trackers, selection, paired devices and adapter are
 * cleared.
 */
package com.hf.findlostdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.finder.BluetoothScanner;
import app.finder.TrackedDevice;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A user who allowed location and turned Bluetooth on; the scanner is shared, so each test leaves it clean. */
public abstract class AppTest {
   protected final Application app = RuntimeEnvironment.getApplication();
   protected final BluetoothScanner scanner = BluetoothScanner.getInstance();
   /**
    * Kept in opening order so teardown can walk it backwards.
    */
   private final List<ActivityController<? extends AppCompatActivity>> opened = new ArrayList<>();

   @Before
   public void grant() {
      StartApp.grant(app);
   }

   @After
   public void closeActivities() {
      // Newest first, like a back stack; each controller takes only the steps its current state
      // still needs, so an activity a test already stopped or destroyed is not driven through them
      // again.
      for (int i = opened.size() - 1; i >= 0; i--) {
         ActivityController<? extends AppCompatActivity> controller = opened.get(i);
         Lifecycle.State state = controller.get().getLifecycle().getCurrentState();
         if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause();
         if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop();
         if (state.isAtLeast(Lifecycle.State.CREATED)) controller.destroy();
      }
      // The singleton outlives each test, so these fields are reset by hand.
      scanner.getTrackers().clear();
      scanner.setSelectedAddress(null);
      scanner.setPairedAudioDevices(null);
      scanner.setAdapter(null);
   }

   /**
    * Recorded before setup, so an activity whose setup throws is still seen by teardown.
    */
   protected <T extends AppCompatActivity> ActivityController<T> open(Class<T> type, Intent intent) {
      ActivityController<T> controller = Robolectric.buildActivity(type, intent);
      opened.add(controller);
      return controller.setup();
   }

   /** A device the list holds, selected as a tapped row selects it. */
   protected TrackedDevice select(String mac, String name) {
      // Starts at 80 percent with RSSI -50; the nonzero RSSI seeds the first samples, and lastSeen
      // is now, so the device begins in range.
      TrackedDevice device = new TrackedDevice(app, mac, name, 80, -50, false);
      scanner.getTrackers().add(device);
      scanner.setSelectedAddress(mac);
      return device;
   }

   protected static void idle() {
      // Runs the main looper's tasks due now without advancing its clock.
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** The list's row that shows this name. */
   protected static View row(DeviceListActivity list, String name) {
      RecyclerView rows = list.findViewById(R.id.device_list);
      for (int i = 0; i < rows.getChildCount(); i++) {
         // Exact name match among laid-out rows only.
         if (StartApp.text(rows.getChildAt(i), R.id.deviceNameLabel).equals(name)) return rows.getChildAt(i);
      }
      throw new AssertionError("no row " + name);
   }
}
