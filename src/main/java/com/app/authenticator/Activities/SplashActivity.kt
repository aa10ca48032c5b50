/*
 * Shows the splash layout, obtains the BillingManager instance, and after a 2000 ms delay picks
 * the start screen from stored flags and then finishes. The onboarding, PIN and paywall screens
 * write those flags, so the order of the checks decides which screen each combination reaches.
 */
package com.app.authenticator.Activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager

class SplashActivity : AppCompatActivity() {
    var billingManager: BillingManager? = null
    private var billingClient: BillingClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        billingManager = BillingManager.getInstance(this)
        // Posting to the main looper runs openApp on the UI thread once the splash has been
        // visible for 2000 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            openApp()
        }, 2000L)
    }

    // Picks the start screen from the stored onboarding and PIN state
    private fun openApp() {
        val sharedPrefsManager = SharedPreferencesManager.getInstance(this)
        val isOnboardingDone = sharedPrefsManager.getBoolean("isOnboardingDone", false)
        val isOnboardingPinCodeDone = sharedPrefsManager.getBoolean("isOnboardingPinCodeDone", false)
        val isPinSet = sharedPrefsManager.getBoolean("isPinSet", false)
        val isInitialPaywallOpened = sharedPrefsManager.getBoolean("isInitialPaywallOpened", false)

        // A set PIN takes priority over every other flag. For example, isPinSet true with
        // isInitialPaywallOpened false still opens the lock screen.
        if (isPinSet) {
            PageManager.navigateToActivity(this, ActivityRouter.reopen)
        } else if (isOnboardingDone && isOnboardingPinCodeDone && isInitialPaywallOpened) {
            PageManager.navigateToActivity(this, ActivityRouter.main)
        } else if (isOnboardingDone) {
            PageManager.navigateToActivity(this, ActivityRouter.pincodeonboarding)
        } else {
            PageManager.navigateToActivity(this, ActivityRouter.onboarding)
        }
        // Finishing keeps the splash out of the back stack, so back from the chosen screen does
        // not return to it.
        this.finish()
    }
}
