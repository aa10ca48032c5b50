/*
 * Produces the current time-based one-time code for a Base32-encoded secret: the secret is decoded
 * to raw key bytes, then a TOTP generator set to 6 digits, 30-second steps and HMAC-SHA1 computes
 * the code from the device clock.
 */
package com.app.authenticator.Helpers

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.codec.binary.Base32
import dev.turingcomplete.kotlinonetimepassword.HmacAlgorithm
import dev.turingcomplete.kotlinonetimepassword.TimeBasedOneTimePasswordConfig
import dev.turingcomplete.kotlinonetimepassword.TimeBasedOneTimePasswordGenerator
import java.util.concurrent.TimeUnit

object OtpGenerator {
    fun generateOtp(secret: String): String {
        val secretKey = decodeSecretKey(secret)
        val timeStep = 30L
        val digits = 6
        val config = TimeBasedOneTimePasswordConfig(
            codeDigits = digits,
            timeStep = timeStep,
            timeStepUnit = TimeUnit.SECONDS,
            hmacAlgorithm = HmacAlgorithm.SHA1
        )
        val totpGenerator = TimeBasedOneTimePasswordGenerator(secretKey, config)
        // The code depends only on which 30-second window the current time falls in; for example
        // 60,000 ms and 89,999 ms since the epoch both lie in step 2 and give the same code.
        return totpGenerator.generate(System.currentTimeMillis())
    }

    private fun decodeSecretKey(secret: String): ByteArray {
        val base32 = Base32()
        return base32.decode(secret)
    }
}
