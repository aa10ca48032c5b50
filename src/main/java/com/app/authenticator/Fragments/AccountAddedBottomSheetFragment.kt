/*
 * Shows a bottom sheet that can't be cancelled, for a newly added account, built from an
 * otpauth-style URI passed in the arguments under QR_CODE_DATA. onViewCreated parses the URI into
 * a map of label and query values, fills in the name, logo and first code, and starts a
 * once-per-second timer that redraws the countdown and replaces the code around each 30-second
 * boundary. The timer lives from onViewCreated until onDestroyView cancels it. Continue closes the
 * sheet and, while the stored isShowRatePopup flag is false, opens a dialog and then sets that
 * flag.
 */
package com.app.authenticator.Fragments

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.app.authenticator.Helpers.DialogHelper
import com.app.authenticator.Helpers.OtpGenerator
import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.view.circulartimerview.CircularTimerView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class AccountAddedBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var otpCode: TextView
    private lateinit var accountName: TextView
    private lateinit var serviceImage: ImageView
    private lateinit var copyOTP: ImageButton
    private lateinit var continueButton: MaterialButton

    private lateinit var circularTimer: CircularTimerView

    /**
     * Raw URI from the arguments; it stays null when the fragment was built without newInstance.
     */
    private var qrCodeData: String? = null
    /**
     * Created in setupCircularTimer and cancelled in onDestroyView; it stays null when no URI
     * arrived.
     */
    private var timer: Timer? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setCancelable(false) // Prevent the dialog from being cancelled
        dialog.setCanceledOnTouchOutside(false)

        // Returning true for the back key's release consumes it, so back doesn't close the sheet;
        // other keys are not consumed.
        dialog.setOnKeyListener { _, keyCode, event ->
            (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP)
        }
        dialog.onBackPressed()
        dialog.setOnShowListener {
            val d = it as BottomSheetDialog
            // If the sheet container isn't found, the background color and the drag setting are
            // skipped.
            val bottomSheet = d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(d.context.getColor(R.color.bottom_sheet_bg_color))

            bottomSheet?.let {
                BottomSheetBehavior.from(it).apply {

                    // With dragging off, a swipe can't close the sheet either, so Continue is the
                    // way out.
                    isDraggable = false
                }
            }


        }


        return dialog
    }

    companion object {
        /**
         * The URI goes under QR_CODE_DATA, the key onViewCreated reads back.
         */
        fun newInstance(qrCodeData: String): AccountAddedBottomSheetFragment {
            val fragment = AccountAddedBottomSheetFragment()
            val args = Bundle()
            args.putString("QR_CODE_DATA", qrCodeData)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_added_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view.parent as View).run {
            // The parent container's tint and background are cleared so the layout's own
            // background shows.
            backgroundTintMode = PorterDuff.Mode.CLEAR
            backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }
        otpCode = view.findViewById(R.id.otpCode)
        accountName = view.findViewById(R.id.accountName)
        serviceImage = view.findViewById(R.id.accountAddedServiceImage)
        copyOTP = view.findViewById(R.id.copyOTP)
        circularTimer = view.findViewById(R.id.accountCircularTimer)
        continueButton = view.findViewById(R.id.continueButton)

        // Retrieve the QR data passed in the fragment arguments
        arguments?.let {
            qrCodeData = it.getString("QR_CODE_DATA")
            // Only the label is printed; the query holds the shared secret.
            println("QRCODEDATA " + qrCodeData?.substringBefore("?"))
            // With no URI, nothing is parsed or shown and no timer starts.
            qrCodeData?.let { qrCode ->
                val uriParams = parseUriParams(qrCode)
                // The secret is uppercased here as in setupUI; with no secret this is null and
                // each tick only moves the countdown.
                val secretKey = uriParams["secret"]?.uppercase()
                setupCircularTimer(secretKey)
                setupUI(uriParams)
            }
        }

        copyOTP.setOnClickListener {

            // Spaces added by formatNumber are removed, so the copied text is the unformatted
            // code.
            copyTextToClipboard(otpCode.text.toString().replace(" ", ""), requireContext())
        }

        continueButton.setOnClickListener {
            dismiss()
            val sharedPrefsManager = SharedPreferencesManager.getInstance(requireContext())
            // The flag is true after the first dialog, so later Continue taps only close the
            // sheet.
            isRateShowing= sharedPrefsManager.getBoolean("isShowRatePopup", false)
            if (!isRateShowing)
            {
                showCustomAlertDialog(
                    message = "The number was successfully received.",
                    positiveButtonText = "Yes",
                    onPositive = {


                    },
                    onNegative = {

                    }
                )

                sharedPrefsManager.setBoolean("isShowRatePopup", true)
            }

        }
    }


    /**
     * Holds the stored flag, read again on each Continue tap.
     */
    private  var isRateShowing :Boolean=false


    private fun setupCircularTimer(secretKey: String?) {
        // TimerTask runs off the main thread, so each tick posts to the UI thread; a tick with no
        // attached activity does nothing. onDestroyView cancels it.
        timer = Timer().apply {
            // The first tick runs at once, then one every 1000 ms.
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread {
                        updateOtp(secretKey)
                    }
                }
            }, 0, 1000)
        }



    }


    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }

    private fun saveFirstRateOpen() {

        val sharedPrefsManager = SharedPreferencesManager.getInstance(requireContext())
        sharedPrefsManager.setBoolean("isShowRatePopup", true)

    }


    /**
     * Every dialog from here gets the same fixed negative button label.
     */
    private fun showCustomAlertDialog(
        message: String,
        positiveButtonText: String,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
    ) {
        DialogHelper.showCustomDialog(
            parentFragmentManager,
            message,
            positiveButtonText,
            "İptal",
            onPositive,
            onNegative
        )
    }

    /**
     * Runs once per second on the UI thread: it works out the seconds left in the current
     * 30-second window, colors the ring, regenerates the code near the boundary and redraws the
     * countdown.
     */
    private fun updateOtp(secretKey: String?) {
        // Get the current time in milliseconds
        val currentTime = System.currentTimeMillis()

        // Calculate the interval as 30 seconds, used for resetting the timer
        val interval = TimeUnit.SECONDS.toMillis(30)
        // The remainder runs 0 to 29999 ms, so time runs 0 to 30; for example, a remainder of
        // 12400 gives 17600 / 1000 = 17 by integer division, and a remainder of 0 gives 30.
        val time = ((interval - (currentTime % interval)) / 1000).toInt()




        // The last stretch, time 0 through 5, is drawn in the remaining color.
        if (time <= 5) {
            val progressColor = context?.getColor(R.color.remaining_progress_color)
            progressColor?.let { circularTimer.setProgressBackgroundColor(it) }
        } else {
            val progressColor = context?.getColor(R.color.progress_color)
            progressColor?.let { circularTimer.setProgressBackgroundColor(it) }

        }
        // As soon as the timer reaches 0, regenerate OTP
        if (time == 0 || circularTimer.getProgress() == 30f) {

            // The progress test catches the tick after the one where time was 0, because that tick
            // left the progress at 30.
            secretKey?.let {
                otpCode.text = formatNumber(OtpGenerator.generateOtp(it)) // Update the OTP on the UI

            }

        }

        // Update the circular timer with progress (30-second timer)
        circularTimer.setMaxValue(30f)
        // Progress counts elapsed seconds: 17 left gives 13 out of 30.
        circularTimer.setProgress(30 - time)
        circularTimer.setText(time.toString()) // Display the time left in the timer
    }

    private fun parseUriParams(uri: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        val parts = uri.split("/", "?")
        if (parts.size > 3) {
            // A label without ":" is the account alone.
            val labelParts = Uri.decode(parts[3]).split(":")
            if (labelParts.size > 1) {
                params["issuer"] = labelParts[0]
                params["account"] = labelParts[1]
            } else {
                params["account"] = labelParts[0]
            }
        }
        // Query values are added after the label, so an issuer parameter replaces the issuer taken
        // from the label. Values are percent-decoded; an item without "=" gets an empty value.
        if (uri.contains("?")) {
            val queryParams = uri.substringAfter("?").split("&")
            for (param in queryParams) {
                // Appending an empty element makes index 1 exist for every item; for a=b=c the
                // value is b.
                val keyValue = param.split("=") + ""
                params[keyValue[0]] = Uri.decode(keyValue[1])
            }
        }
        return params
    }

    private fun setupUI(uriParams: Map<String, String>) {

        // Display the account name, falling back to the issuer
        if (uriParams["account"].isNullOrEmpty()) {
            accountName.setText(uriParams["issuer"])
        } else {

            accountName.setText(uriParams["account"])
        }

        // Safely set the account name
        uriParams["account"]?.let {
            accountName.setText(it)
        }

        // Set the correct service logo based on the issuer
        uriParams["issuer"]?.let { issuer ->
            val resourceName = issuer.lowercase().replace(" ", "_")
            // An issuer "My Bank" looks up the drawable my_bank; getIdentifier gives 0 when none
            // exists, and then splash_logo is used; with no issuer the image is left unchanged.
            val resId = requireContext().resources.getIdentifier(
                resourceName,
                "drawable",
                requireContext().packageName
            )
            if (resId != 0) {
                serviceImage.setImageResource(resId)
            } else {
                serviceImage.setImageResource(R.drawable.splash_logo)
            }
        }

        // Generate and display the OTP based on the secret key
        uriParams["secret"]?.let { secretKey ->
            val secretKeyUppercase = secretKey.uppercase()
            // This fills the code straight away; timer ticks replace it only near window
            // boundaries.
            val otp = OtpGenerator.generateOtp(secretKeyUppercase)
            otpCode.text = formatNumber(otp)
        }
    }

    private fun formatNumber(input: String): String {
        // A 6-character code such as 123456 becomes "123 456"; other lengths pass through
        // unchanged.
        return if (input.length == 6) input.substring(0, 3) + " " + input.substring(3) else input
    }

    private fun copyTextToClipboard(text: String, context: Context) {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is never shown with the code; only the text is copied.
        val clip = ClipData.newPlainText("simple text", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Code Copied", Toast.LENGTH_SHORT).show()
    }
}
