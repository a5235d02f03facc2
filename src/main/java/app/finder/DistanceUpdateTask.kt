package app.finder

import java.util.TimerTask

/** Every second: refreshes the detail's labels and distance view on the UI thread. */
class DistanceUpdateTask(val host: DeviceDetailFragment) : TimerTask() {
    override fun run() {
        host.activity?.runOnUiThread(DistanceUpdater(host))
    }
}
