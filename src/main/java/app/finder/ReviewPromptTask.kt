package app.finder

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.hf.findlostdevice.R

/** After a device is found: asks the user to review the app in the store. */
class ReviewPromptTask(val host: DeviceDetailFragment) : Runnable {
    override fun run() {
        val context = host.context ?: return
        AlertDialog.Builder(context)
                .setTitle(R.string.reviewTitle)
                .setMessage(R.string.reviewMessage)
                .setPositiveButton(R.string.review) { _, _ ->
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
}
