/*
 * Drives MainActivity under Robolectric through the accounts screen: bottom-bar navigation, the
 * camera permission request, the empty-list actions, a stored account's live code with copy and
 * swipe-to-delete, the account-added sheet and the timers the screen starts. Time moves by idling
 * the main looper instead of waiting, and started activities are read from the shadow activity's
 * queue. Tokens pass through QRCodeDataManager's shared list and preferences, so the
 * stored-account test empties the in-memory list to force a reload.
 */
package com.app.authenticator

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.app.authenticator.Activities.*
import com.app.authenticator.App.AppConfig
import com.app.authenticator.Fragments.AccountsFragment
import com.app.authenticator.Fragments.SettingsFragment
import com.app.authenticator.Helpers.OtpGenerator
import com.app.authenticator.Models.TokenInfo
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.github.iielse.switchbutton.SwitchView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.QRCodeDataManager
import java.time.Duration

class AccountsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One secret shared by every account in these tests; codes are compared only with
     * OtpGenerator's own output for it.
     */
    private val secret = "JBFHX9CSUMMI2IFV"

    /**
     * Formats the current code as the screen shows it, with a space after the third digit: a code
     * 492039 gives "492 039".
     */
    private fun code() = OtpGenerator.generateOtp(secret).let { "${it.take(3)} ${it.drop(3)}" }
    /**
     * setup runs the activity to resumed and visible; the extra 100 ms lets posted startup work
     * run.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idleFor(100) }
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Reading nextStartedActivity removes it from the queue, so each call sees the next start, and
     * null once none is left.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun image(v: View, id: Int) = shadowOf(v.findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * Fails with a NullPointerException when nothing was copied.
     */
    private fun clipboard() = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
    /**
     * java.util.Timer names its threads Timer-N, so this finds every live Timer thread.
     */
    private fun timerThreads() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }

    @Test
    fun mainNavigatesAsksForTheCameraAndShowsTheStartupPaywallFromTheSecondLaunch() {
        AppConfig.showInitialPaywallOnStartup = true
        val main = main()
        // With the startup paywall enabled, the first launch still starts nothing even after 2 s.
        idleFor(2000)
        assertNull(started(main))

        val nav = main.supportFragmentManager.findFragmentById(R.id.fragment_nav) as NavHostFragment
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar)
        // Setting selectedItemId goes through the bar's listener as a tap would, and the
        // NavController must follow to each destination.
        bar.selectedItemId = R.id.settingsFragment
        idle()
        assertEquals(R.id.settingsFragment, nav.navController.currentDestination?.id)
        assertTrue(nav.childFragmentManager.primaryNavigationFragment is SettingsFragment)
        bar.selectedItemId = R.id.accountsFragment
        idle()
        assertTrue(nav.childFragmentManager.primaryNavigationFragment is AccountsFragment)

        // Without the camera grant the add button requests it with code 100 and starts nothing
        // until an answer arrives.
        click(main, R.id.addQrButton)
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertArrayEquals(arrayOf(CAMERA), request.requestedPermissions)
        assertNull(started(main))
        main.onRequestPermissionsResult(100, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        assertEquals("Camera permission required.", ShadowToast.getTextOfLatestToast())
        // The grant is made in the shadow app too, so a permission check and the reported result
        // agree.
        shadowOf(app).grantPermissions(CAMERA)
        main.onRequestPermissionsResult(100, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(ActivityScanQrCamera::class.java.name, started(main))

        // A second launch counts as a later start and opens the paywall within 1 s.
        val second = main()
        idleFor(1000)
        assertEquals(PaywallActivity::class.java.name, started(second))
    }

    @Test
    fun emptyListOffersScanManualAndCloseInfoAndProtectionNeedsPremium() {
        val main = main()
        val info = main.findViewById<View>(R.id.infoContainer)
        // The info panel shows while the list is empty; closing it makes it INVISIBLE, keeping its
        // space, rather than GONE.
        assertTrue(info.isShown)
        click(main, R.id.closeInfoButton)
        assertEquals(View.INVISIBLE, info.visibility)
        click(main, R.id.manualCreateQrButton)
        assertEquals(ManualQrAddActivity::class.java.name, started(main))
        shadowOf(app).grantPermissions(CAMERA)
        // With the permission already granted, createQrButton opens the scanner with no request
        // first.
        click(main, R.id.createQrButton)
        assertEquals(ActivityScanQrCamera::class.java.name, started(main))

        val protection = main.findViewById<SwitchView>(R.id.switch_button)
        // Without premium a tap on the protection switch leaves it off and opens the paywall
        // instead.
        protection.performClick()
        assertFalse(protection.isChecked)
        assertEquals(PaywallActivity::class.java.name, started(main))
        click(main, R.id.goPremium)
        assertEquals(PaywallActivity::class.java.name, started(main))
    }

    @Test
    fun storedAccountShowsItsLiveCodeCopiesItAndIsDeletedBySwipe() {
        // Stored in an earlier 30 s window, with that window's code no longer valid.
        QRCodeDataManager.addOrUpdateTokenInfo(TokenInfo("alice@example.com", "Google", secret, "", 0, 0), app)
        // Zeroing nextOtpTime after the add, saving, then emptying the in-memory list makes the
        // screen load this expired entry from preferences.
        QRCodeDataManager.tokenInfoList[0].nextOtpTime = 0
        QRCodeDataManager.saveToSharedPrefs(app)
        QRCodeDataManager.tokenInfoList = ArrayList()
        // The code is taken before launch and again after, since a 30 s window may roll over in
        // between.
        val before = code()
        val main = main()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        val row = list.getChildAt(0)
        val shown = text(row, R.id.code)
        assertTrue(shown, shown in setOf(before, code()))
        assertEquals("alice@example.com", text(row, R.id.account))
        // The issuer Google selects the google drawable for the row.
        assertEquals(R.drawable.google, image(row, R.id.serviceImage))
        row.findViewById<View>(R.id.copy).performClick()
        // The clipboard holds the digits without the display space.
        assertEquals(shown.replace(" ", ""), clipboard())

        // Cancelling the delete prompt keeps the token; confirming removes it and the screen falls
        // back to the info panel with the list hidden.
        swipeLeft(list)
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(1, QRCodeDataManager.tokenInfoList.size)
        swipeLeft(list)
        answer(AlertDialog.BUTTON_POSITIVE)
        assertTrue(QRCodeDataManager.tokenInfoList.isEmpty())
        assertTrue(main.findViewById<View>(R.id.infoContainer).isShown)
        assertFalse(list.isShown)
    }

    private fun swipeLeft(list: RecyclerView) {
        val row = list.getChildAt(0)
        val t = SystemClock.uptimeMillis()
        val actions = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        actions.forEachIndexed { i, action ->
            val x = row.width * (0.7f - 0.3f * i)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, x, row.top + row.height / 2f, 0))
        }
        idleFor(1000)
    }

    /**
     * Requires the latest AlertDialog to be showing, presses the given button, then idles so its
     * effects run.
     */
    private fun answer(button: Int) = ShadowAlertDialog.getLatestAlertDialog().run {
        assertTrue(isShowing)
        getButton(button).performClick()
        idleFor(1000)
    }

    @Test
    fun addedSheetShowsTheAccountAndTheStatusDialogOnlyAfterTheFirstAdd() {
        var main = main()
        // Each round navigates from the current MainActivity with the added flag, so the second
        // add starts from the screen the first produced.
        for (account in listOf("alice@example.com", "bob@example.com")) {
            val before = code()
            val uri = "otpauth://totp/GitHub:$account?secret=$secret&issuer=GitHub"
            PageManager.navigateToActivityAndShowAdded(main, ActivityRouter.main, uri)
            main = follow(main, MainActivity::class.java)
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            assertEquals(account, text(sheet, R.id.accountName))
            // Either window's code is accepted, as in the stored-account test.
            assertTrue(text(sheet, R.id.otpCode) in setOf(before, code()))
            assertEquals(R.drawable.github, image(sheet, R.id.accountAddedServiceImage))
            sheet.findViewById<View>(R.id.copyOTP).performClick()
            assertEquals(text(sheet, R.id.otpCode).replace(" ", ""), clipboard())
            sheet.findViewById<View>(R.id.continueButton).performClick()
            idle()
            assertFalse(sheet.isShown)
        }
        // Collects every shown dialog that has StatusDialogFragment's alertStatusText view;
        // exactly one across both adds means the status appears only for the first.
        val status = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.alertStatusText) }
        assertEquals(listOf("The number was successfully received."), status.map { it.text.toString() })
    }

    @Test
    fun closingTheAddedSheetAndTheAccountsScreenStopsTheirTimers() {
        val first = main()
        PageManager.navigateToActivityAndShowAdded(first, ActivityRouter.main, "otpauth://totp/GitHub:alice?secret=$secret")
        // The baseline is taken after the first screen, so only threads started for the new screen
        // and its sheet are counted.
        val before = timerThreads()
        // The new MainActivity is built from the intent navigateToActivityAndShowAdded started,
        // carrying the added flag and the URI.
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(first).nextStartedActivity).setup()
        idle()
        // The token store's, the list's and the sheet's.
        val started = timerThreads() - before.toSet()
        assertEquals(3, started.size)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.continueButton).performClick()
        idle()
        screen.pause().stop().destroy()
        // A cancelled Timer's thread ends on its own schedule, so the test waits 300 ms before
        // checking which are alive.
        Thread.sleep(300)
        // One stays alive: the store's timer belongs to neither the sheet nor the screen.
        assertEquals(1, started.count { it.isAlive })
    }
}
