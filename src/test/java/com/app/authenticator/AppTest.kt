package com.app.authenticator

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.app.authenticator.App.AppConfig
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Managers.SharedPreferencesManager
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.QRCodeDataManager

/**
 * Robolectric reuses its class loader between tests, so the app's singletons are put back to a fresh
 * install's state after each test (the application of the next test is created before its own code runs).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun freshInstall() {
        listOf(BillingManager::class.java, SharedPreferencesManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        BillingClient.setPaidForTest(false)
        QRCodeDataManager.tokenInfoList = ArrayList()
        AppConfig.termsUrl = "https://www.appmaker.example/app/Universal-Authenticator/Terms/"
        AppConfig.privacyUrl = "https://www.appmaker.example/app/Universal-Authenticator/Privacy/"
        AppConfig.email = "hello@appmaker.example"
        AppConfig.freeLimit = 1
        AppConfig.showInitialPaywallOnStartup = false
        listOf("billing.catalog", "remoteconfig.template", "camera.picture").forEach { System.clearProperty(it) }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the activity that [from] started last, as the system would, and returns it after setup. */
    fun <T : Activity> follow(from: Activity, expected: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        org.junit.Assert.assertEquals(expected.name, intent?.component?.className)
        return Robolectric.buildActivity(expected, intent).setup().get().also { idle() }
    }
}
