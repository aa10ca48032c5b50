/*
 * Exercises the two paywall screens and the remote-config refresh against the stub billing store.
 * Each paywall test points billing.catalog at a JSON catalogue and drains the looper, then builds
 * a paywall and clicks it. It checks the latest toast, the premium flag and the next started
 * activity. The store answers unpaid until setPaidForTest(true), and AppTest's @After resets that
 * flag, the properties and the singletons, so each test depends only on the order of its own
 * steps.
 */
package com.app.authenticator

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.app.authenticator.Activities.InitialPaywallActivity
import com.app.authenticator.Activities.MainActivity
import com.app.authenticator.Activities.PaywallActivity
import com.app.authenticator.App.AppConfig
import com.app.authenticator.App.MyApplication
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Managers.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.QRCodeDataManager
import java.io.File

class PaywallAndConfigTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reads the BillingManager singleton each time, so it reflects purchases handled after the
     * screen was built.
     */
    private val premium get() = BillingManager.getInstance(app)!!.userIsPremium

    /** The store's catalogue is read when the app's start-up connection queries it (during the splash wait). */
    private fun catalog(path: String = "stubs/billing-catalog.json") {
        // The stub reads this file inside its posted answer, not here, so the property must be set
        // before those posts are drained.
        System.setProperty("billing.catalog", File(path).absolutePath)
        idle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast().toString()

    @Test
    fun initialPaywallShowsYearlyPriceCancelsRestoresNothingAndClosesToMain() {
        catalog()
        val paywall = Robolectric.buildActivity(InitialPaywallActivity::class.java).setup().get()
        // Products come back through posted answers, so the texts are only filled in after this
        // idle.
        idle()
        assertEquals("Try 3 days free, then only 29.99 usd./year. Cancel anytime", paywall.promoteYearly.text.toString())

        // Back arrives as a down/up pair, as from a real key press, and the initial paywall must
        // stay open afterwards.
        paywall.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        paywall.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(paywall.isFinishing)

        // While unpaid, the stub answers the billing flow with USER_CANCELED, which gives the
        // canceled toast and leaves the user non-premium.
        paywall.buyButton.performClick()
        idle()
        assertTrue(toast().contains("The purchase has been canceled!"))
        assertFalse(premium)

        // The unpaid store's purchases query returns an empty list, hence the no-subscription
        // toast.
        paywall.restoreButton.performClick()
        idle()
        assertTrue(toast().contains("No subscription found for restore!"))

        // Closing must both record isInitialPaywallOpened and start MainActivity, which follow
        // checks by class name.
        paywall.closeButton.performClick()
        assertTrue(SharedPreferencesManager.getInstance(app).getBoolean("isInitialPaywallOpened", false))
        assertTrue(paywall.isFinishing)
        follow(paywall, MainActivity::class.java)
    }

    @Test
    fun paywallShowsBothPricesSwitchesPlanRestoresNothingAndCloses() {
        catalog()
        val paywall = Robolectric.buildActivity(PaywallActivity::class.java).setup().get()
        idle()
        fun text(id: Int) = paywall.findViewById<TextView>(id).text.toString()
        assertEquals("29.99 usd./yr", text(R.id.yearlyPrice))
        assertEquals("4.99 usd./mo", text(R.id.monthlyPrice))
        // The yearly plan is the one selected when the screen opens, so the promote text starts
        // with the yearly price.
        assertEquals("3 Days Free, then 29.99 usd./yearly, Cancel anytime", text(R.id.promoteText))

        // Selecting monthly rewrites the promote text with the monthly price.
        paywall.findViewById<View>(R.id.monthlyContainer).performClick()
        assertEquals("3 Days Free, then 4.99 usd./month. Cancel anytime", text(R.id.promoteText))

        paywall.findViewById<View>(R.id.restoreButton).performClick()
        idle()
        assertTrue(toast().contains("No subscription found for restore!"))
        assertFalse(paywall.isFinishing)

        paywall.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun paywallBuysOnlyTheSelectedPlan() {
        // A catalogue with only the monthly product, so any query for the yearly product finds
        // nothing.
        val monthlyOnly = File.createTempFile("catalog", ".json").apply {
            writeText("""[{"productId": "monthly_subscription", "formattedPrice": "4.99", "priceAmountMicros": 4990000,
                "priceCurrencyCode": "USD", "offerToken": "monthly-offer"}]""")
            deleteOnExit()
        }
        catalog(monthlyOnly.path)
        val paywall = Robolectric.buildActivity(PaywallActivity::class.java).setup().get()
        idle()
        val buy = paywall.findViewById<View>(R.id.buySubButton)
        // With the default yearly plan still selected, buy finds no details for it and shows
        // exactly this toast without starting a billing flow.
        buy.performClick()
        idle()
        assertEquals("Selected product not found", toast())

        // Once monthly is selected, buy reaches the stub's billing flow, which answers canceled
        // while unpaid; so buy uses only the selected plan.
        paywall.findViewById<View>(R.id.monthlyContainer).performClick()
        buy.performClick()
        idle()
        assertTrue(toast().contains("The purchase has been canceled!"))
    }

    @Test
    fun paidPurchaseOnPaywallOpensMainAsPremiumAndLiftsFreeLimit() {
        catalog()
        // One recorded scan already reaches AppTest's freeLimit of 1, so scanning is refused
        // before the purchase.
        QRCodeDataManager.recordQRScan(app)
        assertFalse(QRCodeDataManager.canScanQR(app))

        val paywall = Robolectric.buildActivity(PaywallActivity::class.java).setup().get()
        idle()
        // Paid is switched on only after the screen has loaded its products, so only the purchase
        // answer changes.
        BillingClient.setPaidForTest(true)
        paywall.findViewById<View>(R.id.buySubButton).performClick()
        // Runs the stub's posted OK answer carrying a PURCHASED, auto-renewing purchase.
        idle()
        assertTrue(paywall.isFinishing)
        follow(paywall, MainActivity::class.java)
        assertTrue(premium)
        // Premium lifts the limit even though the recorded scan count is unchanged.
        assertTrue(QRCodeDataManager.canScanQR(app))
    }

    @Test
    fun paidRestoreOnInitialPaywallClosesToMainAsPremium() {
        catalog()
        val paywall = Robolectric.buildActivity(InitialPaywallActivity::class.java).setup().get()
        idle()
        BillingClient.setPaidForTest(true)
        // With paid on, the purchases query returns the purchase, so the restore succeeds and then
        // closes the paywall to MainActivity.
        paywall.restoreButton.performClick()
        idle()
        assertTrue(toast().contains("successfully restored"))
        assertTrue(premium)
        follow(paywall, MainActivity::class.java)
    }

    @Test
    fun remoteConfigTemplateReplacesAppConfigDefaults() {
        // Drains the start-up work first, so the defaults are checked after anything the app
        // posted while starting.
        idle()
        assertEquals("hello@appmaker.example", AppConfig.email)
        assertEquals(1, AppConfig.freeLimit)

        System.setProperty("remoteconfig.template", File("stubs/remote-config.json").absolutePath)
        (app as MyApplication).onCreate()
        idle()
        assertEquals("support@appmaker.example", AppConfig.email)
        assertEquals("https://www.appmaker.example/app/privacy-remote/", AppConfig.privacyUrl)
        assertEquals("https://www.appmaker.example/app/terms-remote/", AppConfig.termsUrl)
        assertEquals(2, AppConfig.freeLimit)
        // This flag flips from the false that AppTest puts back after each test.
        assertTrue(AppConfig.showInitialPaywallOnStartup)
    }
}
