/*
 * Lists nearby Bluetooth devices from LE scan results and bonded audio devices, keeping them in
 * the list shared through BluetoothScanner.instance. Each scan result gets a display name built
 * from the advertised name, a type name from its first service UUID, or a maker name from its
 * manufacturer data. The result then updates a matching TrackedDevice or adds a new one. A
 * one-second timer turns the collected samples into a median signal percentage and a distance,
 * then rebinds visible rows with active devices first. Tapping a row stores the selected address
 * in the shared scanner, opens a GATT connection whose RSSI readings feed the same samples, and
 * shows details in a pane or a separate activity.
 */
package com.hf.findlostdevice

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.os.Build
import android.os.Bundle
import android.os.ParcelUuid
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import app.finder.AdapterRefreshRunnable
import app.finder.BluetoothScanner
import app.finder.DeviceDetailFragment
import app.finder.DeviceOrderComparator
import app.finder.DeviceOrderComparatorAlt
import app.finder.TrackedDevice

import common.util.bluetooth.extensions.deviceTypeName
import common.util.bluetooth.extensions.manufacturerName
import common.util.bluetooth.extensions.showAlert

import java.util.Arrays
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import kotlin.math.pow
import kotlin.math.roundToInt

class DeviceListActivity : AppCompatActivity() {
    /**
     * Filled lazily by findViewCached. A null lookup result is stored but looked up again on the
     * next call, because a null entry counts as a miss.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set in onCreate only when the layout has device_detail_container. The adapter uses it to
     * choose between a detail fragment and DeviceDetailActivity.
     */
    private var hasDetailPane: Boolean = false
    /**
     * Reassigned from the current adapter on every startScan, just before scanLeDevice(true) uses
     * it.
     */
    private var leScanner: BluetoothLeScanner? = null
    private var scanSettings: ScanSettings? = null
    /**
     * Built in onCreate over the shared devices list. addDevice notifies it of each insertion.
     */
    @JvmField
    var adapter: DeviceAdapter? = null
    private var refreshTimer: Timer? = null
    /**
     * The single connection opened by a row click. It is closed before a new one opens, on
     * disconnect, in onResume when findTracker returns non-null, and in onDestroy.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Lets startScan skip a second startScan call while a scan is running. It is reset only by
     * scanLeDevice(false).
     */
    private var scanning: Boolean = false
    /**
     * Request codes are matched in onActivityResult and onRequestPermissionsResult to continue the
     * start-up chain.
     */
    private val requestEnableBluetooth = 1
    private val requestLocationPermission = 2
    /**
     * Reset to an empty list in startScan, so the scan reports every advertiser.
     */
    private var scanFilters: List<ScanFilter> = emptyList()
    /**
     * The same instance is passed to startScan and stopScan; stopping with a different object
     * would not stop this scan.
     */
    private val scanCallback: ScanCallback = object : ScanResultCallback(this) {
        override fun onScanFailed(errorCode: Int) {
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {}

        override fun onScanResult(callbackType: Int, result: ScanResult?) {

            // Returns the first advertised service UUID, or null when the record lists none.
            fun firstServiceUuid(serviceUuids: List<ParcelUuid>?): ParcelUuid? = if (serviceUuids.isNullOrEmpty()) null else serviceUuids.first()
            // The advertised name, kept apart from displayName because paired entries are matched
            // and stored by this raw name.
            val name = result!!.device!!.name
            val uuid = firstServiceUuid(result.scanRecord?.serviceUuids)
            // Returns null to drop a result, otherwise the name to show. The type name from the
            // service UUID wins over the maker name, and each is merged in through
            // mergeDeviceName.
            fun getName(device: BluetoothDevice, result: ScanResult): String? {
                // get the device name
                val record = result.scanRecord?.bytes
                var name = device.name
                // Returning null here makes onScanResult ignore the whole result.
                if (name?.contains("[TV]") == true || name?.contains(" TV ") == true) return null

                var deviceType = uuid?.deviceTypeName()
                var maker: String? = null
                // The raw record is a run of structures: one length byte counting the type byte
                // plus data, one type byte, then len - 1 data bytes.
                if (record != null) {
                    var i = 0
                    val structures = SparseArray<ByteArray>()
                    while (i < record.count()) {
                        // Read as unsigned. A zero length marks the end of the meaningful part of
                        // the record.
                        val len = record[i++].toInt() and 0xFF
                        if (len == 0) break
                        // Stops when a length byte is the last byte and leaves no room for a type
                        // byte.
                        if (i >= record.count()) break
                        val type = record[i++].toInt() and 0xFF
                        if (type == 0) break
                        // Clamped so a truncated last structure yields a shorter copy. Example:
                        // record 03 FF 4C 00 gives len 3 and type 0xFF, data from 2 to min(4, 4),
                        // so data is 4C 00 and i ends at 4.
                        val end = minOf(i + len - 1, record.count())
                        // Keyed by type, so a later structure of the same type replaces an earlier
                        // one.
                        structures.put(type, Arrays.copyOfRange(record, i, end))
                        i += len - 1
                    }
                    // This i is a new loop variable that shadows the parser index above.
                    for (i in 0 until structures.size()) {
                        // Only manufacturer data (type 0xFF) starts with a company id.
                        if (structures.keyAt(i) != 0xFF) continue
                        val value = structures.valueAt(i)
                        // Two hex digits a byte, leading zeros kept. Data 4C 00 07 gives "4c0007",
                        // and the swap below gives "004C".
                        val hex = value.joinToString("") { "%02x".format(it) }
                        if (hex.length >= 4) {
                            // The first two data bytes are the company identifier, low byte first
                            // under the Bluetooth standard. Swapping the digit pairs gives the
                            // code in normal order for manufacturerName.
                            maker = "${hex[2]}${hex[3]}${hex[0]}${hex[1]}".toUpperCase().manufacturerName()
                        }
                        // AirPods check
                        if (maker == "Apple") maker = if (hex.length >= 6 && hex[4] == '0' && hex[5] == '7') maker + " AirPods" else null
                    }
                }
                if (deviceType != null) name = mergeDeviceName(name, deviceType)
                else if (maker != null) name = mergeDeviceName(name, maker)

                return name
            }
            // A null display name means the result was filtered out and nothing is stored.
            val displayName = getName(result.device!!, result)
            if (displayName != null) {
                val address = result.device!!.address
                // Look for the device in the tracker list; paired entries are matched by their system name
                val foundTracker = devices.firstOrNull { it.address == address || it.muted && (it.systemName == name || it.systemName.contains("AirPods") && displayName.contains("AirPods")) }
                // isConnectable exists only from API 26, so older systems record every new device
                // as not connectable.
                val connectable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) result.isConnectable else false

                if (foundTracker != null) {
                    // An entry flagged alerting clears the flag and takes the new display name
                    // once a scan sees it again.
                    if (foundTracker.alerting) {
                        foundTracker.alerting = false
                        foundTracker.name = displayName
                    }
                    // The first scan match of a paired entry unmutes it and stores the MAC in
                    // address, so later scans match on the first condition.
                    if (foundTracker.muted) {
                        foundTracker.muted = false
                        foundTracker.address = address
                        foundTracker.name = displayName
                    }
                    // systemName is filled only while it is still empty; a later name change does
                    // not overwrite it.
                    if (name != null && foundTracker.systemName == "")
                        foundTracker.systemName = name

                    // addSignal receives the signal percentage while rssiSamples keeps the raw
                    // RSSI. The one-second timer turns the raw samples into distanceMetres.
                    foundTracker.addSignal(rssiToSignalPercent(result.rssi))
                    foundTracker.rssiSamples.add(result.rssi)
                    foundTracker.lastScanRssi = result.rssi

                    // A rebuild is posted only for the currently selected entry, and only when
                    // resetIfStale returns true.
                    if (selectedAddress == foundTracker.address && foundTracker.resetIfStale())
                        this@DeviceListActivity.runOnUiThread(AdapterRefreshRunnable(this))

                } else addDevice(address, displayName, name, rssiToSignalPercent(result.rssi), result.rssi, connectable, false)

                return
            }
        }
    }
    /**
     * Set in onCreate from BluetoothManager. It can be null, so callers check it before use.
     */
    val bluetoothAdapter get() = BluetoothScanner.instance.adapter
    /**
     * address is the MAC address and systemName the system name. Paired entries start muted.
     */
    private fun addDevice(address: String, name: String, systemName:String?, signalPercent: Int, rssi: Int, isConnectable: Boolean, isPaired: Boolean) {
        val device = TrackedDevice(this, address, name, signalPercent, rssi, false)
        if (systemName != null) device.systemName = systemName
        device.muted = isPaired
        devices.add(device)
        adapter?.notifyItemInserted(devices.count() -1)
    }
    /**
     * Kept in the shared scanner rather than in this activity, so it survives outside this screen.
     * onResume clears it.
     */
    private var selectedAddress: String?
        get() = BluetoothScanner.instance.selectedAddress
        set(v) { BluetoothScanner.instance.selectedAddress = v }
    /**
     * Prefixes the map name unless the scan name already contains it, ignoring case. ("Buds",
     * "Speaker") gives "Speaker Buds", ("speaker one", "Speaker") keeps "speaker one", and (null,
     * "Speaker") gives "Speaker". Both branches return a non-null string.
     */
    fun mergeDeviceName(nameFromScan: String?, nameFromMap: String): String? {
        if (nameFromScan != null && !nameFromScan.lowercase().contains(nameFromMap.lowercase())) return "$nameFromMap $nameFromScan"
        return nameFromScan ?: nameFromMap
    }
    /**
     * Read on each access from the shared scanner. The scan callback, the timer thread and the
     * adapter all use this one list.
     */
    val devices: MutableList<TrackedDevice> get() = BluetoothScanner.instance.trackers
    /**
     * Example: -60 gives 0.1 × 60^1.59 ≈ 67, and -40 gives about 106, which is capped to 100. -120
     * gives 0. Below -120 the base is negative, the fractional power is NaN, and NaN.toInt() is 0.
     */
    private fun rssiToSignalPercent (rssi:Int): Int
    {
        // Rough RSSI to signal percentage estimate, capped at 100
        return (0.1 * (120.0 + rssi.toFloat()).pow(1.59)).toInt().coerceAtMost(100)
    }
    /**
     * Starting a scan first refreshes the bonded audio devices; an IllegalStateException from that
     * step is ignored so the scan still starts.
     */
    private fun scanLeDevice(enable: Boolean) {
        if (enable) {
            try { loadBondedDevices() } catch (e: IllegalStateException) { }
            scanning = true
            leScanner?.startScan(scanFilters, scanSettings, scanCallback)
        } else {
            leScanner?.stopScan(scanCallback)
            scanning = false
        }
    }

