/*
 * Shows a subscription paywall with a yearly and a monthly plan, fills in their prices from
 * product details held by the shared BillingManager, and starts a purchase or restore check
 * through it. onCreate connects the manager, binds views and listeners, fills prices only if
 * details are already present, then applies the selected-plan styling. The index field holds the
 * chosen plan and is shared by the card click handlers and the buy button. Purchase outcomes
 * arrive as broadcasts handled by two receivers registered in onResume, while a loading dialog
 * covers each pending purchase or restore until its result comes back.
 */
package com.app.authenticator.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.android.billingclient.api.BillingClient
import com.app.authenticator.Helpers.LoadingDialog
import com.app.authenticator.Interfaces.SubscriptionCheckCallback
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.app.authenticator.databinding.ActivityMainPaywallBinding
import com.google.android.material.button.MaterialButton
import com.jpvs0101.currencyfy.Currencyfy

import www.sanju.motiontoast.MotionToast
import www.sanju.motiontoast.MotionToastStyle

class PaywallActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainPaywallBinding
    private var billingManager: BillingManager? = null
    private lateinit var yearlyContainer: ConstraintLayout
    private lateinit var monthlyContainer: ConstraintLayout
    private lateinit var yearlyPrice: TextView
    private lateinit var monthlyPrice: TextView
    private lateinit var headerImage: ImageView
    /**
     * Selected plan: 0 means yearly and 1 means monthly; setupBuyButton maps any other value to no
     * product.
     */
    private var index: Int = 0
    private lateinit var buyButton: MaterialButton
    private lateinit var closePage: ImageButton
    private lateinit var restoreButton: Button
    private var billingClient: BillingClient? = null
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var promoteText: TextView
    /**
     * Set only from the yearly product, lowercased, in getPriceSubscription; null until that runs.
     */
    var pricingCurrencyCode: String? = null
    /**
     * Formatted yearly amount on its own, without the currency suffix.
     */
    var priceYearly: String? = null
    /**
     * Promotion price strings built by getPriceSubscription and read by the card click handlers at
     * click time; they stay null until prices have been loaded.
     */
    var promotePriceYearly: String? = null
    var promotePriceMonthly: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = ActivityMainPaywallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadingDialog = LoadingDialog.newInstance()
        // billingClient below is taken from this same shared manager instance.
        billingManager = BillingManager.getInstance(this)
        billingManager?.startConnection()
        billingClient = billingManager?.billingClient
        setupBindings()
        setupListeners()
        // Prices come only from details the manager already holds at this moment; with an empty
        // list just the toast appears and the price views keep their layout text.
        if (billingManager!!.productDetailsList.isNotEmpty()) {
            getPriceSubscription()
        } else {
            Toast.makeText(
                this,
                "Products could not be received. Check your internet connection.",
                Toast.LENGTH_SHORT
            ).show()
        }
        headerImage.setBackgroundResource(R.drawable.yearly_header_image)
        // index is still its initial 0 here, so a new page starts on the yearly card, whose
        // promote text uses the prices just loaded.
        if (index == 0) clickYearlyContainerUI() else clickMonthlyContainerUI()
    }

    /**
     * Marks the yearly card selected: index 0 makes the buy button pick the yearly product, the
     * borders and header image swap, and the promote line is rebuilt from promotePriceYearly.
     */
    private fun clickYearlyContainerUI() {
        index = 0
        yearlyContainer.setBackgroundResource(R.drawable.selected_border)
        monthlyContainer.setBackgroundResource(R.drawable.unselected_border)
        headerImage.setBackgroundResource(R.drawable.yearly_header_image)
        promoteText.text = "3 Days Free, then " + promotePriceYearly + ", Cancel anytime"
    }

    /**
     * Mirror of clickYearlyContainerUI for the monthly plan, setting index to 1.
     */
    private fun clickMonthlyContainerUI() {
        index = 1
        yearlyContainer.setBackgroundResource(R.drawable.unselected_border)
        monthlyContainer.setBackgroundResource(R.drawable.selected_border)
        headerImage.setBackgroundResource(R.drawable.monthly_header_image)
        promoteText.text = "3 Days Free, then " + promotePriceMonthly + ". Cancel anytime"
    }

    /**
     * Copies the manager's list and handles only the two known product ids, ignoring others. Each
     * matched product needs at least one offer, because the !! and [0] throw otherwise. The chosen
     * micros value is divided by 1,000,000, so 4990000 micros becomes 4.99 before Currencyfy
     * formats it; the label is that text, a space, the lowercased code and a suffix, so a USD
     * price ends in usd./yr.
     */
    fun getPriceSubscription() {
        // Copying into an ArrayList makes the loop iterate a snapshot instead of the manager's
        // list itself.
        val productList = ArrayList(billingManager!!.productDetailsList)
        for (details in productList) {
            when (details.productId) {
                "yearly_subscription" -> {
                    // Take the first paid pricing phase of the first offer
                    val priceAmountMicros =
                        details.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.find { phase -> phase.priceAmountMicros > 0 }?.priceAmountMicros
                            ?: 0L
                    // If no phase has a positive amount, the amount falls back to 0 and this code
                    // is null, which the string template renders as text.
                    val priceCurrencyCode =
                        details.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList?.find { phase -> phase.priceAmountMicros > 0 }?.priceCurrencyCode?.lowercase()

                    // Convert price to readable format
                    val price =
                        (priceAmountMicros / 1000000.0).let {
                            Currencyfy.currencyfy(
                                it, true, false
                            ).toString()
                        }
                    // Only the yearly branch stores the code in the field; the monthly branch
                    // keeps its code local.
                    pricingCurrencyCode = priceCurrencyCode
                    yearlyPrice.text = "$price $pricingCurrencyCode./yr"
                    promotePriceYearly = "$price $pricingCurrencyCode./yearly"

                    // Same conversion as price, so priceYearly holds the identical formatted
                    // amount without any currency.
                    priceYearly =
                        (priceAmountMicros / 1000000.0).let {
                            Currencyfy.currencyfy(
                                it, true, false
                            ).toString()
                        }
                }

                "monthly_subscription" -> {
                    // Take the first paid pricing phase of the first offer
                    val priceAmountMicros =
                        details.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.find { phase -> phase.priceAmountMicros > 0 }?.priceAmountMicros
                            ?: 0L
                    val priceCurrencyCode =
                        details.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList?.find { phase -> phase.priceAmountMicros > 0 }?.priceCurrencyCode?.lowercase()

                    // Convert price to readable format
                    val price =
                        (priceAmountMicros / 1000000.0).let {
                            Currencyfy.currencyfy(
                                it, true, false
                            ).toString()
                        }
                    // Monthly labels use the suffixes ./mo and ./month, matching the yearly
                    // pattern.
                    monthlyPrice.text = "$price $priceCurrencyCode./mo"
                    promotePriceMonthly = "$price $priceCurrencyCode./month"
                }
            }
        }
    }

    /**
     * Must run before setupListeners, the click handlers or getPriceSubscription, since they all
     * read these lateinit views and would throw UninitializedPropertyAccessException if they were
     * unset.
     */
    private fun setupBindings() {
        this.yearlyContainer = binding.yearlyContainer
        this.monthlyContainer = binding.monthlyContainer
        this.yearlyPrice = binding.yearlyPrice
        this.monthlyPrice = binding.monthlyPrice
        this.buyButton = binding.buySubButton
        this.closePage = binding.closeButton
        this.restoreButton = binding.restoreButton
        this.headerImage = binding.headerImage
        this.promoteText = binding.promoteText
    }

    private fun setupListeners() {
        yearlyContainer.setOnClickListener {
            clickYearlyContainerUI()
        }
        monthlyContainer.setOnClickListener {
            clickMonthlyContainerUI()
        }
        buyButton.setOnClickListener {
            setupBuyButton()
        }
        closePage.setOnClickListener {
            // The close button reuses back navigation to leave the page.
            onBackPressed()
        }
        restoreButton.setOnClickListener {
            checkRestore()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Shows the loading dialog, asks the manager whether a subscription exists, and on the UI
     * thread reports the result with a toast and records it in userIsPremium; only a found
     * subscription closes the page.
     */
    private fun checkRestore() {
        showLoadingDialog()
        billingManager?.checkSubscription(object : SubscriptionCheckCallback {
            override fun onResult(isSubscribed: Boolean) {
                // runOnUiThread lets the callback arrive on any thread while toasts and dialog
                // changes still happen on the main thread.
                runOnUiThread {
                    if (isSubscribed) {
                        hideLoadingDialog()
                        MotionToast.darkToast(
                            this@PaywallActivity,
                            "Success",
                            "Your subscription has been successfully restored.",
                            MotionToastStyle.SUCCESS,
                            MotionToast.GRAVITY_BOTTOM,
                            MotionToast.LONG_DURATION,
                            ResourcesCompat.getFont(
                                this@PaywallActivity,
                                R.font.helveticanowdisplay_bold
                            )
                        )
                        // The premium flag is set before leaving so screens reached after this
                        // page see the restored state.
                        billingManager?.userIsPremium = true
                        onBackPressed()
                        finish()
                    } else {
                        hideLoadingDialog()
                        MotionToast.darkToast(
                            this@PaywallActivity,
                            "Failed ☹️",
                            "No subscription found for restore!",
                            MotionToastStyle.ERROR,
                            MotionToast.GRAVITY_BOTTOM,
                            MotionToast.LONG_DURATION,
                            ResourcesCompat.getFont(
                                this@PaywallActivity,
                                R.font.helveticanowdisplay_bold
                            )
                        )
                        billingManager?.userIsPremium = false
                    }
                }
                hideLoadingDialog()
            }
        })
    }


    /**
     * Picks the product matching index; if it is missing or index is outside 0 and 1, only a toast
     * appears and no dialog opens. Otherwise the dialog stays up until one of the purchase
     * receivers hides it.
     */
    private fun setupBuyButton() {
        val selectedProduct = when (index) {
            0 -> billingManager?.productDetailsList?.find { it.productId == "yearly_subscription" }
            1 -> billingManager?.productDetailsList?.find { it.productId == "monthly_subscription" }
            else -> null
        }

        selectedProduct?.let {
            showLoadingDialog()
            billingManager?.launchPurchaseFlow(it, this)
        } ?: Toast.makeText(this, "Selected product not found", Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles the success broadcast by marking the user premium, hiding the dialog, opening the
     * main screen through the router, and finishing so back does not return to the paywall.
     */
    private val purchaseSuccessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            MotionToast.darkToast(
                this@PaywallActivity,
                "Success",
                "You have successfully subscribed..",
                MotionToastStyle.SUCCESS,
                MotionToast.GRAVITY_BOTTOM,
                MotionToast.LONG_DURATION,
                ResourcesCompat.getFont(this@PaywallActivity, R.font.helveticanowdisplay_bold)
            )
            billingManager?._userIsPremium = true
            hideLoadingDialog()
            PageManager.navigateToActivity(this@PaywallActivity, ActivityRouter.main)
            finish()
        }
    }


    /**
     * Handles the cancel broadcast by clearing the premium flag and hiding the dialog, leaving the
     * user on the paywall to try again.
     */
    private val purchaseCancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            MotionToast.darkToast(
                this@PaywallActivity,
                "Warning ☹️",
                "The purchase has been canceled!",
                MotionToastStyle.INFO,
                MotionToast.GRAVITY_BOTTOM,
                MotionToast.LONG_DURATION,
                ResourcesCompat.getFont(
                    this@PaywallActivity, R.font.helveticanowdisplay_bold
                )
            )
            billingManager?._userIsPremium = false
            hideLoadingDialog()
        }
    }

    private var isReceiverRegistered = false

    /**
     * RECEIVER_NOT_EXPORTED means broadcasts from other apps cannot reach these receivers; a
     * sender must use exactly these two action strings.
     */
    override fun onResume() {
        super.onResume()

        val successFilter = IntentFilter("com.auth.PURCHASE_SUCCESS")
        val cancelFilter = IntentFilter("com.auth.PURCHASE_CANCELED")

        ContextCompat.registerReceiver(
            this,
            purchaseSuccessReceiver,
            successFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        ContextCompat.registerReceiver(
            this,
            purchaseCancelReceiver,
            cancelFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Both receivers are unregistered when the page stops, so an outcome broadcast while it is
     * stopped is not handled here.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver(purchaseSuccessReceiver)
        unregisterReceiver(purchaseCancelReceiver)
    }

    private fun showLoadingDialog() {
        // Check if the activity is not finishing or destroyed before showing the dialog
        if (!isFinishing && !isDestroyed) {
            // The same LoadingDialog instance is reused under the tag loadingDialog each time it
            // is shown.
            loadingDialog.show(supportFragmentManager, "loadingDialog")
        }
    }

    /**
     * dismissAllowingStateLoss lets the dismissal go through even after the activity's state has
     * been saved, as when a result arrives after onStop.
     */
    private fun hideLoadingDialog() {
        // Safely dismiss the dialog
        loadingDialog.dismissAllowingStateLoss()
    }

}
