/*
 * Scales the distance view on both axes to each animated value. It does nothing when the host
 * fragment has no view or that view is not found.
 */
package app.finder

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.hf.findlostdevice.R

class DistanceScaleListener(val host: DeviceDetailFragment) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast throws unless the animator produces Float values.
        val value = animation.getAnimatedValue() as Float
        if (host.view?.findViewById<ConstraintLayout>(R.id.distanceView) != null) {
            host.view?.findViewById<ConstraintLayout>(R.id.distanceView)?.scaleX = value
            host.view?.findViewById<ConstraintLayout>(R.id.distanceView)?.scaleY = value
        }
    }
}
