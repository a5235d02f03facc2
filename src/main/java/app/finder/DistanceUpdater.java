package app.finder;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hf.findlostdevice.R;

/**
 * Refreshes the direction label and animates the distance view toward the selected device's signal
 * strength.
 */
public final class DistanceUpdater implements Runnable {
   public final DeviceDetailFragment fragment;

   @Override
   public final void run() {
      String text;
      // The selection is re-read at every step rather than kept in a variable, and any read that
      // finds null throws.
      if (this.fragment.getSelectedDevice() != null) {
         TrackedDevice device = this.fragment.getSelectedDevice();
         if (device == null) {
            d.g.b.b_2.e();
            throw null;
         }

         if (device.hasNoSignal()) {
            device = this.fragment.getSelectedDevice();
            if (device == null) {
               d.g.b.b_2.e();
               throw null;
            }

            // When resetIfStale returns true, the status is wrapped in the lastSeen string;
            // otherwise the bare status text is shown.
            if (!device.resetIfStale()) {
               device = this.fragment.getSelectedDevice();
               if (device == null) {
                  d.g.b.b_2.e();
                  throw null;
               }

               text = device.getStatusText();
            } else {
               Object[] formatArgs = new Object[1];
               device = this.fragment.getSelectedDevice();
               if (device == null) {
                  d.g.b.b_2.e();
                  throw null;
               }

               formatArgs[0] = device.getStatusText();
               text = this.fragment.u().getString(R.string.lastSeen, formatArgs);
               d.g.b.b_2.b(text, "getString(R.string.lastSeen, device!!.state)");
            }
         } else {
            // The AirPods explanation appears at most once per fragment, because initialized is
            // set as soon as it is shown.
            if (!this.fragment.initialized && !d.g.b.b_2.a("regular", "screengrab")) {
               device = this.fragment.getSelectedDevice();
               if (device == null) {
                  d.g.b.b_2.e();
                  throw null;
               }

               if (d.i.f.a(device.name, "AirPods", false, 2)) {
                  this.fragment.initialized = true;
                  b.a.a.a.a_2.F0(this.fragment.o(), "AirPods", this.fragment.x(R.string.airpodsExplanation), false, 8);
               }
            }

            text = this.fragment.x(R.string.distanceScoreExplanation);
            d.g.b.b_2.b(text, "getString(R.string.distanceScoreExplanation)");
         }

         TextView directionLabel = (TextView) this.fragment.findCachedView(ViewIds.directionLabel);
         d.g.b.b_2.b(directionLabel, "directionLabel");
         directionLabel.setText(text);
      }

      if (this.fragment.getSelectedDevice() != null && (ConstraintLayout) this.fragment.findCachedView(ViewIds.distanceView) != null) {
         TrackedDevice device = this.fragment.getSelectedDevice();
         if (device == null) {
            d.g.b.b_2.e();
            throw null;
         } else {
            // Animate the distance view's scale towards the device's current signal percentage
            float targetScale = device.rssi * 0.01F;
            float[] scales = new float[2];
            ViewGroup distanceView = (ConstraintLayout) this.fragment.findCachedView(ViewIds.distanceView);
            // A missing view starts the animation from scale 0.
            scales[0] = distanceView != null ? distanceView.getScaleX() : 0.0F;
            scales[1] = targetScale;
            ValueAnimator animation = ValueAnimator.ofFloat(scales);
            d.g.b.b_2.b(animation, "animation");
            animation.setDuration(500L);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.start();
            animation.addUpdateListener(new DistanceScaleListener(this.fragment));
            TextView rssiLabel = (TextView) this.fragment.findCachedView(ViewIds.rssiLabel);
            d.g.b.b_2.b(rssiLabel, "rssiLabel");
            StringBuilder builder = new StringBuilder();
            TrackedDevice current = this.fragment.getSelectedDevice();
            // If the selection became null since the check above, the label reads "null%".
            rssiLabel.setText(builder.append(current != null ? Integer.valueOf(current.rssi) : null).append('%').toString());
         }
      }

   }

   public DistanceUpdater(DeviceDetailFragment fragment) {
      this.fragment = fragment;
   }
}
