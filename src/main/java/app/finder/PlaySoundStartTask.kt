package app.finder

import android.view.View
import com.hf.findlostdevice.R

/**
 * A play request is under way: the button waits and the spinner turns until startPlayingSound or
 * stopPlayingSound sets them back.
 */
class PlaySoundStartTask(val host: DeviceDetailFragment) : Runnable {
    override fun run() {
        host.findCachedView(R.id.playSoundButton)?.isEnabled = false
        host.findCachedView(R.id.playSoundActivityIndicator)?.visibility = View.VISIBLE
    }
}
