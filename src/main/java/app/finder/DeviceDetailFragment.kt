/*
 * Shows the detail screen for the tracker that the scanner currently reports, and helps find it by
 * playing a sound through the matching paired headset. When the view is created, it starts
 * repeating distance and pulse timers and matches the tracker against paired audio devices. On a
 * match, it prepares a looping ping, a connection-state receiver and an A2DP proxy that arrives
 * asynchronously. Pressing play either starts the ping at once or connects the headset and waits
 * for the connection broadcast; the stream is forced to maximum and restored on stop. The fragment
 * also acts as the billing client's listener, driving connection, product query and purchase
 * handling.
 */
package app.finder

import a.b.a.a.c_2
import a.b.a.a.d_2
import a.b.a.a.e
import a.b.a.a.g
import a.b.a.a.h
import a.b.a.a.i
import a.b.a.a.j
import a.b.a.a.o
import a.b.a.a.v
import a.b.a.a.z
import a.b.a.a.b0
import a.c.a.a.a.a.b_2
import android.app.AlertDialog
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.hf.findlostdevice.BuildConfig
import com.hf.findlostdevice.R
import java.lang.reflect.InvocationTargetException
import java.util.Date
import java.util.Timer
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Implements the click listener for both buttons and the callbacks of the interfaces i and e,
 * which the billing client created in onViewCreated reports to.
 */
class DeviceDetailFragment : Fragment(), View.OnClickListener, i, e {

    /**
     * The paired audio device matched to the tracker; it is compared against the proxy's connected
     * devices before playing.
     */
    var targetDevice: BluetoothDevice? = null
    /**
     * Both timers are created in onViewCreated and cancelled in onDestroy; they are non-daemon
     * threads, so they keep running until cancelled.
     */
    var refreshTimer: Timer? = null
    var pulseTimer: Timer? = null

    @JvmField
    var airPodsExplanationShown = false
    /**
     * Set once any paired audio device matches and never reset; the player, audio manager,
     * receiver and proxy exist only when it is true.
     */
    var targetFound = false
    /**
     * Gates startPlayingSound, so a connection broadcast starts the ping only after the user
     * pressed play; stopPlayingSound clears it.
     */
    var soundRequested = false
    var mediaPlayer: MediaPlayer? = null
    var audioManager: AudioManager? = null
    var a2dpProxy: BluetoothA2dp? = null
    /**
     * Stream volume as a fraction of its maximum, captured just before the stream is forced to
     * full.
     */
    var savedVolume = 0.0

