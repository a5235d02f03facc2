package app.finder;

import android.content.Context;
import android.text.format.DateUtils;

import com.hf.findlostdevice.R;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One device in the list: its readings from the scan and the state the rows and the detail screen
 * show. The samples are added on the main thread and consumed by the one-second timer thread.
 */
public final class TrackedDevice {
   /** With no distance for this long, the device has no signal. */
   static final long SIGNAL_TIMEOUT_MS = 5000L;
   /** With no distance for this long, the device is stale and its readings are dropped. */
   static final long STALE_MS = 30000L;

   private final Context context;
   /** MAC address once known. */
   public String address;
   public String name;
   /** System name of a paired device. */
   public String systemName = "";
   public final Date createdAt = new Date();
   /** When a distance was last measured, or the paired device last listed. */
   public Date lastSeen = new Date();
   /** Set when the detail screen opens on a stale device. */
   public Date lastUpdate = new Date();
   /** Signal percentage, 0 to 100. */
   public int signalPercent;
   /** Median signal percentage of the last second. */
   public int medianSignalPercent;
   /** Raw RSSI of the last scan result. */
   public int lastScanRssi;
   /** Distance in metres. */
   private int distanceMetres;
   /** Whether a distance is known. */
   public boolean hasDistance;
   /** Every listed device is active, so the rows keep the list's order by createdAt. */
   public boolean active = true;
   public boolean muted;
   public boolean alerting;
   /** Signal percentages since the last timer tick. */
   public final List<Integer> signalSamples = new CopyOnWriteArrayList<>();
   /** Raw RSSI values since the last timer tick. */
   public final List<Integer> rssiSamples = new CopyOnWriteArrayList<>();

   /** signalPercent and rssi are the first readings; an rssi of 0 means none yet. */
   public TrackedDevice(Context context, String address, String name, int signalPercent, int rssi, boolean alerting) {
      this.context = context.getApplicationContext();
      this.address = address;
      this.name = name;
      this.signalPercent = signalPercent;
      this.alerting = alerting;
      if (rssi != 0) {
         signalSamples.add(signalPercent);
         rssiSamples.add(rssi);
      }
   }

   /** Takes a signal percentage from the scan or a GATT RSSI read. */
   public void addSignal(int percent) {
      signalSamples.add(percent);
      signalPercent = percent;
   }

   /** Takes a raw RSSI value. */
   public void addRssi(int rssi) {
      rssiSamples.add(rssi);
   }

   public int getDistanceMetres() {
      return distanceMetres;
   }

   /** A new distance in metres: the device is seen now. */
   public void setDistanceMetres(int metres) {
      distanceMetres = metres;
      lastSeen = new Date();
   }

   private long age() {
      return System.currentTimeMillis() - lastSeen.getTime();
   }

   /** True for a paired entry the scan has not heard, or when no distance came for a while. */
   public boolean hasNoSignal() {
      return muted || age() > SIGNAL_TIMEOUT_MS;
   }

   /** True when a heard device has been gone too long; its signal and distance are then dropped. */
   public boolean resetIfStale() {
      if (muted || age() <= STALE_MS) {
         return false;
      }
      signalPercent = 0;
      hasDistance = false;
      return true;
   }

   /** "Paired", "In range", or how long ago the device was seen. */
   public String getStatusText() {
      if (muted) {
         return context.getString(R.string.paired);
      }
      if (!hasNoSignal()) {
         return context.getString(R.string.inRange);
      }
      return DateUtils.getRelativeTimeSpanString(lastSeen.getTime(), System.currentTimeMillis(),
            DateUtils.SECOND_IN_MILLIS).toString();
   }
}
