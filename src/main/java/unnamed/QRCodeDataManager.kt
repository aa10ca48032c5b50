/*
 * Keeps an in-memory list of OTP token entries, stores it as JSON in the "QRCodeData" preferences,
 * and regenerates each entry's code on 30-second boundaries with one Timer. Adding an entry or
 * loading the list saves and (re)schedules; each timer run refreshes due entries, saves, and
 * schedules the next run. Loading should come first, since any save overwrites the stored list
 * with the in-memory one. The same preferences file also counts QR scans, which gate scanning for
 * non-premium users.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.app.authenticator.App.AppConfig
import com.app.authenticator.Helpers.OtpGenerator
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Models.TokenInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

object QRCodeDataManager {
    var tokenInfoList: MutableList<TokenInfo> = ArrayList()
    private var timer: Timer? = null

    fun addOrUpdateTokenInfo(tokenInfo: TokenInfo, context: Context) {
        // An entry is identified by account plus issuer; on a match only secretKey, otp and
        // nextOtpTime are replaced.
        val existingTokenInfo = tokenInfoList.find {
            it.account == tokenInfo.account && it.issuer == tokenInfo.issuer
        }
        val nextRefreshTime = getNextRefreshTime(System.currentTimeMillis(), TimeUnit.SECONDS.toMillis(30))
        if (existingTokenInfo != null) {
            existingTokenInfo.secretKey = tokenInfo.secretKey
            existingTokenInfo.otp = OtpGenerator.generateOtp(tokenInfo.secretKey)
            existingTokenInfo.nextOtpTime = nextRefreshTime
        } else {
            tokenInfo.nextOtpTime = nextRefreshTime
            tokenInfoList.add(tokenInfo)
        }
        saveToSharedPrefs(context)
        scheduleNextUpdate(context)
    }

    fun removeTokenInfo(tokenInfo: TokenInfo, context: Context) {
        // Removes the first element equal to the argument by TokenInfo's equals; no reschedule
        // happens here.
        tokenInfoList.remove(tokenInfo)
        saveToSharedPrefs(context)
    }

    fun saveToSharedPrefs(context: Context) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("QRCodeData", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        val gson = Gson()
        val json = gson.toJson(tokenInfoList)
        editor.putString("tokenInfoList", json)
        // apply() writes asynchronously, so the in-memory list is current before the disk copy.
        editor.apply()
    }

    fun loadFromSharedPrefs(context: Context) {
        val sharedPref: SharedPreferences = context.getSharedPreferences("QRCodeData", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = sharedPref.getString("tokenInfoList", null)
        // A missing key gives a null string, which Gson turns into null, so the list falls back to
        // empty; the list object is replaced, not refilled.
        tokenInfoList = gson.fromJson<MutableList<TokenInfo>>(json,
            object : TypeToken<ArrayList<TokenInfo>>() {}.type
        ) ?: ArrayList()
        scheduleNextUpdate(context)
    }

    /**
     * Example: at 65,000 ms with a 30,000 ms step, 65,000 - 5,000 + 30,000 = 90,000; exactly
     * 60,000 also yields 90,000. A zero step throws ArithmeticException.
     */
    fun getNextRefreshTime(currentTime: Long, timeStep: Long): Long = currentTime - (currentTime % timeStep) + timeStep 

    private fun scheduleNextUpdate(context: Context) {
        // Cancelling first keeps at most one pending task, so repeated calls do not stack
        // refreshes.
        timer?.cancel()
        timer = null
        // With an empty list the task fires at once, finds nothing due, and schedules nothing
        // further until a token is added.
        val nextUpdateTime = tokenInfoList.map { it.nextOtpTime }.minOrNull() ?: System.currentTimeMillis()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own thread, so the list is changed off the caller's
                    // thread.
                    updateTokens(context)
                }
            }, Date(nextUpdateTime))
        }
    }

    private fun updateTokens(context: Context) {
        val currentTime = System.currentTimeMillis()
        val needsUpdate = tokenInfoList.any { currentTime >= it.nextOtpTime }
        // Returning here schedules nothing, so refreshes resume only on the next add or load.
        if (!needsUpdate) return
        tokenInfoList.forEach {
            if (currentTime >= it.nextOtpTime) {
                it.otp = OtpGenerator.generateOtp(it.secretKey)
                // Every entry refreshed in this run gets the same next boundary.
                it.nextOtpTime = getNextRefreshTime(currentTime, TimeUnit.SECONDS.toMillis(30))
            }
        }
        saveToSharedPrefs(context)
        scheduleNextUpdate(context)
    }

    fun canScanQR(context: Context): Boolean {
        if (isUserPremium(context)) return true
        val sharedPref = context.getSharedPreferences("QRCodeData", Context.MODE_PRIVATE)
        val scansMade = sharedPref.getInt("qrScans", 0)
        // The count only grows through recordQRScan; checking here does not consume a scan.
        return scansMade < AppConfig.freeLimit
    }

    private fun isUserPremium(context: Context): Boolean {
        val billingManager = BillingManager.getInstance(context)
        return billingManager?.userIsPremium ?: false
    }

    fun recordQRScan(context: Context) {
        val sharedPref = context.getSharedPreferences("QRCodeData", Context.MODE_PRIVATE)
        val scansMade = sharedPref.getInt("qrScans", 0) + 1
        sharedPref.edit().putInt("qrScans", scansMade).apply()
    }
}
