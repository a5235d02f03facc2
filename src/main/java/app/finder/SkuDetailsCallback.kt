package app.finder

import a.b.a.a.g
import a.b.a.a.j
import a.b.a.a.k

/** Keeps the details of the fragment's product once the store has listed them. */
class SkuDetailsCallback(val host: DeviceDetailFragment) : k {
    override fun a(result: g, details: List<j>?) {
        if (result.a == 0) {
            details?.firstOrNull { it.a() == host.productSku }?.let { host.productDetails = it }
        }
    }
}
