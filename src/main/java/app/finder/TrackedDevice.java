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
   public String uuid;
   public String name;
   /** System name of a paired device. */
   public String address = "";
   public final Date createdAt = new Date();
   /** When a distance was last measured, or the paired device last listed. */
   public Date lastSeen = new Date();
   /** Set when the detail screen opens on a stale device. */
   public Date lastUpdate = new Date();
   /** Signal percentage, 0 to 100. */
   public int rssi;
   /** Median signal percentage of the last second. */
   public int pendingCount;
   /** Raw RSSI of the last scan result. */
   public int missCount;
   /** Distance in metres. */
   private int lastRssi;
   /** Whether a distance is known. */
   public boolean lostSignal;
   /** Every listed device is active, so the rows keep the list's order by createdAt. */
   public boolean active = true;
   public boolean muted;
   public boolean alerting;
   /** Signal percentages since the last timer tick. */
   public final List<Integer> rssiSamples = new CopyOnWriteArrayList<>();
   /** Raw RSSI values since the last timer tick. */
   public final List<Integer> distanceSamples = new CopyOnWriteArrayList<>();

   /** distance is the first signal percentage and rssi the first raw RSSI; 0 means none yet. */
   public TrackedDevice(Context context, String uuid, String name, int distance, int rssi, boolean alerting) {
      this.context = context.getApplicationContext();
      this.uuid = uuid;
      this.name = name;
      this.rssi = distance;
      this.alerting = alerting;
      if (rssi != 0) {
         rssiSamples.add(distance);
         distanceSamples.add(rssi);
      }
   }

   /** Takes a signal percentage from the scan or a GATT RSSI read. */
   public void addRssi(int score) {
      rssiSamples.add(score);
      rssi = score;
   }

   /** Takes a raw RSSI value. */
   public void addDistance(int rawRssi) {
      distanceSamples.add(rawRssi);
   }

   public int getLastRssi() {
      return lastRssi;
   }

   /** A new distance in metres: the device is seen now. */
   public void setLastRssi(int metres) {
      lastRssi = metres;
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
      rssi = 0;
      lostSignal = false;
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
