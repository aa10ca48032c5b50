/*
 * Lets the user add an authenticator account by hand from a service name, account name and secret
 * key, with the service name optionally filled in from a typed link. A label that toggles between
 * Auto and Manual holds the mode: in Auto the service field is hidden and rewritten from the link
 * on each edit, and in Manual it is shown and typed freely. On submit the inputs are checked and a
 * TokenInfo with a fresh OTP is built. QRCodeDataManager's scan limit then decides between
 * recording and saving the token before returning to the main screen, or sending the user to the
 * paywall.
 */
package com.app.authenticator.Activities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.app.authenticator.Helpers.LoadingDialog
import com.app.authenticator.Helpers.OtpGenerator
import com.app.authenticator.Models.TokenInfo
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import java.util.concurrent.TimeUnit
import unnamed.QRCodeDataManager
import www.sanju.motiontoast.MotionToast
import www.sanju.motiontoast.MotionToastStyle

class ManualQrAddActivity : AppCompatActivity() {
    private lateinit var serviceNameEditText: EditText
    private lateinit var linkNameInput : EditText
    private lateinit var accountNameInput : EditText
    private lateinit var keyNameInput : EditText
    private lateinit var autoManualTextView: TextView
    private lateinit var addButton : Button
    private lateinit var backButton : ImageButton
    private lateinit var loadingDialog : LoadingDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_qr_add)

        autoManualTextView = findViewById(R.id.autoManualTextView)
        serviceNameEditText = findViewById(R.id.serviceNameInput)
        backButton = findViewById(R.id.backImageButton)
        linkNameInput = findViewById(R.id.linkNameInput)
        accountNameInput = findViewById(R.id.accountNameInput)
        keyNameInput = findViewById(R.id.keyNameInput)
        addButton = findViewById(R.id.addButton)
        backButton.setOnClickListener {
            onBackPressed()
        }
        setupEditTextActionDone(serviceNameEditText, linkNameInput, accountNameInput, keyNameInput)

        addButton.setOnClickListener {
            createManualTokenInfo()
        }

        // Built once here and reused by every show and hide in this activity.
        loadingDialog = LoadingDialog.newInstance()

        autoManualTextView.setOnClickListener {
            // The label's own text is the mode state, so these literals must match the ones
            // checked in updateServiceName and the text watcher.
            if (autoManualTextView.text.toString() == "Auto") {
                autoManualTextView.text = "Manual"
                serviceNameEditText.visibility = View.VISIBLE
                autoManualTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.manual_down_icon, 0)
                // Switching to Manual clears the auto-derived name, so the user starts from an
                // empty field.
                serviceNameEditText.setText("")
            } else {
                autoManualTextView.text = "Auto"
                autoManualTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.auto_right_icon, 0)
                serviceNameEditText.visibility = View.GONE
                updateServiceName()
            }
        }


        linkNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // In Manual mode, link edits leave the typed service name untouched.
                if (autoManualTextView.text.toString() == "Auto") {
                    updateServiceName()
                }
            }
        })
    }

    private fun updateServiceName() {
        if (autoManualTextView.text.toString() == "Auto") {
            serviceNameEditText.setText(extractDomainFromUrl(linkNameInput.text.toString()))
        }
    }

    private fun extractDomainFromUrl(url: String): String {
        if (url.isEmpty()) return ""
        var domain = Regex("^(http://|https://|www\\.)").replaceFirst(url, "")
        domain = domain.split("/")[0]
        domain = domain.split("?")[0]
        domain = Regex("www\\.").replaceFirst(domain, "")
        return domain.split(".")[0]
    }

    private fun setupEditTextActionDone(vararg editTexts: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        for (editText in editTexts) {
            editText.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    editText.clearFocus()
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun createManualTokenInfo() {
        showLoadingDialog()
        val serviceName = serviceNameEditText.text.toString().trim()
        val accountName = accountNameInput.text.toString().trim()
        // Upper-casing means a key typed in lowercase gives the same value to OtpGenerator and to
        // the link.
        val secretKey = keyNameInput.text.toString().trim().uppercase()


        val tokenQR = "Kahpe $serviceName, $accountName"
        println(tokenQR)
        // If any field is blank after trimming, this stops with an info toast and no token is
        // created.
        if (serviceName.isEmpty() || accountName.isEmpty() || secretKey.isEmpty()) {
            MotionToast.darkToast(
                this,
                "Info",
                "Please fill in the required fields.",
                MotionToastStyle.INFO,
                MotionToast.GRAVITY_BOTTOM,
                MotionToast.LONG_DURATION,
                ResourcesCompat.getFont(this, R.font.helveticanowdisplay_bold)
            )
            hideLoadingDialog()
            return
        }




        // QR kod linki oluşturma
        val link = "otpauth://totp/$serviceName:$accountName?secret=$secretKey&issuer=$serviceName"
        // One timestamp supplies both the current time and the value 30 000 ms after it, passed
        // into TokenInfo with the freshly generated OTP.
        val currentTime = System.currentTimeMillis()
        val tokenInfo = TokenInfo(accountName, serviceName, secretKey, OtpGenerator.generateOtp(secretKey), currentTime + TimeUnit.SECONDS.toMillis(30), currentTime)

        // QR kod tarama sınırını kontrol et
        if (!QRCodeDataManager.canScanQR(this)) {
            // When the limit is reached nothing is recorded or saved, and this screen closes
            // behind the paywall.
            println("Limitiniz yok, paywall'a yönlendiriliyorsunuz.")
            hideLoadingDialog()
            PageManager.navigateToActivity(this, ActivityRouter.paywall) // Paywall sayfasına yönlendir
            finish() // Mevcut aktiviteyi sonlandır
        } else {
            // Limit aşılmamışsa devam et
            hideLoadingDialog()
            // The scan is counted before the token is stored, so a manual entry uses the same
            // allowance as a scanned code.
            QRCodeDataManager.recordQRScan(this)
            QRCodeDataManager.addOrUpdateTokenInfo(tokenInfo, this)

            // The built otpauth link is passed to the main screen along with the navigation
            // request.
            PageManager.navigateToActivityAndShowAdded(this, ActivityRouter.main, link)
            finish()
        }

        hideLoadingDialog()

    }

    private fun showLoadingDialog() {
        // Showing is skipped while the activity is finishing or already destroyed.
        if (!isFinishing && !isDestroyed) {
            loadingDialog.show(supportFragmentManager, "loadingDialog")
        }
    }

    private fun hideLoadingDialog() {
        // Dismissing with allowed state loss does not throw if instance state has already been
        // saved, which matters because hiding can run right around finish().
        loadingDialog.dismissAllowingStateLoss()
    }
}
