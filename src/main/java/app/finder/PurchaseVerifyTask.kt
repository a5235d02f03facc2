package app.finder

import a.b.a.a.h
import android.content.Context

/** Unlocks Pro when the purchases hold the fragment's product, purchased. */
class PurchaseVerifyTask(val host: DeviceDetailFragment, val purchases: Set<h>) : Runnable {
    override fun run() {
        if (purchases.any { it.sku == host.productSku && it.purchaseState == h.PURCHASED }) {
            host.activity?.getPreferences(Context.MODE_PRIVATE)?.edit()?.putBoolean("kPro", true)?.apply()
        }
    }
}