    /**
     * The proxy is delivered asynchronously after getProfileProxy, so a2dpProxy stays null until
     * then and the play button falls through to stopPlayingSound.
     */
    val profileListener: BluetoothProfile.ServiceListener =
        object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, a2dp: BluetoothProfile) {
                if (profile == BluetoothProfile.A2DP) {
                    a2dpProxy = a2dp as BluetoothA2dp
                }
            }

            override fun onServiceDisconnected(profile: Int) {
                if (profile == BluetoothProfile.A2DP) {
                    a2dpProxy = null
                }
            }
        }

    /**
     * Finishes a play request that needed a connection first: once the headset reports connected
     * and the proxy lists the target, the ping starts, gated by soundRequested.
     */
    var connectionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val action = intent.action
            if (action == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) {
                val state = intent.getIntExtra(
                    BluetoothProfile.EXTRA_STATE,
                    BluetoothProfile.STATE_DISCONNECTED
                )
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    // A connected broadcast can refer to another headset, so the target must
                    // appear in the proxy's list.
                    if (a2dpProxy?.connectedDevices?.contains(targetDevice) == true) {
                        startPlayingSound()
                    }
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    if (mediaPlayer?.isPlaying == true) {
                        stopPlayingSound()
                    }
                }
            }
        }
    }

    /**
     * The single product identifier sent in the product-details query.
     */
    val productSku = "pro"
    lateinit var playStoreBillingClient: c_2
    @JvmField
    var productDetails: j? = null
    /**
     * Created lazily by findCachedView and cleared in onDestroyView.
     */
    var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.device_detail, container, false)

        val foundButton = rootView.findViewById<Button>(R.id.foundButton)
        foundButton.setOnClickListener(this)

        val playButton = rootView.findViewById<Button>(R.id.playSoundButton)
        playButton.setOnClickListener(this)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Timers are cancelled first so their tasks stop touching the fragment before the other
        // resources go.
        refreshTimer?.cancel()
        refreshTimer = null
        pulseTimer?.cancel()
        pulseTimer = null
        a2dpProxy?.let { BluetoothScanner.getInstance().getAdapter()?.closeProfileProxy(BluetoothProfile.A2DP, it) }
        // The receiver is registered only when a target device matched, so unregistering can throw
        // here.
        try {
            context?.unregisterReceiver(connectionReceiver)
        } catch (ignored: IllegalArgumentException) {
            // Receiver not registered
        }
        mediaPlayer?.let {
            // A ping still playing has the stream forced to maximum: restore the saved volume.
            if (it.isPlaying) setVolumeFraction(savedVolume)
            it.release()
            mediaPlayer = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing drops views from the destroyed hierarchy, so a recreated view is looked up
        // afresh.
        viewCache?.clear()
    }

    override fun onResume() {
        super.onResume()
        // Each retain here is balanced by the release in onPause, so the scanner is held only
        // while this screen is resumed.
        BluetoothScanner.getInstance().retain()
    }

    override fun onPause() {
        super.onPause()
        BluetoothScanner.getInstance().release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // selectedDevice queries the scanner on every read, so each use below gets a fresh lookup.
        if (selectedDevice == null) {
            val combinationView = findCachedView(R.id.combinationView) as ConstraintLayout
            combinationView.visibility = View.GONE
            val noDeviceSelectedLabel = findCachedView(R.id.noDeviceSelectedLabel) as TextView
            noDeviceSelectedLabel.visibility = View.VISIBLE
        } else {
            activity?.title = selectedDevice!!.name
            // Starting scales for the pulse and distance views: the pulse starts at 5% and the
            // distance view at half size.
            findCachedView(R.id.pulseView)!!.let {
                it.scaleX = 0.05f
                it.scaleY = 0.05f
            }
            (findCachedView(R.id.distanceView) as ConstraintLayout).let {
                it.scaleX = 0.5f
                it.scaleY = 0.5f
            }
            // Distance updates run every 1000 ms and the pulse every 3000 ms, both starting
            // immediately.
            refreshTimer = Timer("timer", false).apply {
                scheduleAtFixedRate(
                    DistanceUpdateTask(this@DeviceDetailFragment),
                    0L,
                    1000L
                )
            }
            pulseTimer = Timer("pulseTimer", false).apply {
                scheduleAtFixedRate(
                    PulseTask(this@DeviceDetailFragment),
                    0L,
                    3000L
                )
            }
            // Every paired audio device is checked, so if several match, the last one becomes the
            // target.
            selectedDevice?.let { tracker ->
                BluetoothScanner.getInstance().getPairedAudioDevices()?.forEach { a2dpDevice ->
                    var name = tracker.name
                    // Names such as "My AirPods Pro" are reduced to "AirPods", so a headset whose
                    // name merely contains that word still matches.
                    if (name.contains("AirPods")) {
                        name = "AirPods"
                    }
                    if (a2dpDevice.address == tracker.address || a2dpDevice.name == tracker.systemName || a2dpDevice.name.contains(name)) {
                        targetDevice = a2dpDevice
                        targetFound = true
                    }
                }
                if (targetFound) {
                    // The player loops, so the ping repeats until paused.
                    mediaPlayer = MediaPlayer.create(activity, R.raw.ping).apply {
                        isLooping = true
                    }
                    audioManager =
                        activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    context?.registerReceiver(
                        connectionReceiver,
                        IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    )
                    // The proxy arrives later through profileListener.
                    BluetoothScanner.getInstance().getAdapter()?.getProfileProxy(
                        context,
                        profileListener,
                        BluetoothProfile.A2DP
                    )
                }
            }
            if (targetFound || BuildConfig.FLAVOR == "screengrab") {
                activity?.runOnUiThread(BottomBarResizer(this))
            }
        }
        selectedDevice?.let {
            // When resetIfStale reports true, the tracker's last update is stamped with the
            // current time.
            if (it.resetIfStale()) {
                it.lastUpdate = Date()
            }
        }
        context?.let {
            // The fragment itself is passed as the listener, so billing results come back through
            // g, h and c.
            playStoreBillingClient = d_2(true, it, this)
            connectToBilling()
        }
    }

    /**
     * Returns null before the view exists. A null lookup result is stored but not treated as
     * cached, so it is looked up again on the next call.
     */
    fun findCachedView(viewID: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().apply { viewCache = this }
        var view = cache[viewID]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(viewID)
            cache[viewID] = view
        }
        return view
    }

    /**
     * Runs only when the result's code a is 0, either from the billing connection or from
     * connectToBilling's own failure path. It requests details for the one product with a 30000 ms
     * timeout.
     */
    override fun g(billingResult: g) {
        if (billingResult.a == 0) {
            val skuList = ArrayList(listOf(productSku))
            val client = playStoreBillingClient as d_2
            val listener = SkuDetailsCallback(this)
            val result: g
            if (!client.a()) {
                result = v.l
            } else if (TextUtils.isEmpty("inapp")) {
                b_2.h("BillingClient", "Please fix the input params. SKU type can't be empty.")
                result = v.g_2
            } else {
                // A non-null future means the query is running and will report to the listener
                if (client.c(z(client, "inapp", skuList, null, listener), 30000L, b0(listener)) != null) {
                    return
                }
                result = client.e()
            }
            listener.a(result, null)
        }
    }

    /**
     * Code -1 reconnects, code 0 verifies the delivered purchases, and code 7 queries purchases
     * again before verifying. Any other code is ignored.
     */
    override fun h(billingResult: g, purchases: List<h>?) {
        val code = billingResult.a
        when (code) {
            -1 -> connectToBilling()
            0 -> if (purchases != null) {
                // Converting to a set drops duplicate entries before verification runs on the UI
                // thread.
                activity?.runOnUiThread(PurchaseVerifyTask(this, purchases.toSet()))
            }
            7 -> {
                val purchasesResult = HashSet<h>()
                val client = playStoreBillingClient as d_2
                val queryResult: h.a_2
                if (!client.a()) {
                    queryResult = h.a_2(v.l, null)
                } else if (TextUtils.isEmpty("inapp")) {
                    b_2.h("BillingClient", "Please provide a valid SKU type.")
                    queryResult = h.a_2(v.g_2, null)
                } else {
                    // Blocks the calling thread for up to 5000 ms. A timeout or cancellation maps
                    // to v.m and any other failure to v.j, so the verify step still runs.
                    val future: Future<*> = client.c(o(client, "inapp"), 5000L, null)
                    queryResult = try {
                        future.get(5000L, TimeUnit.MILLISECONDS) as h.a_2
                    } catch (ignored: TimeoutException) {
                        h.a_2(v.m, null)
                    } catch (ignored: CancellationException) {
                        h.a_2(v.m, null)
                    } catch (ignored: Exception) {
                        h.a_2(v.j, null)
                    }
                }
                val resultList = queryResult.a
                // A missing list leaves the set empty, and verification still runs with it.
                if (resultList != null) purchasesResult.addAll(resultList)
                activity?.runOnUiThread(PurchaseVerifyTask(this, purchasesResult))
            }
        }
    }

    /**
     * Returns false when the client's a() already reports true. Otherwise it returns true, even if
     * the attempt failed, after passing any immediate result to g.
     */
    fun connectToBilling(): Boolean {
        return if (!playStoreBillingClient.a()) {
            val client = playStoreBillingClient as d_2
            val result: g
            if (client.a()) {
                b_2.e("BillingClient", "Service connection is valid. No need to re-initialize.")
                result = v.k
            } else {
                val state = client.a_5
                // The log messages mark state 1 as already connecting and state 3 as closed;
                // neither case starts a new bind.
                if (state == 1) {
                    b_2.h(
                        "BillingClient",
                        "Client is already in the process of connecting to billing service."
                    )
                    result = v.d
                } else if (state == 3) {
                    b_2.h(
                        "BillingClient",
                        "Client was already closed and can't be reused. Please create another instance."
                    )
                    result = v.l
                } else {
                    // The state is set to connecting before binding, and it is reset to 0 below if
                    // no service can be bound.
                    client.a_5 = 1
                    val broadcastManager = client.d
                    val receiver = broadcastManager.b
                    val ctx = broadcastManager.a
                    val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
                    // The flag guards against registering the purchases receiver twice across
                    // repeated connection attempts.
                    if (!receiver.b) {
                        ctx.registerReceiver(receiver.c.b, filter)
                        receiver.b = true
                    }
                    b_2.e("BillingClient", "Starting in-app billing setup.")
                    client.g = client.a_2(this, null)
                    val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                    intent.setPackage("com.android.vending")
                    val services = client.e.packageManager.queryIntentServices(intent, 0)
                    if (services != null && !services.isEmpty()) {
                        // Only the first service found is considered, and it must belong to the
                        // com.android.vending package with a non-null class name.
                        val serviceInfo = services[0].serviceInfo
                        if (serviceInfo != null) {
                            val packageName = serviceInfo.packageName
                            val name = serviceInfo.name
                            val message: String
                            if ("com.android.vending" == packageName && name != null) {
                                val component = ComponentName(packageName, name)
                                val bindIntent = Intent(intent)
                                bindIntent.component = component
                                bindIntent.putExtra("playBillingLibraryVersion", client.b)
                                // Flag 1 is BIND_AUTO_CREATE. On success, the method returns
                                // without calling g; the result then arrives through the bound
                                // connection.
                                if (client.e.bindService(bindIntent, client.g, 1)) {
                                    b_2.e("BillingClient", "Service was bonded successfully.")
                                    return true
                                }
                                message = "Connection to Billing service is blocked."
                            } else {
                                message = "The device doesn't have valid Play Store."
                            }
                            b_2.h("BillingClient", message)
                        }
                    }
                    client.a_5 = 0
                    b_2.e("BillingClient", "Billing service unavailable on device.")
                    result = v.c
                }
            }
            // Only a result whose code a is 0 triggers the product query in g; others end there.
            g(result)
            true
        } else {
            false
        }
    }

    /**
     * Re-runs the connection attempt when the client reports through c.
     */
    override fun c() {
        connectToBilling()
    }

    val selectedDevice: TrackedDevice?
        get() = BluetoothScanner.getInstance().findTracker()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.foundButton -> {
                if (mediaPlayer?.isPlaying == true) {
                    stopPlayingSound()
                }
                activity?.runOnUiThread(ReviewPromptTask(this))
            }
            R.id.playSoundButton -> {
                // The flag is null when the fragment has no activity; null is not false, so that
                // case skips the purchase dialog.
                val isPro = activity?.getPreferences(Context.MODE_PRIVATE)?.getBoolean("kPro", false)

                if (isPro == false) {
                    // The dialog appears only after product details have loaded, showing the
                    // product's price string.
                    if (productDetails != null && activity != null) {
                        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                        builder.setTitle("Wunderfind Pro")
                        builder.setMessage(productDetails?.b?.optString("price"))
                        builder.setPositiveButton(
                            R.string.continueString,
                            BuyClickListener(this)
                        )
                        builder.setNegativeButton(R.string.cancel, null)
                        val dialog: AlertDialog = builder.create()
                        dialog.show()
                    }
                } else if (mediaPlayer?.isPlaying == true) {
                    stopPlayingSound()
                } else {
                    // The UI is switched to its pending state first; every path below either
                    // starts the ping, waits for the connection broadcast, or resets the UI
                    // through stopPlayingSound.
                    activity?.runOnUiThread(PlaySoundStartTask(this))
                    if (selectedDevice != null && targetFound && targetDevice != null) {
                        soundRequested = true
                        val proxy = a2dpProxy
                        if (proxy != null) {
                            if (proxy.connectedDevices.contains(targetDevice)) {
                                startPlayingSound()
                                return
                            }
                            // connect() is hidden on BluetoothA2dp, so it is called reflectively
                            try {
                                val method = proxy.javaClass.getMethod("connect", BluetoothDevice::class.java)
                                method.isAccessible = true
                                // After a successful connect call, playback is left to
                                // connectionReceiver, which starts it when the connection is
                                // reported.
                                method.invoke(proxy, targetDevice)
                                return
                            } catch (ignored: InvocationTargetException) {
                            } catch (ignored: IllegalAccessException) {
                            } catch (ignored: NoSuchMethodException) {
                            }
                        }
                    }
                    // Reached when no target, no proxy or a failed connect call leaves nothing to
                    // play.
                    stopPlayingSound()
                }
            }
        }
    }

    /**
     * audioManager is created together with mediaPlayer, so it is set whenever the player exists.
     * The player starts quietly at 0.1 while the stream is at its maximum.
     */
    fun startPlayingSound() {
        mediaPlayer?.let {
            if (soundRequested) {
                val maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()
                // The volume is saved as a fraction, e.g. 6 of max 15 gives 0.4, restored as 6 on
                // stop.
                savedVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume

                it.setVolume(0.1f, 0.1f)
                setVolumeFraction(1.0)
                (findCachedView(R.id.playSoundActivityIndicator) as ProgressBar).visibility =
                    View.INVISIBLE
                (findCachedView(R.id.playSoundButton) as Button).setText(R.string.stopPlaying)
                (findCachedView(R.id.playSoundButton) as Button).setEnabled(true)
                mediaPlayer?.start()

                // Handler() binds to the calling thread's looper, so this must run on a looper
                // thread such as the main thread. Each start gets its own handler.
                val handler = Handler()
                // Raises the player volume to 0.3, 0.5 and 1.0 at 2, 4 and 6 seconds after start.
                handler.postDelayed(
                    VolumeFadeTask(0, this, handler),
                    2000L
                )
                handler.postDelayed(
                    VolumeFadeTask(1, this, handler),
                    4000L
                )
                handler.postDelayed(
                    VolumeFadeTask(2, this, handler),
                    6000L
                )
            }
        }
    }

    /**
     * Converts a fraction to a stream index and truncates it: with a maximum of 15, 0.45 gives
     * 6.75, which becomes 6, and 1.0 gives 15.
     */
    fun setVolumeFraction(volumeFraction: Double) {
        if (audioManager != null) {
            val volume =
                (audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC) *
                        volumeFraction).toInt()
            audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        }
    }

    fun stopPlayingSound() {
        soundRequested = false
        // Pauses rather than releases, so the same looping player can be started again. It is
        // released only in onDestroy. The saved volume is restored only when a ping was playing:
        // before the first one, nothing was saved.
        mediaPlayer?.let { if (it.isPlaying) { it.pause(); setVolumeFraction(savedVolume) } }
        // Posted to the UI thread so this can be called from any thread.
        activity?.runOnUiThread {
            (findCachedView(R.id.playSoundButton) as Button).setText(R.string.playSound)
            (findCachedView(R.id.playSoundButton) as Button).setEnabled(true)
            (findCachedView(R.id.playSoundActivityIndicator) as ProgressBar).visibility =
                View.INVISIBLE
        }
    }

    // Raises the player volume step by step; clears pending steps once playback has stopped
    class VolumeFadeTask(
        val step: Int, val fragment: DeviceDetailFragment,
        val handler: Handler
    ) : Runnable {
        /**
         * Steps other than 0, 1 and 2 do nothing.
         */
        override fun run() {
            when (step) {
                0 -> {
                    fade(0.3f)
                }
                1 -> {
                    fade(0.5f)
                }
                2 -> {
                    fade(1f)
                }
            }
        }

        /**
         * Each step also pins the stream back to maximum. When playback has stopped, it removes
         * everything pending on this start's handler, cancelling the remaining steps.
         */
        private fun fade(volume: Float) {
            if (fragment.mediaPlayer?.isPlaying == true) {
                fragment.mediaPlayer?.setVolume(volume, volume)
                fragment.setVolumeFraction(1.0)
            } else {
                handler.removeCallbacksAndMessages(null)
            }
        }
    }
}
