/*
 * Tests QRCodeDataManager's static token list, the scan limit and OtpGenerator's codes. The list
 * is saved to shared preferences and its codes are refreshed off the main thread, so the store
 * test sleeps and polls rather than idling the looper. The code test recomputes the time-based
 * code with HmacSHA1 and compares the two.
 */
package com.app.authenticator

import com.app.authenticator.Helpers.OtpGenerator
import com.app.authenticator.Models.TokenInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import unnamed.QRCodeDataManager
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StoreAndCodesTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()
    private val tokens get() = QRCodeDataManager.tokenInfoList

    @Test
    fun tokenStoreAddsUpdatesRemovesAndSurvivesReload() {
        // Loading an empty store runs its refresh once at once, with nothing due.
        QRCodeDataManager.loadFromSharedPrefs(context)
        Thread.sleep(100)
        // One code is taken now and another later, so the check passes across a 30-second
        // boundary.
        val before = OtpGenerator.generateOtp("GEZDGNBVGY3TQOJQ")
        QRCodeDataManager.addOrUpdateTokenInfo(TokenInfo("alice", "Google", "JBSWY3DPEHPK3PXP", "000000", 0, 5), context)
        // Same account and issuer as the first add, so this updates that entry: it takes the new
        // secret but keeps the 5 given first, as the reload below shows.
        QRCodeDataManager.addOrUpdateTokenInfo(TokenInfo("alice", "Google", "GEZDGNBVGY3TQOJQ", "111111", 0, 6), context)
        assertTrue(tokens[0].otp in setOf(before, OtpGenerator.generateOtp("GEZDGNBVGY3TQOJQ")))
        // As if the entry's window had passed: adding another token restarts the refresh.
        tokens[0].nextOtpTime = 0
        QRCodeDataManager.addOrUpdateTokenInfo(TokenInfo("alice", "GitHub", "JBSWY3DPEHPK3PXP", "222222", 0, 7), context)
        // Polls for up to 3 s (30 × 100 ms) and never fails by itself; the assertion below catches
        // a refresh that never ran.
        repeat(30) { if (tokens[0].nextOtpTime == 0L) Thread.sleep(100) }
        assertEquals(2, tokens.size)
        assertEquals("GEZDGNBVGY3TQOJQ", tokens[0].secretKey)
        // Each end is the next multiple of 30,000 ms: at 1,000,012,345 ms the window ends at
        // 1,000,020,000.
        assertTrue(tokens.all { it.nextOtpTime > System.currentTimeMillis() && it.nextOtpTime % 30_000 == 0L })

        // Clearing the in-memory list and reloading shows that only the Google entry was saved.
        QRCodeDataManager.removeTokenInfo(tokens[1], context)
        QRCodeDataManager.tokenInfoList = ArrayList()
        QRCodeDataManager.loadFromSharedPrefs(context)
        assertEquals(listOf("alice/Google/GEZDGNBVGY3TQOJQ/5"), tokens.map { "${it.account}/${it.issuer}/${it.secretKey}/${it.lastUpdatedTime}" })
    }

    @Test
    fun scansCountAgainstTheFreeLimit() {
        // AppTest sets freeLimit to 1, so a single scan uses it up.
        assertTrue(QRCodeDataManager.canScanQR(context))
        QRCodeDataManager.recordQRScan(context)
        assertFalse(QRCodeDataManager.canScanQR(context))
    }

    @Test
    fun codeIsTheRfc6238TotpOfTheBase32Secret() {
        // Base32 of the RFC 6238 SHA-1 seed "12345678901234567890".
        val secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
        var window: Long
        var code: String
        // Retries when the clock crosses a window while the code is generated, so window is the
        // one OtpGenerator used.
        do {
            window = System.currentTimeMillis() / 30_000
            code = OtpGenerator.generateOtp(secret)
        } while (window != System.currentTimeMillis() / 30_000)
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec("12345678901234567890".toByteArray(), "HmacSHA1")) }
        // The counter is the window number as 8 big-endian bytes.
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(window).array())
        // The low 4 bits of the last byte pick an offset from 0 to 15; the four bytes there are
        // read with the top bit cleared.
        val offset = hash.last().toInt() and 0xf
        val binary = ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff
        // Keeps the last six decimal digits, zero-padded: 1234567 gives "234567" and 42 gives
        // "000042".
        assertEquals("%06d".format(binary % 1_000_000), code)
    }
}