    /**
     * Runs on the UI thread and writes one device into one row's views. It is posted from both the
     * adapter and the timer.
     */
    private class DeviceRowUpdater(private val holder: DeviceAdapter.DeviceViewHolder, private val device: TrackedDevice): Runnable
    {
       override fun run() {
            // The row's tag follows the device it shows, so a click selects what the row shows.
            holder.itemView.tag = device
            holder.deviceNameLabel.text = device.name
            holder.deviceDetailsLabel.text = device.getStatusText()
            // From API 24 the distance is formatted with the system locale in short width. Older
            // systems show feet for the countries US, LR and MM, so 3 m becomes about 9.84 ft, and
            // metres elsewhere. Devices without a distance show "-".
            holder.distanceLabel.text =
                    if (device.hasDistance)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            MeasureFormat.getInstance(Resources.getSystem().configuration.locales.get(0),
                                    MeasureFormat.FormatWidth.SHORT).format(Measure(device.distanceMetres, MeasureUnit.METER))
                        else
                        {
                            if (arrayOf("US", "LR", "MM").contains(Resources.getSystem().configuration.locale.country))
                                (device.distanceMetres * 3.281).toString() + " ft"
                            else
                                device.distanceMetres.toString() + " m"
                        }
                    else "-"

            // Reads the row's current label state so the views change only when the target state
            // differs.
            val labelHidden = holder.distanceLabel.visibility == TextView.INVISIBLE
            // current background of the status view
            val statusViewColor =
                    if (holder.statusView.background is ColorDrawable && (holder.statusView.background as ColorDrawable).color == Color.parseColor("#a5a5a5")) {
                        R.drawable.cornerradius_off
                    } else {
                        R.drawable.cornerradius_on
                    }
            val hideLabel: Boolean
            val newStatusViewColor: Int
            // hideLabel true means the off state: the label is to be hidden and the off background
            // used. Muted devices always take the on branch.
            if (device.muted || !device.resetIfStale() && !device.hasNoSignal()) {
                newStatusViewColor = R.drawable.cornerradius_on
                hideLabel = false
            } else {
                newStatusViewColor = R.drawable.cornerradius_off
                hideLabel = true
            }
            // A label being shown is made visible at alpha 0 before its alpha is set. A label
            // being hidden gets its alpha first and becomes invisible last.
            if (labelHidden != hideLabel || statusViewColor != newStatusViewColor) {
                if (labelHidden && !hideLabel) {
                    holder.distanceLabel.visibility = TextView.VISIBLE
                    holder.distanceLabel.alpha = 0f
                }
                holder.statusView.setBackgroundResource(newStatusViewColor)
                holder.distanceLabel.alpha = if (device.resetIfStale() || device.hasNoSignal()) 0f else 1f
                if (!labelHidden && hideLabel) {
                    holder.distanceLabel.visibility = TextView.INVISIBLE
                }
            }
        }
    }
    /**
     * Used by the timer thread, so the view writes are posted to the UI thread.
     */
    fun bindRow(device: TrackedDevice, holder: DeviceAdapter.DeviceViewHolder) {
        runOnUiThread(DeviceRowUpdater(holder, device))
    }

