package com.app.authenticator.Adapters

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.app.authenticator.Helpers.OtpGenerator
import com.app.authenticator.Models.TokenInfo
import com.app.authenticator.R
import com.view.circulartimerview.CircularTimerListener
import com.view.circulartimerview.CircularTimerView
import com.view.circulartimerview.TimeFormatEnum

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class TokenAdapter(private val dataList: List<TokenInfo>) : RecyclerView.Adapter<TokenAdapter.MyViewHolder>() {
    private var timer: Timer? = null

    init {
        // The first tick fires immediately, so any token whose nextOtpTime has passed is
        // regenerated at construction.
        startTimer()
    }

    // Create ViewHolder
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val otpCode: TextView = view.findViewById(R.id.code)
        val account: TextView = view.findViewById(R.id.account)
        val copy: ImageView = view.findViewById(R.id.copy)
        val circularTimer: CircularTimerView = view.findViewById(R.id.circularTimer)
        val serviceImage: ImageView = view.findViewById(R.id.serviceImage)

        fun setServiceImage(issuer: String) {
            // An issuer of "My Bank" looks up drawable my_bank. getIdentifier returns 0 when no
            // such drawable exists, which selects the fallback image.
            if (issuer.isNotBlank()) {
                val formattedIssuer = issuer.lowercase(Locale.ROOT).replace(" ", "_")
                val resourceId = itemView.context.resources.getIdentifier(
                    formattedIssuer,
                    "drawable",
                    itemView.context.packageName
                )

                if (resourceId != 0) {
                    serviceImage.setImageResource(resourceId)
                } else {
                    // Fallback to a default image if the resource is not found
                    serviceImage.setImageResource(R.drawable.splash_logo)
                }
            } else {
                // Fallback to a default image if the issuer is blank
                serviceImage.setImageResource(R.drawable.splash_logo)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_element, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = dataList[position]

        updateOtpAndTimer(holder, item)

        holder.setServiceImage(item.issuer)


        // Set copy button listener
        holder.copy.setOnClickListener {
            // The space that formatNumber adds for reading is left out of the copied code.
            copyTextToClipboard(holder.otpCode.text.toString().replace(" ", ""), holder.itemView.context)
        }
    }

    private fun updateOtpAndTimer(holder: MyViewHolder, tokenInfo: TokenInfo) {
        val currentTime = System.currentTimeMillis()
        // Milliseconds elapsed since the last 30 second boundary. At 95,000 ms this is 5,000, so
        // nextOtpTime becomes 120,000.
        val elapsedTimeMillis = currentTime % TimeUnit.SECONDS.toMillis(30)
        // Start of the next 30 second window, or now if exactly on a boundary
        val nextOtpTime = if (elapsedTimeMillis > 0) {
            TimeUnit.SECONDS.toMillis(30) - elapsedTimeMillis + currentTime
        } else {
            currentTime
        }

        // Check if it's time to generate a new OTP
        if (nextOtpTime != tokenInfo.nextOtpTime) {
            tokenInfo.otp = OtpGenerator.generateOtp(tokenInfo.secretKey)  // Update OTP
            tokenInfo.nextOtpTime = nextOtpTime
        }

        val timeRemaining = tokenInfo.nextOtpTime - currentTime
        // Truncates toward zero: 29,999 ms shows 29, and anything under 1,000 ms shows 0.
        val remainingTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeRemaining).toInt()

        // Change background color based on remaining time (last 5 seconds)
        if (remainingTimeInSeconds <= 5) {
            holder.circularTimer.setProgressBackgroundColor(holder.itemView.context.getColor(R.color.remaining_progress_color))
        } else {
            holder.circularTimer.setProgressBackgroundColor(holder.itemView.context.getColor(R.color.progress_color))
        }
        holder.otpCode.text = formatNumber(tokenInfo.otp)
        // A null or empty account falls back to the issuer as the row label.
        if (tokenInfo.account.isNullOrEmpty()) {
            holder.account.text = tokenInfo.issuer
        } else {
            holder.account.text = tokenInfo.account
        }

        holder.circularTimer.setMaxValue(30f) // Set the max value to full 30 seconds
        // Progress counts elapsed seconds, so 12 seconds remaining draws 18 of 30.
        holder.circularTimer.setProgress(30 - remainingTimeInSeconds)

        holder.circularTimer.setText("$remainingTimeInSeconds")

        if (remainingTimeInSeconds == 30) {
            holder.circularTimer.setCircularTimerListener(object : CircularTimerListener {
                override fun updateDataOnTick(remainingTimeInMs: Long): String {
                    return ""// No action on each tick
                }

                override fun onTimerFinished() {
                }
            }, 30, TimeFormatEnum.SECONDS, 10)

            // Start the timer after setting the listener
            holder.circularTimer.startTimer()
        }
    }

    private fun getNextOtpTime(currentTime: Long): Long {
        val intervalMillis = TimeUnit.SECONDS.toMillis(30)
        return currentTime - (currentTime % intervalMillis) + intervalMillis
    }

    private fun copyTextToClipboard(text: String, context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("simple text", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Code Copied", Toast.LENGTH_SHORT).show()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // Format the number with space for better readability
    private fun formatNumber(number: String): String {
        // Only six digit codes are split 3 and 3, so "123456" becomes "123 456". Other lengths
        // stay unchanged.
        if (number.length == 6) {
            return "${number.substring(0, 3)} ${number.substring(3)}"
        }
        return number
    }

    // Start the timer to regularly update OTPs based on their remaining time
    private fun startTimer() {
        // The old Timer is cancelled first so only one schedule regenerates codes.
        timer?.cancel()
        timer = Timer()

        // run executes on the Timer thread, so the adapter refresh is posted to the main looper.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val currentTime = System.currentTimeMillis()
                var needsUpdate = false

                // Check each item individually
                for (tokenInfo in dataList) {
                    if (currentTime >= tokenInfo.nextOtpTime) {
                        tokenInfo.otp = OtpGenerator.generateOtp(tokenInfo.secretKey)
                        // The next due time is 30 seconds after this tick and is not aligned to a
                        // window boundary.
                        tokenInfo.nextOtpTime = currentTime + TimeUnit.SECONDS.toMillis(30)
                        needsUpdate = true
                    }
                }

                if (needsUpdate) {
                    Handler(Looper.getMainLooper()).post {
                        // This rebinds every row, which reruns updateOtpAndTimer for all tokens.
                        notifyDataSetChanged()  // Notify adapter to refresh OTP data
                    }
                }
            }
        }, 0, 1000)  // Run every second
    }

    // Stops the regular OTP updates once the list that shows them is gone
    fun stopTimer() {
        timer?.cancel()
    }
}
