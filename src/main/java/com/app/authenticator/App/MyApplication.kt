/*
 * At process start, Firebase is set up first, then a remote config fetch is requested, then the
 * user's subscription is checked through the shared billing instance. The remote values overwrite
 * the AppConfig defaults only inside the fetch callback, so code that reads AppConfig before that
 * callback runs sees the defaults. Any exception during Firebase setup is printed and swallowed,
 * so the config fetch and the subscription check are still attempted.
 */
package com.app.authenticator.App

import android.app.Application
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Managers.FirebaseManager
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize

class MyApplication : Application() {


    /**
     * Set by checkRestore during onCreate; null before that.
     */
    var billingManager: BillingManager? = null

    override fun onCreate() {
        super.onCreate()

        initializeFirebase()
        fetchRemoteConfig()
        checkRestore()
    }

    fun checkRestore(){
        billingManager = BillingManager.getInstance(this)

        billingManager?.isUserHasSubscription(this)
    }

    private fun initializeFirebase() {
        try {

            Firebase.initialize(this)
            FirebaseManager.initializeCrashlytics()
            FirebaseApp.initializeApp(this)

            FirebaseManager.initialize()
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }


    private fun fetchRemoteConfig() {
        // Every key takes whatever value is returned: a key missing from the template gives "", 0
        // or false.
        FirebaseManager.fetchRemoteConfig {


            AppConfig.email = FirebaseManager.getString("mail_account")

            AppConfig.privacyUrl = FirebaseManager.getString("privacy_link")

            AppConfig.termsUrl = FirebaseManager.getString("terms_link")

            // The Long is narrowed with toInt, so a value outside the Int range wraps.
            AppConfig.freeLimit = FirebaseManager.getLong("user_free_limit").toInt()

            AppConfig.showInitialPaywallOnStartup = FirebaseManager.getBoolean("show_initial_paywall_on_startup")

            println("remote config ${AppConfig.email} ${AppConfig.showInitialPaywallOnStartup}")
        }
    }

}
