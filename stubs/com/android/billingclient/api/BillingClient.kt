/* Stand-in for Google Play Billing: it connects at once, knows every sku, and pays only what a test's own call set. */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler

class BillingClient private constructor() {
    private val ok = BillingResult(BillingResponseCode.OK, "")
    private lateinit var listener: PurchasesUpdatedListener
    var isReady = false

    fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
    fun enablePendingPurchases() = this
    fun build() = this

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        stateListener.onBillingSetupFinished(ok)
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: (BillingResult, List<SkuDetails>?) -> Unit) = listener(ok, params.skus.map { SkuDetails(it) })

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val token = nextPurchaseToken
        nextPurchaseToken = null
        // No purchase screen opens as in Play Billing; the result is posted to the main looper, so
        // it arrives only when a test idles it.
        Handler(activity.mainLooper).post {
            if (token == null) {
                listener.onPurchasesUpdated(BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No payment made"), null)
            } else {
                listener.onPurchasesUpdated(ok, listOf(Purchase(token)))
            }
        }
        return ok
    }

    /**
     * Calls back at once on the calling thread, where Play Billing answers later from its service.
     */
    fun consumeAsync(params: ConsumeParams, listener: (BillingResult, String) -> Unit) = listener(ok, params.token)

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    companion object {
        var nextPurchaseToken: String? = null

        fun newBuilder(context: Context) = BillingClient()
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String)

class SkuDetails(val sku: String)

class Purchase(val purchaseToken: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

class SkuDetailsParams private constructor(var skus: List<String> = emptyList()) {
    fun setSkusList(skus: List<String>) = apply { this.skus = skus }
    fun setType(type: String) = this
    fun build() = this

    companion object {
        fun newBuilder() = SkuDetailsParams()
    }
}

class BillingFlowParams private constructor(var skuDetails: SkuDetails? = null) {
    fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
    fun build() = this

    companion object {
        fun newBuilder() = BillingFlowParams()
    }
}

class ConsumeParams private constructor(var token: String = "") {
    fun setPurchaseToken(token: String) = apply { this.token = token }
    fun build() = this

    companion object {
        fun newBuilder() = ConsumeParams()
    }
}