    /**
     * Used for the connection opened by a row click. A disconnect closes the GATT object.
     */
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_DISCONNECTING -> {
                }
                BluetoothProfile.STATE_DISCONNECTED -> gatt?.close()
            }
        }

        // Adds the read RSSI to the entry with the connected device's address, as both a signal
        // percentage and a raw sample, for the timer to use.
        override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
            if (gatt == null) return

            // address holds the MAC address, as set by addDevice or on the first scan match.
            val foundDevice = devices.firstOrNull { it.address == gatt.device!!.address }
            val signalPercent = rssiToSignalPercent(rssi)
            if (foundDevice != null) {
                foundDevice.addSignal(signalPercent)
                foundDevice.rssiSamples.add(rssi)
            }
        }
    }
    /**
     * Sorts a copy and leaves the input untouched. For an even count it averages the two middle
     * values with integer division: [-70, -60, -55, -50] gives (-55 + -60) / 2 = -57. [-70, -60,
     * -50] gives -60, and an empty list gives 0.
     */
    private fun median(samples: MutableList<Int> ): Int
    {
        return if (samples.isEmpty()) 0 else {
            val rssi = (if (samples.count() > 1) samples.sorted() else samples).toIntArray()
            if (rssi.count() % 2 == 0) (rssi[(rssi.count()/2)] + rssi[(rssi.count()/2) -1])/2 else rssi[((rssi.count()-1) / 2) ]
        }
    }

    /**
     * Called from onBindViewHolder, which runs on the UI thread, so the update can happen at once.
     */
    private fun postRowUpdate(el: TrackedDevice, holder: DeviceAdapter.DeviceViewHolder) {
        // post an update to the list item on the UI thread
        runOnUiThread(DeviceRowUpdater(holder, el))
    }
    /**
     * Holds the shared list itself, not a copy, so entries added through addDevice appear once the
     * insertion is notified.
     */
    class DeviceAdapter(private val activity: DeviceListActivity, private val devices: List<TrackedDevice>, private val detailPane: Boolean) : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {
        /**
         * Reads the device from the row's tag, which both onBindViewHolder and the timer's rebind
         * keep pointing at the shown device.
         */
        private val clickListener: View.OnClickListener = View.OnClickListener { view ->
            val device = view.tag as TrackedDevice
            activity.selectedAddress = device.address

            // The screengrab flavor skips the GATT connection and only selects the device and
            // shows its details.
            if (BuildConfig.FLAVOR != "screengrab")
                if (activity.selectedAddress != null && activity.bluetoothAdapter != null) {
                    val connectDevice = activity.bluetoothAdapter!!.getRemoteDevice(activity.selectedAddress)
                    // Closes the previous connection before opening a new one, so a click leaves
                    // at most one connection held here. autoConnect is false.
                    activity.gatt?.close()
                    activity.gatt = connectDevice?.connectGatt(activity, false, activity.gattCallback)
                }
            if (detailPane) {
                val fragment = DeviceDetailFragment()
                activity.supportFragmentManager
                        .beginTransaction().replace(R.id.device_detail_container, fragment)
                        .commit()
            } else {
                val intent = Intent(view.context, DeviceDetailActivity::class.java)
                view.context.startActivity(intent)
            }
        }
        inner class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val statusView: View = view.findViewById(R.id.statusView)
            val deviceNameLabel: TextView = view.findViewById(R.id.deviceNameLabel)
            val deviceDetailsLabel: TextView = view.findViewById(R.id.deviceDetailsLabel)
            val distanceLabel: TextView = view.findViewById(R.id.distanceLabel)
        }

        /**
         * Binds by list order, while the timer later rebinds rows in sorted order. The tag and
         * listener set here make a click select the device now shown.
         */
        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            val device = devices[position]
            activity.postRowUpdate(device, holder)
            holder.itemView.tag = device
            holder.itemView.setOnClickListener(clickListener)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.device_list_content, parent, false)
            return DeviceViewHolder(view)
        }

        override fun getItemCount(): Int = devices.size
    }

    /**
     * Builds the toolbar and list, stores the Bluetooth adapter in the shared scanner, then starts
     * the one-second timer. In normal builds scanning waits for the onStart callback set at the
     * end.
     */
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_device_list)
        // To prevent screen timeout
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setSupportActionBar(findViewCached(R.id.toolbar) as Toolbar) // To allow usage of action bar
        val toolbar = findViewCached(R.id.toolbar) as Toolbar
        toolbar.title = title
        // A two-pane layout is detected by the presence of the detail container.
        if (findViewCached(R.id.device_detail_container) != null) {
            hasDetailPane = true
        }
        adapter = DeviceAdapter(this, devices, hasDetailPane)
        val recyclerView = findViewCached(R.id.device_list) as RecyclerView
        val attrs = intArrayOf(android.R.attr.listDivider)
        val styledAttributes = recyclerView.context.obtainStyledAttributes(attrs)

        val divider = styledAttributes.getDrawable(0)
        // Indents the list divider 15 dp at its start edge, converted to pixels for this screen.
        val inset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15f,
                resources.displayMetrics).toInt()
        val insetDivider = InsetDrawable(divider, inset, 0, 0, 0)
        // The divider drawable is read before recycle, because the attributes must not be used
        // afterwards.
        styledAttributes.recycle()

        val itemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)

        itemDecoration.setDrawable(insetDivider)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
        // Can be null when the system has no Bluetooth adapter; later code checks for this.
        val bluetoothAdapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // Class contains all objects for Bluetooth scanner
        BluetoothScanner.instance.adapter = bluetoothAdapter
        // A non-daemon thread that runs right away and then every 1000 ms. onDestroy cancels it.
        // Its body runs off the UI thread, so row writes go through bindRow.
        val timer = Timer("medianTimer", false)
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                devices.forEach {
                    // Devices with no new samples since the last tick are skipped, so their
                    // medianSignalPercent and distanceMetres keep their previous values.
                    if (it.signalSamples.isEmpty()) return@forEach
                    // Clearing after each median makes every tick use only samples taken since the
                    // previous tick.
                    it.medianSignalPercent = median(it.signalSamples)
                    it.signalSamples.clear()
                    // Maps a median RSSI to metres in half-metre bands, then adds 0.5 m per dB
                    // below -71. Example: -58 gives 3.0, and -80 gives 6 + (-9 × -0.5) = 10.5.
                    fun rssiToAdjustedDistance (medianRssi:Int): Double {
                        if(medianRssi >= -44)
                            return 0.0
                        else if (medianRssi >= -46.5)
                            return 0.5
                        else if (medianRssi >= -49)
                            return 1.0
                        else if (medianRssi >= -51.5)
                            return 1.5
                        else if (medianRssi >= -54)
                            return 2.0
                        else if (medianRssi >= -57)
                            return 2.5
                        else if (medianRssi >= -60)
                            return 3.0
                        else if (medianRssi >= -62.5)
                            return 3.5
                        else if (medianRssi >= -65)
                            return 4.0
                        else if (medianRssi >= -66.5)
                            return 4.5
                        else if (medianRssi >= -68)
                            return 5.0
                        else if (medianRssi >= -69.5)
                            return 5.5
                        else if (medianRssi >= -71)
                            return 6.0
                        else
                        {
                            return 6.0 + (medianRssi + 71.0) * -0.5
                        }
                    }

                    // An empty rssiSamples list gives a median of 0, which falls in the first
                    // band and becomes 0 metres.
                    val rssi = median(it.rssiSamples)
                    // roundToInt rounds halves up, so half-metre bands show as whole metres: 0.5
                    // gives 1, 2.5 gives 3, and 10.5 gives 11.
                    it.distanceMetres = rssiToAdjustedDistance(rssi).roundToInt()
                    it.hasDistance = true
                    it.rssiSamples.clear()
                }
                // Active devices fill the first rows in DeviceOrderComparator order, and inactive
                // ones fill the rows after them in DeviceOrderComparatorAlt order. Rows without an
                // attached view holder are skipped.
                fun updateUI() {

                    // active devices up
                    devices.filter{it.active}.sortedWith(DeviceOrderComparator()).forEachIndexed { i, el ->
                        ((findViewCached(R.id.device_list) as RecyclerView).findViewHolderForAdapterPosition(i) as? DeviceAdapter.DeviceViewHolder)?.let { holder ->
                            bindRow(el, holder)
                        }
                    }
                    // non active devices down, in the rows after the active ones
                    devices.filter{!it.active}.sortedWith(DeviceOrderComparatorAlt()).forEachIndexed { i, el ->
                        ((findViewCached(R.id.device_list) as RecyclerView).findViewHolderForAdapterPosition(i + devices.count { it.active }) as? DeviceAdapter.DeviceViewHolder)?.let { holder ->
                            bindRow(el, holder)
                        }
                    }
                }
                updateUI()
            }
        }, 0, 1000)
        refreshTimer = timer
        // The screengrab flavor adds fixed entries and, every 200 ms, feeds each one a fixed
        // signal and RSSI by index, so a one-second tick sees about five equal samples. Index 1 at
        // -70 ends at 6 m, and entries past index 4 get 0 and 0. No scan callbacks are installed
        // in this branch.
        if (BuildConfig.FLAVOR=="screengrab"){
            devices.add(TrackedDevice(this, "", "John\u2019s AirPods", 42, 0, false))
            devices.add(TrackedDevice(this, "", "John\u2019s Apple Pencil", 10, 0, false))
            devices.add(TrackedDevice(this, "", "John\u2019s Apple Watch", 70, 0, false))
            devices.add(TrackedDevice(this, "", "John\u2019s iPad Pro", 42, 0, false))
            devices.add(TrackedDevice(this, "", "John\u2019s MacBook Pro", 10, 0, false))

            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    devices.forEachIndexed { i, el ->
                        var d = 0
                        var r = 0

                        if (i == 0) {
                            d = 81; r = -46
                        }
                        if (i == 1) {
                            d = 10; r = -70
                        }
                        if (i == 2) {
                            d = 70; r = -52
                        }
                        if (i == 3) {
                            d = 20; r = -64
                        }
                        if (i == 4) {
                            d = 46; r = -55
                        }

                        el.addSignal(d)
                        el.addRssi(r)
                    }

                }
            }, 0, 200)
        } else BluetoothScanner.instance.onStart = {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), requestLocationPermission)
            else if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, requestEnableBluetooth)
            } else
                startScan()
        }.also { BluetoothScanner.instance.onStop = { if(bluetoothAdapter?.isEnabled == true) scanLeDevice(false) } }

    }

    /**
     * Does nothing while a scan is running. Otherwise it takes a new scanner from the current
     * adapter and uses low-latency mode with no filters.
     */
    private fun startScan()
    {
        if (scanning) return
        leScanner = bluetoothAdapter?.bluetoothLeScanner
        scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        scanFilters = listOf()
        scanLeDevice(true)
    }
    /**
     * A refused enable request shows the bluetoothOff alert and no scan starts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestEnableBluetooth) {
            if (resultCode == Activity.RESULT_OK)
                startScan()
            else showAlert(getString(R.string.error), getString(R.string.bluetoothOff))
        }
    }
    /**
     * An empty or denied result shows the same bluetoothOff alert. A granted permission goes on to
     * the enable check, as the onStart chain does.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == requestLocationPermission) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                showAlert(getString(R.string.error), getString(R.string.bluetoothOff))
            else if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, requestEnableBluetooth)
            } else startScan()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Only the help item is handled here; it opens HelpActivity and reports the item as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_help -> {
                Intent(this@DeviceListActivity, HelpActivity::class.java).also {
                    startActivity(it)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Cancelling the timer also stops the screengrab sample task, which shares the same Timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        refreshTimer?.cancel()
        refreshTimer = null
        gatt?.close()
    }

    /**
     * Returns the cached view for the id when there is one. Otherwise it looks the id up once and
     * stores the result.
     */
    fun findViewCached(vId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache!![vId]
        if (view == null) {
            view = findViewById(vId)
            viewCache!![vId] = view
        }
        return view
    }
    /**
     * Keeps only bonded devices whose uuids include AUDIO_SINK_UUID; a device with null uuids is
     * left out. An entry whose systemName already matches gets lastSeen set to now. Any other
     * device is added muted with signal and RSSI 0. The filtered list, or null without an adapter,
     * is stored as pairedAudioDevices.
     */
    private fun loadBondedDevices() {
        // Load bonded devices in case new devices have been "bonded"
        val AUDIO_SINK_UUID = ParcelUuid(UUID.fromString("0000110b-0000-1000-8000-00805f9b34fb"))
        val bluetoothAdapter = bluetoothAdapter
        val bondedDevices = if (bluetoothAdapter != null && bluetoothAdapter.bondedDevices != null)
            bluetoothAdapter.bondedDevices.filter { it.uuids?.any { it == AUDIO_SINK_UUID} == true }
        else null

        bondedDevices?.asSequence()?.forEach {
            // Bonded entries are matched on the system name, which addDevice stores in systemName.
            val bondedDevice = devices.firstOrNull {a -> a.systemName == it.name }
            if (bondedDevice != null) bondedDevice.lastSeen = Date()
            else addDevice(it.address, it.name, it.name, 0, 0, false, true)
        }
        BluetoothScanner.instance.pairedAudioDevices = bondedDevices
    }

    /**
     * Closes the connection only when findTracker returns non-null. The selection is cleared on
     * every resume, so a click must set it again.
     */
    override fun onResume() {
        super.onResume()

        // stop any gatt services
        if (this.gatt != null && BluetoothScanner.instance.findTracker() != null) {
            this.gatt!!.close()
            this.gatt = null
        }
        this.selectedAddress = null
    }
    /**
     * Each retain here is matched by the release in onStop.
     */
    override fun onStart() {
        super.onStart()
        BluetoothScanner.instance.retain()
    }
    override fun onStop() {
        super.onStop()
        BluetoothScanner.instance.release()
    }
}
