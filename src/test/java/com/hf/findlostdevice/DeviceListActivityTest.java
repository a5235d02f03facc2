/*
 * Robolectric tests drive the device list screen through its lifecycle, permission and
 * Bluetooth-enable prompts, simulated advertisements, paired devices, timed ticks and row taps,
 * then check the scanner's tracker list and the rows on screen. Shared state comes from the base
 * class: the app, the scanner and helpers that open activities, idle the looper and find a row by
 * name. Each test sets up the adapter or the tracker list before opening the activity, because the
 * activity reads them while it starts. Advertisements and clock steps go through StartApp, and the
 * scanner's effects are read back through the shadow LE scanner.
 */
package com.hf.findlostdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.finder.DeviceDetailFragment;
import app.finder.TrackedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest extends AppTest {
   /**
    * Both the first and a later advertisement from the same address use this record, so the second
    * one must merge into the existing tracker rather than add a row.
    */
   private static final String AIRPODS_RECORD = "02010606FF4C00071901";

   private BluetoothAdapter adapter() {
      return StartApp.adapter(app);
   }

   /**
    * The shadow LE scanner lets tests read the active scans and registered callbacks, which shows
    * whether the activity is scanning.
    */
   private ShadowBluetoothLeScanner radio() {
      return shadowOf(adapter().getBluetoothLeScanner());
   }

   /**
    * Names come back in the scanner's tracker order, so equality checks below also test the order
    * in which devices were added.
    */
   private List<String> names() {
      List<String> names = new ArrayList<>();
      for (TrackedDevice device : scanner.getTrackers()) names.add(device.name);
      return names;
   }

   /**
    * Both the refused location permission and the refused Bluetooth request expect this same
    * alert, with the error title and the Bluetooth-off message.
    */
   private void assertErrorAlert() {
      AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(alert.isShowing());
      assertEquals(app.getString(R.string.error), shadowOf(alert).getTitle());
      assertEquals(app.getString(R.string.bluetoothOff), shadowOf(alert).getMessage());
   }

   @Test
   public void launchShowsTheListKeepsTheScreenOnAndScansOnlyInTheForeground() {
      ActivityController<DeviceListActivity> list = open(DeviceListActivity.class, null);
      // The flag is one bit inside the window flags, so a nonzero masked value means
      // keep-screen-on is set.
      assertNotEquals(0, list.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      assertEquals(list.get().getTitle(), ((Toolbar) list.get().findViewById(R.id.toolbar)).getTitle());
      assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, radio().getActiveScans().get(0).scanSettings().getScanMode());
      // Stopping must remove every scan callback, and after restarting exactly one must be
      // registered, which shows that a resume does not stack duplicate scans.
      list.pause().stop();
      assertTrue(radio().getScanCallbacks().isEmpty());
      list.restart().resume();
      assertEquals(1, radio().getScanCallbacks().size());
   }

   @Test
   public void deniedLocationShowsTheErrorAlert() {
      // The denial has to be in place before launch, so that the activity asks for the permission
      // when it starts.
      shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
      DeviceListActivity list = open(DeviceListActivity.class, null).get();
      ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
      assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
      // The shadow does not answer the request by itself, so the denial is delivered by hand with
      // the request code the activity used.
      list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
      assertErrorAlert();
      assertTrue(radio().getScanCallbacks().isEmpty());
   }

   @Test
   public void bluetoothOffIsAskedToBeTurnedOnAndARefusalShowsTheErrorAlert() {
      // With the adapter off at launch, the activity starts the system enable request for a result
      // instead of scanning.
      shadowOf(adapter()).setEnabled(false);
      ActivityController<DeviceListActivity> list = open(DeviceListActivity.class, null);
      Intent enable = shadowOf(list.get()).getNextStartedActivityForResult().intent;
      assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
      shadowOf(list.get()).receiveResult(enable, Activity.RESULT_CANCELED, null);
      assertErrorAlert();
      assertTrue(radio().getScanCallbacks().isEmpty());

      // Going through the lifecycle again makes the activity ask again; the adapter is switched on
      // before RESULT_OK is delivered, so the restarted scan finds it on.
      list.pause().stop().restart().resume();
      enable = shadowOf(list.get()).getNextStartedActivityForResult().intent;
      shadowOf(adapter()).setEnabled(true);
      shadowOf(list.get()).receiveResult(enable, Activity.RESULT_OK, null);
      assertEquals(1, radio().getScanCallbacks().size());
   }

   @Test
   public void advertisementsBecomeNamedRowsAndTvsAreSkipped() {
      DeviceListActivity list = open(DeviceListActivity.class, null).get();
      // The advertisement has no name, so the row's name must come from the record's data alone.
      StartApp.advertise("AA:BB:CC:00:00:01", -52, null, AIRPODS_RECORD);
      StartApp.advertise("AA:BB:CC:00:00:02", -67, "Polar H10", "0201060303 0D18");
      StartApp.advertise("AA:BB:CC:00:00:03", -60, "[TV] Living Room", "020106");
      StartApp.advertise("AA:BB:CC:00:00:04", -70, "Watch", "02010606FF4C00100501");
      StartApp.advertise("AA:BB:CC:00:00:05", -75, "Buds", "02010605FF75000102");
      // This repeats the first address with a stronger signal; it adds a second signal sample and
      // does not create a new entry.
      StartApp.advertise("AA:BB:CC:00:00:01", -50, null, AIRPODS_RECORD);
      StartApp.advertise("AA:BB:CC:00:00:06", -72, "Arc Mouse", "02010605FF06000102");
      StartApp.advertise("AA:BB:CC:00:00:07", -76, "Galaxy Watch", "02010605FF75000102 06095761746368");
      // Six names for seven distinct addresses: the one whose name starts with "[TV]" is dropped,
      // and entries keep the order of first sighting.
      assertEquals(Arrays.asList("Apple AirPods", "Heart Rate Monitor Polar H10", "Watch", "Samsung Buds",
            "Microsoft Arc Mouse", "Samsung Galaxy Watch"), names());
      // Signal samples build up per device in arrival order, -52 and then -50.
      assertEquals(Arrays.asList(-52, -50), scanner.getTrackers().get(0).rssiSamples);
      // Rows are bound only once queued main-thread work has run.
      idle();
      assertEquals(app.getString(R.string.inRange), StartApp.text(row(list, "Apple AirPods"), R.id.deviceDetailsLabel));
   }

   @Test
   public void mergedNamesPutTheMapNameFirstUnlessTheScanNameHasIt() {
      DeviceListActivity list = open(DeviceListActivity.class, null).get();
      // When the scan name lacks the map name, the map name goes in front with a space between
      // them.
      assertEquals("Apple Watch", list.mergeDeviceName("Watch", "Apple"));
      // A scan name that already contains the map name, even in a different case, is returned
      // unchanged.
      assertEquals("apple pencil", list.mergeDeviceName("apple pencil", "Apple"));
      // A null scan name gives the map name by itself.
      assertEquals("Apple", list.mergeDeviceName(null, "Apple"));
   }

   @Test
   public void pairedHeadsetsAreListedMutedAtScanStartAndMatchedByTheirSystemName() {
      BluetoothDevice headset = adapter().getRemoteDevice("00:11:22:33:44:55");
      shadowOf(headset).setName("Jabra Elite");
      shadowOf(headset).setUuids(new ParcelUuid[] {ParcelUuid.fromString("0000110b-0000-1000-8000-00805f9b34fb")});
      BluetoothDevice keyboard = adapter().getRemoteDevice("00:11:22:33:44:66");
      shadowOf(keyboard).setName("Keyboard");
      shadowOf(keyboard).setUuids(new ParcelUuid[] {ParcelUuid.fromString("00001812-0000-1000-8000-00805f9b34fb")});
      BluetoothDevice unknown = adapter().getRemoteDevice("00:11:22:33:44:77");
      // Of the three bonded devices, only the headset has an audio UUID; the keyboard's UUID
      // differs, and the third device has neither a name nor UUIDs.
      shadowOf(adapter()).setBondedDevices(new HashSet<>(Arrays.asList(headset, keyboard, unknown)));
      DeviceListActivity list = open(DeviceListActivity.class, null).get();
      // Only the headset is kept as a paired audio device.
      assertEquals(Arrays.asList(headset), scanner.getPairedAudioDevices());
      TrackedDevice entry = scanner.getTrackers().get(0);
      assertEquals(Arrays.asList("Jabra Elite"), names());
      // The paired entry exists before any advertisement, starts muted and already shows as on
      // with the paired label.
      assertTrue(entry.muted);
      idle();
      assertEquals(app.getString(R.string.paired), StartApp.text(row(list, "Jabra Elite"), R.id.deviceDetailsLabel));
      assertTrue(StartApp.isOn(row(list, "Jabra Elite")));

      // The advertisement comes from a new address but has the same name as the headset, so it is
      // matched by name: the entry count stays at 1, the entry is unmuted and its address changes
      // to the advertised one.
      StartApp.advertise("AA:BB:CC:DD:EE:FF", -60, "Jabra Elite", "020106");
      assertEquals(1, scanner.getTrackers().size());
      assertFalse(entry.muted);
      assertEquals("AA:BB:CC:DD:EE:FF", entry.address);
   }

   @Test
   public void everySecondTheMedianSignalGivesTheRowItsDistanceAndStaleRowsTurnOff() throws Exception {
      DeviceListActivity list = open(DeviceListActivity.class, null).get();
      for (int rssi : new int[] {-70, -60, -50, -40}) {
         StartApp.advertise("AA:BB:CC:00:00:01", rssi, "Near", "020106");
      }
      StartApp.advertise("AA:BB:CC:00:00:02", -80, "Far", "020106");
      // Advancing 1.5 seconds covers at least one one-second refresh, which turns the signal
      // samples into distances: four samples for Near give 3 m, and one -80 sample for Far gives
      // 11 m.
      StartApp.pass(1500);
      assertEquals("3 m", StartApp.text(row(list, "Near"), R.id.distanceLabel));
      assertEquals("11 m", StartApp.text(row(list, "Far"), R.id.distanceLabel));
      assertTrue(StartApp.isOn(row(list, "Far")));

      // Index 1 is Far because it was seen second; moving its last sighting a minute back makes
      // the next refresh treat it as stale.
      scanner.getTrackers().get(1).lastSeen = new Date(System.currentTimeMillis() - 60_000);
      StartApp.pass(1500);
      View far = row(list, "Far");
      assertFalse(StartApp.isOn(far));
      // A stale row turns off, shows "-" as its distance, hides the distance label and shows the
      // time since it was last seen.
      assertEquals("-", StartApp.text(far, R.id.distanceLabel));
      assertEquals(View.INVISIBLE, far.findViewById(R.id.distanceLabel).getVisibility());
      assertEquals("1 minute ago", StartApp.text(far, R.id.deviceDetailsLabel));
   }

   @Test
   public void tappingARowConnectsToItAndOpensItsDetail() {
      DeviceListActivity list = open(DeviceListActivity.class, null).get();
      StartApp.advertise("AA:BB:CC:00:00:01", -60, "Tile", "020106");
      idle();
      // A tap records the selected address and opens a GATT connection to that device.
      row(list, "Tile").performClick();
      assertEquals("AA:BB:CC:00:00:01", scanner.getSelectedAddress());
      BluetoothGatt gatt = shadowOf(adapter().getRemoteDevice("AA:BB:CC:00:00:01")).getBluetoothGatts().get(0);
      // An RSSI read from the connection is appended to the tracker's samples after the advertised
      // -60.
      shadowOf(gatt).getGattCallback().onReadRemoteRssi(gatt, -45, BluetoothGatt.GATT_SUCCESS);
      assertEquals(Arrays.asList(-60, -45), scanner.findTracker().rssiSamples);

      // At the default narrow size, the detail opens as a separate activity whose title is the
      // device name.
      Intent detail = shadowOf(list).getNextStartedActivity();
      assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
      assertEquals("Tile", open(DeviceDetailActivity.class, detail).get().getTitle());
   }

   @Test
   public void eachRowSelectsTheDeviceItShowsWithInactiveDevicesLast() throws Exception {
      // First is created 100 ms before the others, and Gone is then marked inactive.
      TrackedDevice first = new TrackedDevice(app, "AA:BB:CC:00:00:01", "First", 80, -50, false);
      StartApp.pass(100);
      TrackedDevice gone = new TrackedDevice(app, "AA:BB:CC:00:00:03", "Gone", 80, -50, false);
      gone.active = false;
      scanner.getTrackers().addAll(Arrays.asList(gone, new TrackedDevice(app, "AA:BB:CC:00:00:02", "Second", 80, -50, false), first));
      DeviceListActivity list = open(DeviceListActivity.class, null).get();
      StartApp.pass(1500);
      RecyclerView rows = list.findViewById(R.id.device_list);
      List<String> shown = new ArrayList<>();
      for (int i = 0; i < rows.getChildCount(); i++) shown.add(StartApp.text(rows.getChildAt(i), R.id.deviceNameLabel));
      // The trackers were added as Gone, Second, First but are shown as First, Second, Gone, so
      // the inactive device comes last.
      assertEquals(Arrays.asList("First", "Second", "Gone"), shown);
      // Clicking the row labelled First must select First's address, which shows that each row is
      // bound to the device it displays.
      row(list, "First").performClick();
      assertEquals("AA:BB:CC:00:00:01", scanner.getSelectedAddress());
   }

   @Test
   @Config(qualifiers = "w1000dp-h600dp")
   public void onAWideScreenTheDetailOpensBesideTheList() {
      ActivityController<DeviceListActivity> controller = open(DeviceListActivity.class, null);
      DeviceListActivity list = controller.get();
      StartApp.advertise("AA:BB:CC:00:00:01", -60, "Tile", "020106");
      StartApp.advertise("AA:BB:CC:00:00:02", -60, "Keys", "020106");
      idle();
      row(list, "Tile").performClick();
      idle();
      // In two-pane mode no activity is started; a detail fragment fills the container and the
      // activity takes the device's title.
      assertNull(shadowOf(list).getNextStartedActivity());
      assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.device_detail_container) instanceof DeviceDetailFragment);
      assertEquals("Tile", list.getTitle());

      row(list, "Keys").performClick();
      idle();
      // Selecting a second device closes the first device's GATT connection, and destroying the
      // activity closes the one still open.
      assertTrue(shadowOf(gatt("AA:BB:CC:00:00:01")).isClosed());
      controller.pause().stop().destroy();
      assertTrue(shadowOf(gatt("AA:BB:CC:00:00:02")).isClosed());
   }

   /**
    * Returns the first GATT connection made to the device at this address.
    */
   private BluetoothGatt gatt(String mac) {
      return shadowOf(adapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
   }

   @Test
   public void helpMenuOpensHelp() {
      DeviceListActivity list = open(DeviceListActivity.class, null).get();
      // clickMenuItem returns true only when the activity handles the help item.
      assertTrue(shadowOf(list).clickMenuItem(R.id.action_help));
      Intent help = shadowOf(list).getNextStartedActivity();
      assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
      HelpActivity screen = open(HelpActivity.class, help).get();
      assertEquals(app.getString(R.string.helpText), StartApp.text(screen.getWindow().getDecorView(), R.id.help));
   }
}
