package app.finder

import java.util.TimerTask

/** Every three seconds: restarts the detail's pulse on the UI thread. */
class PulseTask(val host: DeviceDetailFragment) : TimerTask() {
    override fun run() {
        host.activity?.runOnUiThread(PulseStarter(host))
    }
}
