/*
 * Checks the two ways to add an account, manual entry and a scanned QR code, each ending in a
 * token in QRCodeDataManager and a MainActivity showing the added sheet. Manual entry fills
 * ManualQrAddActivity's three inputs; scanning renders an otpauth URI to a PNG and hands its path
 * to the scanner through a system property. Both tests also check that adding past the free limit
 * opens PaywallActivity and stores nothing.
 */
package com.app.authenticator

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.authenticator.Activities.ActivityScanQrCamera
import com.app.authenticator.Activities.MainActivity
import com.app.authenticator.Activities.ManualQrAddActivity
import com.app.authenticator.Activities.PaywallActivity
import com.app.authenticator.App.AppConfig
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.QRCodeDataManager
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration
import javax.imageio.ImageIO

class AddAccountTest : AppTest() {
    private val secret = "JBFHX9CSUMMI2IFV"
    /**
     * Each token as account/issuer/secret, so one string checks all three stored fields.
     */
    private val tokens get() = QRCodeDataManager.tokenInfoList.map { "${it.account}/${it.issuer}/${it.secretKey}" }

    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /**
     * Builds a fresh ManualQrAddActivity, fills link, account and key, presses add and idles.
     */
    private fun manual(link: String, account: String, key: String) =
        Robolectric.buildActivity(ManualQrAddActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.linkNameInput).setText(link)
            findViewById<EditText>(R.id.accountNameInput).setText(account)
            findViewById<EditText>(R.id.keyNameInput).setText(key)
            findViewById<View>(R.id.addButton).performClick()
            idle()
        }

    /**
     * The adding screen finishes, and the MainActivity it leads to carries the exact URI in
     * QR_CODE_DATA and names the account on its sheet.
     */
    private fun assertMainShowsAddedSheet(from: Activity, account: String, uri: String) {
        assertTrue(from.isFinishing)
        val main = follow(from, MainActivity::class.java)
        assertEquals(uri, main.intent.getStringExtra("QR_CODE_DATA"))
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(account, sheet.findViewById<TextView>(R.id.accountName).text.toString())
    }

    @Test
    fun manualEntryNeedsEveryFieldDerivesTheServiceAndKeepsTheFreeLimit() {
        val empty = manual("", "", "")
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Please fill in the required fields."))
        assertNull(started(empty))
        assertEquals(emptyList<String>(), tokens)

        val added = manual("https://www.github.com/login", "alice@example.com", " jbswy3dpehpk3pxp ")
        assertEquals("github", added.findViewById<EditText>(R.id.serviceNameInput).text.toString())
        assertEquals(listOf("alice@example.com/github/$secret"), tokens)
        assertMainShowsAddedSheet(added, "alice@example.com", "otpauth://totp/github:alice@example.com?secret=$secret&issuer=github")

        // With one token stored and freeLimit left unchanged, a second add goes to the paywall.
        val over = manual("https://gitlab.com", "bob", secret)
        assertEquals(PaywallActivity::class.java.name, started(over))
        assertEquals(listOf("alice@example.com/github/$secret"), tokens)
    }

    private fun scan(uri: String): ActivityScanQrCamera {
        // Encodes the URI as a 240 by 240 QR matrix, drawn black (0) on white (0xffffff), one
        // pixel per matrix entry.
        val matrix = QRCodeWriter().encode(uri, BarcodeFormat.QR_CODE, 240, 240)
        val picture = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) picture.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
        val file = File.createTempFile("otpauth", ".png").apply { deleteOnExit() }
        ImageIO.write(picture, "png", file)
        // The PNG's path is put in camera.picture before the scanner activity is built.
        System.setProperty("camera.picture", file.path)
        return Robolectric.buildActivity(ActivityScanQrCamera::class.java).setup().get()
    }

    /**
     * Half a second of looper time for the scanner to process frames.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun scannedQrCodeBecomesATokenWithinTheFreeLimit() {
        // Two tokens fit, so both scans store and the third reaches the limit.
        AppConfig.freeLimit = 2
        val console = System.out
        val printed = ByteArrayOutputStream()
        // Standard output is captured to check afterwards that the secret is never printed;
        // finally restores it even when an assertion fails.
        System.setOut(PrintStream(printed, true))
        try {
            val uri = "otpauth://totp/GitHub:alice@example.com?secret=$secret&issuer=GitHub"
            val first = scan(uri)
            frames()
            assertEquals(listOf("alice@example.com/GitHub/$secret"), tokens)
            assertMainShowsAddedSheet(first, "alice@example.com", uri)

            // A label without an issuer, escaped characters and an empty last item.
            val bare = "otpauth://totp/bob%40example.com?secret=$secret&issuer=Big%20Corp&"
            val second = scan(bare)
            frames()
            // The label decodes to an address and the issuer to Big Corp, while QR_CODE_DATA keeps
            // the raw escaped URI.
            assertEquals(listOf("alice@example.com/GitHub/$secret", "bob@example.com/Big Corp/$secret"), tokens)
            assertMainShowsAddedSheet(second, "bob@example.com", bare)
        } finally {
            System.setOut(console)
        }
        assertFalse(printed.toString().contains(secret))

        val third = scan("otpauth://totp/GitLab:carol?secret=$secret&issuer=GitLab")
        // The manual button opens ManualQrAddActivity at once; started reads that first, so the
        // paywall is the next start.
        third.findViewById<View>(R.id.manuallyButton).performClick()
        assertEquals(ManualQrAddActivity::class.java.name, started(third))
        frames()
        // After more frames the scanner reads the third code at the limit and opens the paywall,
        // leaving two tokens.
        assertEquals(PaywallActivity::class.java.name, started(third))
        assertEquals(2, tokens.size)
    }
}
