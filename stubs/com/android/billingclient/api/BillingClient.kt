// Stand-in for Play Billing's BillingClient and its listeners: a plain store that answers unpaid.
// Products come from the JSON catalogue named by system property `billing.catalog` (a list of
// {productId, formattedPrice, priceAmountMicros, priceCurrencyCode, offerToken}); none without it.
// A purchase flow answers USER_CANCELED, a purchases query answers none. Only a test's own call
// BillingClient.setPaidForTest(true) makes the store paid: purchase flows then answer OK with a
// PURCHASED, auto-renewing purchase, and purchases queries return it. Answers are posted to the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.io.File

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    private val main = Handler(Looper.getMainLooper())

    fun startConnection(stateListener: BillingClientStateListener) {
        main.post { stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases()) }
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val ids = params.productList.map { it.productId }
        main.post {
            val path = System.getProperty("billing.catalog")
            val catalog = if (path == null) emptyList()
                else Gson().fromJson(File(path).readText(), Array<CatalogEntry>::class.java).map { it.toProductDetails() }
            listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), catalog.filter { it.productId in ids })
        }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        main.post {
            if (paid) listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), purchases())
            else listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        main.post { listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK)) }
    }

    class Builder(context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener!!)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object ProductType {
        const val SUBS = "subs"
    }

    private class CatalogEntry(
        val productId: String, val formattedPrice: String, val priceAmountMicros: Long,
        val priceCurrencyCode: String, val offerToken: String,
    ) {
        fun toProductDetails() = ProductDetails(productId, listOf(ProductDetails.SubscriptionOfferDetails(offerToken,
            ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(priceAmountMicros, priceCurrencyCode, formattedPrice))))))
    }

    companion object {
        private var paid = false

        fun newBuilder(context: Context) = Builder(context)

        /** Test hook: the only way to make the store answer paid (default unpaid). */
        fun setPaidForTest(paid: Boolean) {
            this.paid = paid
        }

        private fun purchases() =
            if (paid) listOf(Purchase(Purchase.PurchaseState.PURCHASED, true, "test-purchase-token")) else emptyList()
    }
}

class BillingResult(val responseCode: Int)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
