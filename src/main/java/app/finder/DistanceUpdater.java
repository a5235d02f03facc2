/*
 * Refreshes the detail screen for the fragment's selected device, and does nothing while none is
 * selected. It first sets the direction label: without a signal it shows the device's status text,
 * or a last-seen message built from it when resetIfStale returns true. With a signal it shows the
 * distance-score explanation and may raise a one-time AirPods alert. It then animates the distance
 * view's scale toward signalPercent divided by 100 and writes that percentage into the RSSI label.
 */
package app.finder;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hf.findlostdevice.BuildConfig;
import com.hf.findlostdevice.R;

import common.util.bluetooth.extensions.ExtensionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DistanceUpdater implements Runnable {
   /**
    * Fragment whose selected device and cached views each run reads and updates.
    */
   public final DeviceDetailFragment fragment;

   @Override
   public final void run() {
      String text;
      if (this.fragment.getSelectedDevice() != null) {
         TrackedDevice device = this.fragment.getSelectedDevice();
         if (device == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         // The selected device is read again before each use and each read is null-checked, so a
         // device cleared between reads throws instead of being skipped.
         if (device.hasNoSignal()) {
            device = this.fragment.getSelectedDevice();
            if (device == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            // The status text is read after resetIfStale has run; false shows that text as is,
            // true fills it as the single argument of the lastSeen string.
            if (!device.resetIfStale()) {
               device = this.fragment.getSelectedDevice();
               if (device == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }

               text = device.getStatusText();
            } else {
               Object[] formatArgs = new Object[1];
               device = this.fragment.getSelectedDevice();
               if (device == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }

               formatArgs[0] = device.getStatusText();
               text = this.fragment.getResources().getString(R.string.lastSeen, formatArgs);
               Intrinsics.checkExpressionValueIsNotNull(text, "getString(R.string.lastSeen, device!!.state)");
            }
         } else {
            // The AirPods explanation appears at most once per fragment, because
            // airPodsExplanationShown is set as soon as it is shown.
            if (!this.fragment.airPodsExplanationShown && !Intrinsics.areEqual(BuildConfig.FLAVOR, "screengrab")) {
               device = this.fragment.getSelectedDevice();
               if (device == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }

               // The match is case-sensitive, so a name such as "My AirPods Pro" raises the alert
               // while "airpods case" does not.
               if (StringsKt.contains(device.name, "AirPods", false)) {
                  this.fragment.airPodsExplanationShown = true;
                  ExtensionsKt.showAlert(this.fragment.getContext(), "AirPods", this.fragment.getString(R.string.airpodsExplanation));
               }
            }

            // With a signal the label always shows the distance-score explanation, whether or not
            // the alert was shown.
            text = this.fragment.getString(R.string.distanceScoreExplanation);
            Intrinsics.checkExpressionValueIsNotNull(text, "getString(R.string.distanceScoreExplanation)");
         }

         TextView directionLabel = (TextView) this.fragment.findCachedView(R.id.directionLabel);
         Intrinsics.checkExpressionValueIsNotNull(directionLabel, "directionLabel");
         directionLabel.setText(text);
      }

      if (this.fragment.getSelectedDevice() != null && this.fragment.findCachedView(R.id.distanceView) != null) {
         TrackedDevice device = this.fragment.getSelectedDevice();
         if (device == null) {
            Intrinsics.throwNpe();
            throw null;
         } else {
            // Animate the distance view's scale towards the device's current signal percentage
            float targetScale = device.signalPercent * 0.01F;
            float[] scales = new float[2];
            ViewGroup distanceView = (ConstraintLayout) this.fragment.findCachedView(R.id.distanceView);
            // The animation starts from the view's current X scale; e.g. signalPercent 40 animates
            // from the present scale to 0.4 over 500 ms.
            scales[0] = distanceView != null ? distanceView.getScaleX() : 0.0F;
            scales[1] = targetScale;
            ValueAnimator animation = ValueAnimator.ofFloat(scales);
            Intrinsics.checkExpressionValueIsNotNull(animation, "animation");
            animation.setDuration(500L);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.start();
            animation.addUpdateListener(new DistanceScaleListener(this.fragment));
            TextView rssiLabel = (TextView) this.fragment.findCachedView(R.id.rssiLabel);
            Intrinsics.checkExpressionValueIsNotNull(rssiLabel, "rssiLabel");
            StringBuilder builder = new StringBuilder();
            TrackedDevice current = this.fragment.getSelectedDevice();
            // The device is read again here, and a null one would make the label read "null%",
            // since StringBuilder appends null as that text.
            rssiLabel.setText(builder.append(current != null ? Integer.valueOf(current.signalPercent) : null).append('%').toString());
         }
      }

   }

   public DistanceUpdater(DeviceDetailFragment fragment) {
      this.fragment = fragment;
   }
}
