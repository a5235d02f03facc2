package app.finder

import android.view.View
import com.hf.findlostdevice.R

/** Shows the play-sound control, which the layout hides, once a paired headset matches. */
class BottomBarResizer(val host: DeviceDetailFragment) : Runnable {
    override fun run() {
        host.findCachedView(R.id.playSoundButtonContainer)?.visibility = View.VISIBLE
    }
}
