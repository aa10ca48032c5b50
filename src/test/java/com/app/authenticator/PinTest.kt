/*
 * Drives the PIN screens through their PinView, reading the title, the latest toast and the next
 * started activity after each entry; setting text on the PinView is enough for the screen to
 * react. The stored state is isPinSet, isInitialPaywallOpened and savedPin in
 * SharedPreferencesManager. savedPin is expected to hold base64 salt, a colon, and a base64 PBKDF2
 * hash.
 */
package com.app.authenticator

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.app.authenticator.Activities.*
import com.app.authenticator.App.AppConfig
import com.app.authenticator.Managers.SharedPreferencesManager
import com.pdrozz.view.PinView
import com.suke.widget.SwitchButton
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class PinTest : AppTest() {
    private val prefs get() = SharedPreferencesManager.getInstance(RuntimeEnvironment.getApplication())
    private val saved get() = prefs.getString("savedPin", null)

    private fun type(screen: Activity, pin: String) = screen.findViewById<PinView>(R.id.pinView).setText(pin)
    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.pinTitle).text.toString()
    /**
     * Consumes the recorded intent, and gives null when nothing was started.
     */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    private fun assertHashOf(pin: String) {
        // A value without a colon splits into one part, and the destructuring then throws
        // IndexOutOfBoundsException.
        val (salt, hash) = saved.split(":").map { Base64.getDecoder().decode(it) }
        // 10000 iterations and a 256-bit key must match the app's own hashing parameters, or the
        // arrays differ.
        val spec = PBEKeySpec(pin.toCharArray(), salt, 10000, 256)
        assertArrayEquals(hash, SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded)
    }

    @Test
    fun createPinTwice() {
        // The create flow runs twice: without isInitialPaywallOpened it must lead to
        // InitialPaywallActivity, and with it to MainActivity.
        for ((opened, expected) in listOf(false to InitialPaywallActivity::class.java, true to MainActivity::class.java)) {
            // Reset on each pass, because the previous pass set it.
            prefs.setBoolean("isPinSet", false)
            prefs.setBoolean("isInitialPaywallOpened", opened)
            val screen = Robolectric.buildActivity(PinCodeActivity::class.java).setup().get()
            assertEquals("Create PIN-Code", title(screen))
            type(screen, "1234")
            assertEquals("Confirm PIN-Code", title(screen))
            // A mismatched confirmation toasts and returns to the create step without storing
            // anything.
            type(screen, "5678")
            assertEquals("PINs do not match, try again", ShadowToast.getTextOfLatestToast())
            assertEquals("Create PIN-Code", title(screen))
            assertFalse(prefs.getBoolean("isPinSet", false))
            // Entered twice, first to create and then to confirm.
            type(screen, "2468")
            type(screen, "2468")
            assertTrue(prefs.getBoolean("isPinSet", false))
            assertNotEquals("2468", saved)
            assertHashOf("2468")
            assertEquals(expected.name, next(screen))
        }
    }

    @Test
    fun unlockWithPin() {
        prefs.setBoolean("isPinSet", true)
        prefs.setBoolean("isInitialPaywallOpened", true)
        // The first pass starts from the bare PIN. A correct entry must leave it stored as
        // salt:hash, which the second pass then unlocks with and must leave unchanged.
        prefs.setString("savedPin", "1234")
        for (form in listOf("plain", "salt:hash")) {
            val reopen = Robolectric.buildActivity(ReOpenAppScreen::class.java).setup().get()
            reopen.findViewById<View>(R.id.unlockButton).performClick()
            val screen = follow(reopen, PinCodeActivity::class.java)
            assertEquals("Enter PIN-Code", title(screen))
            val before = saved
            type(screen, "4321")
            // The pass name is the assertion message, so a failure says which stored form broke.
            assertEquals(form, "Incorrect PIN, try again", ShadowToast.getTextOfLatestToast())
            assertNull(next(screen))
            type(screen, "1234")
            assertEquals(form, MainActivity::class.java.name, next(screen))
            assertHashOf("1234")
            if (form != "plain") assertEquals(before, saved)
        }
    }

    @Test
    fun settingsPinSwitchAndRows() {
        // Reaching settings takes the nav click, an idle so the navigation commits, and then the
        // NavHostFragment's primary child view.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.settingsFragment).performClick()
        idle()
        val nav = main.supportFragmentManager.findFragmentById(R.id.fragment_nav) as NavHostFragment
        val view = nav.childFragmentManager.primaryNavigationFragment!!.requireView()
        val switch = view.findViewById<SwitchButton>(R.id.switch_button)

        // With no savedPin, turning the switch on opens PinCodeActivity to create one and leaves
        // isPinSet false.
        switch.performClick()
        assertEquals(PinCodeActivity::class.java.name, next(main))
        assertFalse(prefs.getBoolean("isPinSet", false))
        // Toggles the switch back off, so the next click turns it on again, this time with a PIN
        // saved.
        switch.performClick()
        prefs.setString("savedPin", "1234")
        // With a PIN saved, turning the switch on sets isPinSet directly and opens nothing.
        switch.performClick()
        assertTrue(prefs.getBoolean("isPinSet", false))
        assertNull(next(main))
        switch.performClick()
        assertFalse(prefs.getBoolean("isPinSet", false))

        // Only rows already attached to the RecyclerView are searched, and first throws if no row
        // has this title.
        val rows = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title).text == "Privacy Policy" }.performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(AppConfig.privacyUrl, web.dataString)
    }
}
