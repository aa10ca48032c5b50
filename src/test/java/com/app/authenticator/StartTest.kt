/*
 * Covers the start path: the splash routing from four stored flags, that each declared activity
 * builds, the main screen's two tabs, and the onboarding buttons. Each test writes flags through
 * SharedPreferencesManager, builds a screen with setup() and clicks its views. It then checks
 * preferences, isFinishing and the next started activity. In the splash test the paused main
 * looper's clock is moved by hand to pin down the delay.
 */
package com.app.authenticator

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.app.authenticator.Activities.*
import com.app.authenticator.App.AppConfig
import com.app.authenticator.Fragments.AccountsFragment
import com.app.authenticator.Fragments.SettingsFragment
import com.app.authenticator.Managers.SharedPreferencesManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPreferencesManager.getInstance(app)

    @Test
    fun splashRoutesFromStoredFlags() {
        val keys = listOf("isOnboardingDone", "isOnboardingPinCodeDone", "isInitialPaywallOpened", "isPinSet")
        // The four cases: no flags opens onboarding, only isOnboardingDone opens PIN onboarding,
        // all but isPinSet opens main, and all four open the reopen lock screen.
        val cases = listOf(
            emptyList<String>() to OnboardingActivity::class.java,
            listOf("isOnboardingDone") to OnboardingPinCodeActivity::class.java,
            keys.dropLast(1) to MainActivity::class.java,
            keys to ReOpenAppScreen::class.java
        )
        for ((set, expected) in cases) {
            // Every key is written on each pass, true only when it is in the case's set, so
            // nothing carries over between passes.
            keys.forEach { prefs.setBoolean(it, it in set) }
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            // Nothing started at 1900 ms and something started by 2000 ms puts the splash delay in
            // (1900, 2000] ms after setup. The clock adds up across passes, but each splash posts
            // relative to its own setup.
            looper.idleFor(Duration.ofMillis(1900))
            assertNull(shadowOf(splash).nextStartedActivity)
            looper.idleFor(Duration.ofMillis(100))
            // The set is the assertion message, so a failure names the case.
            assertEquals(set.toString(), expected.name, shadowOf(splash).nextStartedActivity?.component?.className)
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun everyScreenOpens() {
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        // Adding or removing a manifest activity fails here, before any screen is built.
        assertEquals(10, declared.size)
        for (info in declared) {
            // Each activity is built with no intent of its own, so each must open from a bare
            // start.
            val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<out android.app.Activity>)
                .setup().get()
            idle()
            assertNotNull(info.name, activity.findViewById<View>(android.R.id.content))
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val nav = main.supportFragmentManager.findFragmentById(R.id.fragment_nav) as NavHostFragment
        // A lambda, so the current primary fragment is read again after navigation.
        val shown = { nav.childFragmentManager.primaryNavigationFragment!! }
        assertTrue(shown() is AccountsFragment && shown().view != null)
        main.findViewById<View>(R.id.settingsFragment).performClick()
        idle()
        assertTrue(shown() is SettingsFragment && shown().view != null)
    }

    @Test
    fun onboardingGetStartedAndTerms() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // Terms opens AppTest's terms URL as an ACTION_VIEW intent.
        onboarding.findViewById<View>(R.id.termsConditions).performClick()
        val terms = shadowOf(onboarding).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals(AppConfig.termsUrl, terms.dataString)

        // Get started marks onboarding done, finishes, and starts the PIN onboarding screen.
        onboarding.findViewById<View>(R.id.getStartedButton).performClick()
        assertTrue(prefs.getBoolean("isOnboardingDone", false))
        assertTrue(onboarding.isFinishing)
        follow(onboarding, OnboardingPinCodeActivity::class.java)
    }

    @Test
    fun pinOnboardingSkipAndEnable() {
        val screen = Robolectric.buildActivity(OnboardingPinCodeActivity::class.java).setup().get()
        // Enable only opens PinCodeActivity; the step stays unmarked and this screen stays open.
        screen.findViewById<View>(R.id.enablePinCodeButton).performClick()
        assertEquals(PinCodeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertFalse(prefs.getBoolean("isOnboardingPinCodeDone", false))
        assertFalse(screen.isFinishing)

        // Skip marks the step done, finishes, and moves on to the initial paywall.
        screen.findViewById<View>(R.id.skipForNowButton).performClick()
        assertTrue(prefs.getBoolean("isOnboardingPinCodeDone", false))
        assertTrue(screen.isFinishing)
        follow(screen, InitialPaywallActivity::class.java)
    }
}
