/*
 * Wraps a Google Play BillingClient for subscription and one-time purchases. One instance, built
 * on the application context, connects at creation, reconnects whenever the service disconnects,
 * and on each successful setup queries the two subscription products into productDetailsList.
 * ProductDetails go to the launch methods; Play then reports results to onPurchasesUpdated, which
 * acknowledges auto-renewing purchases and announces success or cancellation with broadcasts.
 * Subscription status is read back with checkSubscription or isUserHasSubscription, both of which
 * write userIsPremium, whose getter also honours AppConfig.bypassPremium.
 */
package com.app.authenticator.Managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.app.authenticator.App.AppConfig
import com.app.authenticator.Interfaces.SubscriptionCheckCallback
import com.google.common.collect.ImmutableList
import java.lang.ref.WeakReference

class BillingManager private constructor(context: Context) : PurchasesUpdatedListener {
    private val activityReference: WeakReference<Context> = WeakReference(context)

    /**
     * Raw result of the last subscription query; read it through userIsPremium, since only that
     * getter adds the bypass flag.
     */
    var _userIsPremium: Boolean = false

    /**
     * True when either the stored flag or AppConfig.bypassPremium is true: with the bypass on,
     * setting this to false still reads back true.
     */
    var userIsPremium: Boolean
        get() {
            return _userIsPremium || AppConfig.bypassPremium
        }
        set(value) {
            _userIsPremium = value
        }
    var context: Context = context


    /**
     * Assigned in init and replaced by isUserHasSubscription; every other method uses whichever
     * client was assigned last.
     */
    var billingClient: BillingClient

    /**
     * Filled by showProducts with whatever details Play returns for the two subscription IDs.
     */
    val productDetailsList: MutableList<ProductDetails> = mutableListOf()
    val consumableProductDetailsList: MutableList<ProductDetails> = mutableListOf()
    /**
     * Toggled on each user cancellation, so the cancel broadcast goes out on every other cancel,
     * starting with the first.
     */
    private var isCancelIntentSent = false

    var price: String? = null


    companion object {

        private var instance: BillingManager? = null

        /**
         * Creates the single instance on the first call, always from context.applicationContext so
         * a passed Activity is not held; later calls return that same instance and ignore their
         * argument.
         */
        fun getInstance(context: Context): BillingManager? {
            if (instance == null) {
                val appContext = context.applicationContext
                instance = BillingManager(appContext)
            }

            return instance
        }

        const val ACTION_PURCHASE_SUCCESS = "com.auth.PURCHASE_SUCCESS"
        const val ACTION_PURCHASE_CANCELED = "com.auth.PURCHASE_CANCELED"

    }

    /**
     * The client is built with this object as its purchase listener, so results of
     * launchBillingFlow arrive in onPurchasesUpdated; the connection starts at once and products
     * are queried only after it succeeds.
     */
    init {
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        startConnection()
    }

