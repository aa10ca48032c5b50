/*
 * Shows a paywall for a yearly subscription where the user can buy it, restore it, or dismiss the
 * screen. On creation the activity inflates its view binding, wires the buttons, gets the shared
 * BillingManager, starts its connection and fills the promotional price text from the product
 * details the manager holds at that moment. A purchase or a restore goes through BillingManager;
 * purchase outcomes come back as broadcasts, which two non-exported receivers handle between
 * onResume and onStop. A successful purchase or restore ends in closeButton, which saves a
 * preferences flag and opens MainActivity.
 */
package com.app.authenticator.Activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.app.authenticator.Helpers.LoadingDialog
import com.app.authenticator.Interfaces.SubscriptionCheckCallback
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.R
import com.app.authenticator.Utils.onClickWithGuard
import com.app.authenticator.databinding.ActivityInitialPaywallBinding
import com.google.android.material.button.MaterialButton
import com.jpvs0101.currencyfy.Currencyfy

import www.sanju.motiontoast.MotionToast
import www.sanju.motiontoast.MotionToastStyle

class InitialPaywallActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInitialPaywallBinding

    /**
     * These views are copied out of the binding by bindingUI and must be assigned before
     * setupOnClickListeners references them.
     */
    lateinit var restoreButton : Button
    lateinit var closeButton : ImageButton
    lateinit var buyButton : MaterialButton
    lateinit var promoteYearly : TextView
    /**
     * Assigned in onCreate before getPriceSubscription runs; that method dereferences it with !!,
     * while all other uses go through ?.
     */
    private var billingManager: BillingManager? = null
    private var billingClient: BillingClient? = null
    /**
     * One dialog instance is created in onCreate and reused by every show and hide call.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityInitialPaywallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Order matters: the lateinit views must be bound before listeners are attached to them.
        bindingUI()
        setupOnClickListeners()
        loadingDialog = LoadingDialog.newInstance()

        this.billingManager = BillingManager.getInstance(this)
        billingManager?.startConnection()
        billingClient = billingManager?.billingClient

        // Reads whatever product details the manager already holds when onCreate runs.
        getPriceSubscription()

    }

    private fun bindingUI(){
        restoreButton = binding.restoreButton
        closeButton = binding.closeButton
        buyButton = binding.buyButton
        promoteYearly = binding.promoteYearly

    }

    private fun setupOnClickListeners() {
        restoreButton.onClickWithGuard { restoreButton() }
        closeButton.onClickWithGuard { closeButton() }
        buyButton.onClickWithGuard {  buyButton() }
    }

    /**
     * Does not call super, so the back button does nothing. The user leaves only through close, a
     * successful purchase or a successful restore.
     */
    override fun onBackPressed() {

    }

    private fun restoreButton() {
        checkRestore()
    }

    private fun closeButton() {

        // Saves the flag on every exit path, because both success flows also call this method.
        saveOnboardingInitialPage()
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and
            // delivers the intent to that instance instead of creating a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(intent)
        finish()

    }

    private fun buyButton() {
        // Looks up the yearly product by id. A null manager, a null list or no match all fall
        // through to the elvis toast.
        billingManager?.productDetailsList?.firstOrNull {
            it.productId == "yearly_subscription"
        }?.let { productDetails ->
            showLoadingDialog()
            billingManager?.launchPurchaseFlow(productDetails, this)
        } ?: Toast.makeText(this, "Selected product not found", Toast.LENGTH_SHORT).show()
    }

    private fun checkRestore() {
        showLoadingDialog()
        // The result is handled inside runOnUiThread, so the dialog, the toasts and navigation run
        // on the main thread whichever thread delivers the callback.
        billingManager?.checkSubscription(object : SubscriptionCheckCallback {
            override fun onResult(isSubscribed: Boolean) {
                runOnUiThread {
                    if (isSubscribed) {

                        hideLoadingDialog()

                        MotionToast.darkToast(this@InitialPaywallActivity,
                            "Success",
                            "Your subscription has been successfully restored.",
                            MotionToastStyle.SUCCESS,
                            MotionToast.GRAVITY_BOTTOM,
                            MotionToast.LONG_DURATION,
                            ResourcesCompat.getFont(this@InitialPaywallActivity, R.font.helveticanowdisplay_bold))

                        // Set before closeButton so the premium state is in place when
                        // MainActivity starts.
                        billingManager?.userIsPremium = true
                        closeButton()

                    } else {

                        hideLoadingDialog()
                        MotionToast.darkToast(this@InitialPaywallActivity,
                            "Failed ☹️",
                            "No subscription found for restore!",
                            MotionToastStyle.ERROR,
                            MotionToast.GRAVITY_BOTTOM,
                            MotionToast.LONG_DURATION,
                            ResourcesCompat.getFont(this@InitialPaywallActivity, R.font.helveticanowdisplay_bold))

                        billingManager?.userIsPremium = false

                    }
                }
                hideLoadingDialog()
            }
        })
    }

    private fun saveOnboardingInitialPage() {
        val sharedPreferencesManager = SharedPreferencesManager.getInstance(applicationContext)
        // Persists under the key isInitialPaywallOpened through the app-wide preferences manager.
        sharedPreferencesManager.setBoolean("isInitialPaywallOpened" , true)
    }

    private fun showLoadingDialog() {
        // Skips showing when the activity is finishing or destroyed, where the fragment
        // transaction could fail.
        if (!isFinishing && !isDestroyed) {
            loadingDialog.show(supportFragmentManager, "loadingDialog")
        }
    }

    private fun hideLoadingDialog() {
        // Allows state loss so a dismissal arriving from a callback or broadcast after state is
        // saved does not throw.
        loadingDialog.dismissAllowingStateLoss()
    }


    override fun onResume() {
        super.onResume()

        val intentFilterSuccess  = IntentFilter("com.auth.PURCHASE_SUCCESS")
        val intentFilterCanceled    = IntentFilter("com.auth.PURCHASE_CANCELED")
        // Not exported, so only broadcasts from this app reach these receivers. They are
        // registered here and unregistered in onStop.
        ContextCompat.registerReceiver(this, purchaseSuccessReceiver, intentFilterSuccess, ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, purchaseCancelReceiver, intentFilterCanceled, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Handles a completed purchase: it shows a success toast, dismisses the loading dialog, marks
     * the user premium through the manager's backing field, and leaves the paywall.
     */
    private val purchaseSuccessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            MotionToast.darkToast(this@InitialPaywallActivity,
                "Success",
                "Your subscription has been successfully restored.",
                MotionToastStyle.SUCCESS,
                50,
                MotionToast.LONG_DURATION,
                ResourcesCompat.getFont(this@InitialPaywallActivity, R.font.helveticanowdisplay_bold))

            hideLoadingDialog()
            billingManager?._userIsPremium = true
            closeButton()
        }
    }

    /**
     * Handles a canceled purchase: it clears the premium flag and dismisses the dialog, but leaves
     * the user on the paywall.
     */
    private val purchaseCancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            MotionToast.darkToast(this@InitialPaywallActivity,
                "Warning ☹️",
                "The purchase has been canceled!",
                MotionToastStyle.INFO,
                MotionToast.GRAVITY_BOTTOM,
                MotionToast.LONG_DURATION,
                ResourcesCompat.getFont(this@InitialPaywallActivity, R.font.helveticanowdisplay_bold))

            billingManager?._userIsPremium = false
            hideLoadingDialog()
        }
    }

    /**
     * For the yearly product it takes the first pricing phase of the first offer with a positive
     * micros amount, which skips zero-priced phases. Example: 29_990_000 micros divided by
     * 1_000_000 gives 29.99, and currency code USD becomes usd. If there is no paid phase, the
     * price falls back to 0L.
     */
    fun getPriceSubscription(){
        val productDetailsList = billingManager!!.productDetailsList

        // Loops over an ArrayList copy, so changes to the manager's list during the loop don't
        // affect it.
        for (productDetail in ArrayList(productDetailsList)){
            when(productDetail.productId){

                "yearly_subscription" -> {
                    Log.d("monthly", "prod " + productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.firstOrNull { it.priceAmountMicros > 0L }?.formattedPrice)

                    val yearlyPrice = productDetail.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                        ?.firstOrNull { it.priceAmountMicros > 0L }?.priceAmountMicros ?: 0L

                    val currencyCode = productDetail.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                        ?.firstOrNull { it.priceAmountMicros > 0L }?.priceCurrencyCode?.lowercase()

                    // Price comes in micros
                    val formattedYearlyPrice = Currencyfy.currencyfy(yearlyPrice.toDouble() / 1_000_000, true, false)
                    // Writes the promotional sentence from the formatted amount and the lowercased
                    // currency code; if no paid phase was found, the code shows as null.
                    promoteYearly.text = "Try 3 days free, then only $formattedYearlyPrice $currencyCode./year. Cancel anytime"

                }

                "monthly_subscription" -> {
                    Log.d("weekly", "prod " + productDetail.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.firstOrNull { it.priceAmountMicros > 0L }?.formattedPrice)
                    val monthlyPrice = productDetail.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                        ?.firstOrNull { it.priceAmountMicros > 0L }?.formattedPrice ?: 0

                }
            }
        }
    }

    /**
     * Matches the registrations made in onResume.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver(purchaseSuccessReceiver)
        unregisterReceiver(purchaseCancelReceiver)
    }
}
