/*
 * Google Play Billing implementation of the store payment interface for one-time in-app products.
 * initStorePay builds and connects a single BillingClient, querySkuDetails caches product details
 * by id, and prePay reports whether the client is ready and the product cached. pay then runs
 * server order creation, the Play purchase flow, server verification and consumption in that
 * order, bridging the listener-based purchase result into the suspend function through a
 * CompletableDeferred that onPurchasesUpdated completes. Calls must follow that order, because
 * prePay and pay assume the client exists and pay assumes the product's details are cached.
 */
package com.prinoren.select.play

import android.app.Activity
import com.android.billingclient.api.*
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.prinoren.core.common.constant.CommonStatusCode.*
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.task.bean.PaymentInfo
import com.prinoren.task.bean.response.*
import com.prinoren.task.constant.TaskConfig
import com.prinoren.task.inf.IStorePayPresenter
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.ConcurrentHashMap

class PlayPayPresenter : IStorePayPresenter, PurchasesUpdatedListener {
    private lateinit var billingClient: BillingClient
    private val skuDetails = ConcurrentHashMap<String, SkuDetails>()
    /**
     * The deferred for the purchase in progress; pay installs a new one before each flow, and
     * complete on an already completed deferred does nothing, so a late or repeated update is
     * dropped.
     */
    private var purchaseUpdate = CompletableDeferred<Pair<BillingResult, List<Purchase>?>>()

    /**
     * Order-creation reply; only orderId is read, and it is sent back during verification.
     */
    class OrderResult : BaseResult() {
        var orderId: String? = null
    }

    override fun initStorePay() {
        // Repeated calls do nothing, so one presenter builds one client.
        if (::billingClient.isInitialized) return
        billingClient = BillingClient.newBuilder(ContextUtil.getApplicationContext()).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            // Setup and disconnection are not acted on; readiness is checked later through isReady
            // in prePay.
            override fun onBillingSetupFinished(billingResult: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
    }

    override fun querySkuDetails(reqInitResult: ReqInitResult) {
        val params = SkuDetailsParams.newBuilder().setSkusList(reqInitResult.productIds.orEmpty()).setType(BillingClient.SkuType.INAPP).build()
        // Results are merged into the cache: a null list adds nothing and earlier entries stay,
        // and the billing result is not checked.
        billingClient.querySkuDetailsAsync(params) { _, details -> details?.forEach { skuDetails[it.sku] = it } }
    }

    override fun prePay(activity: Activity, paymentInfo: PaymentInfo, callback: (Boolean, PaymentInfo) -> Unit) {
        // Example: client connected and product cached gives true and payChannelId 1; if either is
        // missing, false and 0; the callback runs before prePay returns.
        val available = billingClient.isReady && skuDetails.containsKey(paymentInfo.productId)
        paymentInfo.payChannelId = if (available) 1 else 0
        callback(available, paymentInfo)
    }

    override suspend fun pay(paymentInfo: PaymentInfo): PayResult {
        fun result(code: Int, msg: String?) = PayResult(code, msg, paymentInfo.gameExt)
        // BaseResult.post blocks the calling thread for the HTTP round trip and never returns
        // null.
        val order = BaseResult.post(TaskConfig.PATH_CREATE_ORDER, paymentInfo, OrderResult::class.java)
        if (!order.res.isSuccess) {
            return result(order.res.code, order.res.msg)
        }
        val update = CompletableDeferred<Pair<BillingResult, List<Purchase>?>>()
        // Installed before the flow launches so onPurchasesUpdated completes this purchase's
        // deferred and not an older one.
        purchaseUpdate = update
        RunnableHandler.runOnUiThread {
            // Needs a non-null product id whose details querySkuDetails cached; getValue throws
            // for an uncached id.
            val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails.getValue(paymentInfo.productId!!)).build()
            val launched = billingClient.launchBillingFlow(ContextUtil.getGameActivity(), params)
            // A flow that fails to start brings no purchase update, so the deferred is completed
            // here with no purchases to release the await below.
            if (launched.responseCode != BillingResponseCode.OK) {
                update.complete(launched to null)
            }
        }
        // Suspends until the purchase listener or the failed launch above supplies the result;
        // only the first purchase in the update is used.
        val (billing, purchases) = update.await()
        val purchase = purchases?.firstOrNull()
        // Checked in order: a user cancel maps to CANCEL (code 2), any other billing error passes
        // the Play response code and debug message through, and an OK result with no purchase maps
        // to FAIL (code 1).
        when {
            billing.responseCode == BillingResponseCode.USER_CANCELED -> return result(CANCEL.code, CANCEL.des)
            billing.responseCode != BillingResponseCode.OK -> return result(billing.responseCode, billing.debugMessage)
            purchase == null -> return result(FAIL.code, FAIL.des)
        }
        val body = mapOf("orderId" to order.orderId, "productId" to paymentInfo.productId, "purchaseToken" to purchase.purchaseToken)
        val verified = BaseResult.post(TaskConfig.PATH_VERIFY, body, BaseResult::class.java).res
        // A failed verification returns before consumption, leaving the purchase unconsumed.
        if (!verified.isSuccess) {
            return result(verified.code, verified.msg)
        }
        // Consuming lets the same product be bought again; its result is ignored and success is
        // returned without waiting for it.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { _, _ -> }
        return result(SUCCESS.code, SUCCESS.des)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Completes whichever deferred pay installed last.
        purchaseUpdate.complete(billingResult to purchases)
    }
}