    /**
     * Product details are queried only when setup returns OK; any other setup result does nothing
     * and is not retried, while a disconnect starts a new connection straight away.
     */
    fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    showProducts()
                }
            }

            override fun onBillingServiceDisconnected() {
                startConnection()
            }
        })
    }

    /**
     * With an OK result the user counts as subscribed when any purchase is PURCHASED: one PENDING
     * plus one PURCHASED gives true, while a null or empty list, or only pending ones, gives
     * false. A failed query reports false. userIsPremium is written before the callback runs, so
     * the callback already sees the new value.
     */
    fun checkSubscription(callback: SubscriptionCheckCallback) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build()
        ) { billingResult: BillingResult, list: List<Purchase>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val hasActiveSubscription = list != null &&
                    list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                print("Check Subs: $list")
                userIsPremium = hasActiveSubscription
                callback.onResult(hasActiveSubscription)
            } else {
                // Query failed
                userIsPremium = false
                callback.onResult(false)
            }
        }
    }

    /**
     * Builds and connects a fresh client, replacing billingClient, then runs the same subscription
     * query as checkSubscription. The query runs whatever result setup reports; only an OK query
     * result updates userIsPremium, so failures leave the previous value and nothing is returned
     * to the caller.
     */
    fun isUserHasSubscription(context: Context) {
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS).build()
                ) { billingResult, list ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                        val hasActiveSubscription = list != null &&
                            list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }

                        println("User is premium $hasActiveSubscription")
                        userIsPremium = hasActiveSubscription
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d("billingprocess", "onBillingServiceDisconnected")
            }


        })
    }


    /**
     * Starts checkout for a subscription using the first offer in subscriptionOfferDetails. The
     * product must have at least one offer and activity must be non-null, otherwise the !! or the
     * index throws before any flow starts.
     */
    fun launchPurchaseFlow(productDetails: ProductDetails, activity: Activity?) {
        val productDetailsParams = ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails) // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                // for a list of offers that are available to the user
                .setOfferToken(productDetails.subscriptionOfferDetails!![0].offerToken)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParams)
            .build()

        // Launch the billing flow
        billingClient.launchBillingFlow(activity!!, billingFlowParams)
    }

    /**
     * Starts checkout for a one-time product, so no offer token is set; productDetails and
     * activity must both be non-null.
     */
    fun launchPurchaseFlowInnApp(
        productDetails: ProductDetails?,
        activity: Activity?,
    ) {
        val productDetailsParams = ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails!!)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParams)
            .build()

        // Launch the billing flow
        billingClient.launchBillingFlow(activity!!, billingFlowParams)
    }


    /**
     * The callback does not check the result code; it appends whatever list arrives and passes
     * that list on to getPrices.
     */
    fun showProducts() {

        val queryProductDetailsParamsInn = QueryProductDetailsParams.newBuilder()
            .setProductList(
                ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("monthly_subscription")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("yearly_subscription")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()
        billingClient.queryProductDetailsAsync(queryProductDetailsParamsInn) { result, prodDetailsList ->
            productDetailsList.addAll(prodDetailsList)
            getPrices(prodDetailsList)
        }
    }


    /**
     * For each of the two known IDs, takes the first offer and its first pricing phase with a
     * positive price, skipping free phases, and logs its currency code in lower case. Phases of 0
     * micros then 4,990,000 micros in USD give usd; with no paid phase the log shows null. Other
     * IDs are ignored, and a subscription product without offer details throws.
     */
    fun getPrices(productDetailsList: List<ProductDetails>) {
        for (product in productDetailsList) {
            when (product.productId) {
                "monthly_subscription" -> {
                    Log.d(
                        "weekly",
                        "prod ${
                            product.subscriptionOfferDetails!![0]
                                .pricingPhases
                                .pricingPhaseList
                                ?.firstOrNull { it.priceAmountMicros > 0 }
                                ?.priceCurrencyCode?.lowercase()
                        }"
                    )
                    val paidPhase = product.subscriptionOfferDetails!![0]
                        .pricingPhases
                        .pricingPhaseList
                        ?.firstOrNull {
                            it.priceAmountMicros > 0
                        }
                    paidPhase?.priceCurrencyCode?.lowercase()
                }

                "yearly_subscription" -> {
                    Log.d(
                        "yearly",
                        "prod ${
                            product.subscriptionOfferDetails!![0]
                                .pricingPhases
                                .pricingPhaseList
                                ?.firstOrNull { it.priceAmountMicros > 0 }
                                ?.priceCurrencyCode?.lowercase()
                        }"
                    )
                    val paidPhase = product.subscriptionOfferDetails!![0]
                        .pricingPhases
                        .pricingPhaseList
                        ?.firstOrNull { it.priceAmountMicros > 0 }
                    paidPhase?.priceCurrencyCode?.lowercase()
                }

            }
        }
    }


    /**
     * Acknowledges a purchase by its token; a non-OK result is only logged, with nothing retried
     * or reported back.
     */
    fun verifySubPurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            val billingResponseCode = billingResult.responseCode

            if (billingResponseCode != BillingClient.BillingResponseCode.OK) {
                Log.d("Hata", "verifySubPurchase: ")
            }
        }
    }

    /**
     * Only purchases in the PURCHASED state are collected, so pending ones are skipped.
     * Auto-renewing ones are acknowledged first; others are collected without acknowledgement
     * here. One success broadcast goes out if at least one purchase was collected, however many
     * there are. Response codes other than OK and USER_CANCELED are ignored.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?,
    ) {
        val hasPurchased = mutableListOf<Purchase>()
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    for (purchase in purchases) {
                        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                            continue
                        }
                        if (purchase.isAutoRenewing) {

                            verifySubPurchase(purchase)
                        }

                        hasPurchased.add(purchase)
                    }
                }

                if (hasPurchased.isNotEmpty()) {
                    val successIntent = Intent(ACTION_PURCHASE_SUCCESS)
                    context.sendBroadcast(successIntent)
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {

                // First cancel: flag false, broadcast sent, flag set true. Second cancel: no
                // broadcast, flag cleared. Cancellations therefore broadcast alternately.
                if (!isCancelIntentSent) {
                    val intent = Intent(ACTION_PURCHASE_CANCELED)
                    context.sendBroadcast(intent)
                    isCancelIntentSent = true
                } else {
                    isCancelIntentSent = false
                }

                println("Kullanıcı satın alma işlemini iptal etti.")
            }


        }
    }

}
