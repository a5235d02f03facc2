/*
 * Runs the app end to end and asserts nothing, only printing rows and saving screens. grant and
 * installStore run before the list activity is built, so permissions, the enabled adapter and the
 * billing service are in place for its first lifecycle calls. advertise can only reach scans
 * already registered, so each round follows an activity's setup. pass moves real time and the
 * paused main looper together: the app's Timer threads need the first, and what they post through
 * runOnUiThread needs the second. The static helpers are shared with the Robolectric tests.
 */
package com.hf.findlostdevice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import a.b.a.a.StandInStore;
import app.finder.DeviceDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here, as a phone would after the user's grants
 * (location allowed, Bluetooth on), with the stand-in store installed. The radio is a stand-in: it
 * hands the advertisements of a text file (-Dadvertisements, one a line: MAC, RSSI, name or -, record
 * bytes in hex) to the scan the app started, every half second for a few seconds. Then it prints the
 * rows and writes target/start/device-list.png; given -Ddevice=NAME it taps that row and prints the
 * detail screen the app opens, with target/start/device-detail.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
   /**
    * installStore registers its billing service component under this package.
    */
   public static final String STORE_PACKAGE = "com.android.vending";
   /**
    * Handed to StandInStore; BillingTest expects it verbatim as the purchase dialog's message and
    * as the loaded product's price.
    */
   public static final String PRICE = "$1.99";

   /**
    * Run as a test only so the runner supplies the Android environment.
    */
   @Test
   public void start() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      // Read before anything is built, so a missing file fails at once; the default path is
      // relative to the working directory.
      List<String> lines = Files.readAllLines(Paths.get(System.getProperty("advertisements", "stubs/advertisements.txt")));
      grant(app);
      installStore(app);
      // setup() takes the activity through create, start, resume and visible, so any scan it
      // starts while coming up exists before advertise feeds it.
      ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
      // 3000 ms at one round per 500 ms gives about six rounds of every line.
      advertise(lines, 3000);
      System.out.println("Device list:");
      RecyclerView rows = list.get().findViewById(R.id.device_list);
      String wanted = System.getProperty("device", "");
      View tapped = null;
      // Only rows the RecyclerView has laid out are children, so rows below the 640dp-high screen
      // are neither printed nor tappable.
      for (int i = 0; i < rows.getChildCount(); i++) {
         View row = rows.getChildAt(i);
         String name = text(row, R.id.deviceNameLabel);
         System.out.println("  " + name + " | " + text(row, R.id.deviceDetailsLabel) + " | "
               + text(row, R.id.distanceLabel) + " | " + (isOn(row) ? "on" : "off"));
         // The first row whose name contains the wanted text wins; with no device property, wanted
         // is empty and no row is tapped.
         if (tapped == null && !wanted.isEmpty() && name.contains(wanted)) {
            tapped = row;
         }
      }
      screenshot(list.get(), "device-list.png");
      if (tapped == null) {
         return;
      }
      tapped.performClick();
      // The click only records the launch intent; Robolectric starts no activity, so the detail is
      // built by hand from that intent.
      Intent next = shadowOf(list.get()).getNextStartedActivity();
      // Pause the list, bring up the detail, then stop the list: the order Android uses when one
      // activity covers another.
      list.pause();
      ActivityController<DeviceDetailActivity> detail = Robolectric.buildActivity(DeviceDetailActivity.class, next).setup();
      list.stop();
      // Fresh rounds so the detail's one-second refresh has new samples to show.
      advertise(lines, 3000);
      Activity screen = detail.get();
      DeviceDetailFragment fragment = (DeviceDetailFragment) detail.get().getSupportFragmentManager()
            .findFragmentById(R.id.device_detail_container);
      System.out.println("Detail: " + screen.getTitle());
      // Each id must be a TextView (Buttons are), or the assignment's cast fails; hidden views are
      // skipped.
      for (int id : new int[] {R.id.noDeviceSelectedLabel, R.id.directionLabel, R.id.rssiLabel, R.id.foundButton, R.id.playSoundButton}) {
         TextView view = screen.findViewById(id);
         if (view.isShown()) {
            System.out.println("  " + (view instanceof Button ? "[" + view.getText() + "]" : view.getText()));
         }
      }
      // The latest alert of the whole run, which may come from either screen; isShowing skips one
      // already dismissed.
      AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
      if (alert != null && alert.isShowing()) {
         System.out.println("  Alert: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
      }
      // productDetails stays null until the store's listing has arrived and been kept.
      System.out.println("  Pro: " + (fragment.productDetails == null ? "not loaded" : fragment.productDetails.b.optString("price")));
      screenshot(screen, "device-detail.png");
   }

   /** The user's grants: location allowed, Bluetooth on. */
   public static void grant(Application app) {
      shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH);
      shadowOf(adapter(app)).setEnabled(true);
      // ShadowMediaPlayer needs media info before a source can be prepared; every source here
      // reports a 500 ms duration and no preparation delay.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
   }

   public static BluetoothAdapter adapter(Context context) {
      // Fetched through BluetoothManager on each call rather than cached.
      return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
   }

   /** Puts the stand-in store on the device, where the app looks for its billing service. */
   public static StandInStore installStore(Application app) throws Exception {
      // bindService to this component is answered with the store object itself, and the intent
      // filter lets the bind action resolve to it.
      ComponentName service = new ComponentName(STORE_PACKAGE, "StandInBillingService");
      shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
      shadowOf(app.getPackageManager()).addIntentFilterForService(service,
            new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
      StandInStore store = new StandInStore(app, PRICE);
      shadowOf(app).setComponentNameAndServiceForBindService(service, store);
      // Returned so a test can give the store purchases before the app connects.
      return store;
   }

   /** The stand-in radio: one advertisement to each scan the app is running. */
   public static void advertise(String mac, int rssi, String name, String recordHex) {
      BluetoothAdapter adapter = adapter(RuntimeEnvironment.getApplication());
      // Any well-formed MAC gives a device; a name field of "-" arrives here as null.
      BluetoothDevice device = adapter.getRemoteDevice(mac);
      shadowOf(device).setName(name);
      String hex = recordHex.replace(" ", "");
      // Two hex digits per byte, spaces removed first; an odd trailing digit is dropped by the
      // division, so "ABC" gives the single byte 0xAB, and a non-hex pair throws
      // NumberFormatException.
      byte[] bytes = new byte[hex.length() / 2];
      for (int i = 0; i < bytes.length; i++) {
         bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      }
      // Stamped with the current clock, so every round looks freshly heard.
      ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(bytes), rssi, SystemClock.elapsedRealtimeNanos());
      // Iterates a copy because a callback may start or stop a scan while being called, which
      // changes the shadow's list.
      for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
         // Every registered scan gets the same result, whatever its filters or settings.
         callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
      }
   }

   /** Hands the file's advertisements to the scan every half second for the given real time. */
   static void advertise(List<String> lines, long millis) throws InterruptedException {
      // The end time is fixed once and a round that overruns still finishes, so the loop never
      // stops mid-round.
      for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
         for (String line : lines) {
            // The limit of 4 keeps commas inside the record field; comment lines and lines with
            // fewer than four fields are skipped, and a non-numeric RSSI throws.
            String[] fields = line.split(",", 4);
            if (!line.trim().startsWith("#") && fields.length == 4) {
               String name = fields[2].trim();
               advertise(fields[0].trim(), Integer.parseInt(fields[1].trim()), name.equals("-") ? null : name, fields[3].trim());
            }
         }
         pass(500);
      }
   }

   /** Lets real time pass for the app's timers, with the main looper idled alongside. */
   public static void pass(long millis) throws InterruptedException {
      // 100 ms steps: sleeping lets Timer threads run on real time, and idleFor advances the main
      // looper's clock and runs what is due. Any amount below 100 still takes one step; 250 takes
      // three (0, 100, 200).
      for (long step = 0; step < millis; step += 100) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      }
   }

   public static boolean isOn(View row) {
      // On only when the status view's background was inflated from cornerradius_on; any other
      // drawable counts as off.
      return shadowOf(row.findViewById(R.id.statusView).getBackground()).getCreatedFromResId() == R.drawable.cornerradius_on;
   }

   public static String text(View root, int id) {
      // Throws ClassCastException when the id is not a TextView and NullPointerException when root
      // lacks it.
      return ((TextView) root.findViewById(id)).getText().toString();
   }

   private static void screenshot(Activity activity, String name) throws IOException {
      View root = activity.getWindow().getDecorView();
      // Drawn at the decor view's current size; a view never laid out has zero size and
      // createBitmap throws.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      // Relative to the working directory; whether mkdirs succeeds is not checked, so an
      // unwritable folder fails at the stream.
      File file = new File("target/start", name);
      file.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(file)) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("  screen: " + file.getPath());
   }
}
