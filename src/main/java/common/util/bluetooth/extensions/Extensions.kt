package common.util.bluetooth.extensions

import android.app.AlertDialog
import android.content.Context
import android.os.ParcelUuid

// Bluetooth SIG assigned numbers: 16-bit service UUIDs in the base UUID
private val deviceTypes = mapOf(
        0x110B to "Headphones",
        0x1808 to "Glucose Meter",
        0x1809 to "Thermometer",
        0x180D to "Heart Rate Monitor",
        0x1810 to "Blood Pressure Monitor",
        0x1812 to "Input Device",
        0x1814 to "Running Sensor",
        0x1816 to "Cycling Sensor",
        0x181D to "Scale")

// Bluetooth SIG assigned numbers: company identifiers, as four upper-case hex digits
private val manufacturers = mapOf(
        "0006" to "Microsoft",
        "004C" to "Apple",
        "0059" to "Nordic",
        "0075" to "Samsung",
        "0087" to "Garmin",
        "009E" to "Bose",
        "00E0" to "Google",
        "012D" to "Sony")

private const val BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb"

/** The kind of device that advertises this service, or null for an unknown service. */
fun ParcelUuid.deviceTypeName(): String? {
    val text = uuid.toString()
    if (!text.startsWith("0000") || !text.endsWith(BASE_UUID_TAIL)) return null
    return deviceTypes[text.substring(4, 8).toInt(16)]
}

/** The company with this Bluetooth company id ("004C" is Apple), or null. */
fun String.manufacturerName(): String? = manufacturers[this]

@JvmOverloads
fun Context.showAlert(title: String, message: String, cancelable: Boolean = true) {
    AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok, null)
            .show()
}
