/*
 * Runs one pulse on the host fragment's pulse view. It resets the view to zero scale and full
 * opacity, then animates scale from 0 to 1 over 2000 ms with ease-in-out. Alpha falls as the scale
 * grows.
 */
package app.finder

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.hf.findlostdevice.R

class PulseStarter(val host: DeviceDetailFragment) : Runnable {
    override fun run() {
        host.view?.findViewById<View>(R.id.pulseView)?.scaleX = 0f
        host.view?.findViewById<View>(R.id.pulseView)?.scaleY = 0f
        host.view?.findViewById<View>(R.id.pulseView)?.alpha = 1f

        // The start value reads back the scale just reset to 0, and falls back to 0 when there is
        // no view.
        ValueAnimator.ofFloat(host.view?.findViewById<View>(R.id.pulseView)?.scaleX ?: 0f, 1f).apply {
            duration = 2000
            interpolator = AccelerateDecelerateInterpolator()
            start()

            addUpdateListener {
                val value = it.getAnimatedValue() as Float
                host.view?.findViewById<View>(R.id.pulseView)?.scaleX = value
                host.view?.findViewById<View>(R.id.pulseView)?.scaleY = value
                // Alpha mirrors scale, so at value 0.25 the view is a quarter size and 0.75
                // opaque.
                host.view?.findViewById<View>(R.id.pulseView)?.alpha = 1f - value
            }
        }
    }
}
