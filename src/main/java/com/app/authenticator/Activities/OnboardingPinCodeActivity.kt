/*
 * Offers a choice between setting up a PIN and skipping it. Skipping records the pin-onboarding
 * flag, opens the initial paywall and closes this screen. Enabling opens the PIN screen and leaves
 * this one open. Back is swallowed, so the user must choose one of the two buttons.
 */
package com.app.authenticator.Activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.google.android.material.button.MaterialButton

class OnboardingPinCodeActivity : AppCompatActivity() {
    private lateinit var skipButton: MaterialButton
    private lateinit var enablePinCodeButton: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_pin_code)

        setupUI()
        setOnClickListeners()
    }

    private fun setupUI() {
        skipButton = findViewById(R.id.skipForNowButton)
        enablePinCodeButton = findViewById(R.id.enablePinCodeButton)
    }

    private fun setOnClickListeners() {
        skipButton.setOnClickListener {
            skipButton()
        }
        enablePinCodeButton.setOnClickListener {
            enablePinCodeButton()
        }
    }

    /**
     * SplashActivity routes to the main screen only when this flag, "isOnboardingDone" and
     * "isInitialPaywallOpened" are all true.
     */
    private fun skipButton() {
        saveOnboardingPinCodePage()
        PageManager.navigateToActivity(this, ActivityRouter.initialPaywall)
        this.finish()
    }

    private fun enablePinCodeButton() {
        // Without finish, this screen stays in the back stack under the PIN screen.
        PageManager.navigateToActivity(this, ActivityRouter.pincode)
    }

    private fun saveOnboardingPinCodePage() {
        SharedPreferencesManager.getInstance(applicationContext).setBoolean("isOnboardingPinCodeDone", true)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
