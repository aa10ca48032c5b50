/*
 * Handles both creating a PIN and entering an existing one on a single screen, driven by a
 * two-step state in currentStep. With no stored PIN, the first 4-digit entry is held in firstPin
 * and the step moves to CONFIRM_PIN. A matching second entry is stored as a salted PBKDF2 hash,
 * while a mismatch resets to CREATE_PIN. With a PIN already stored, onCreate starts at CONFIRM_PIN
 * and checks each entry against the stored hash. On success it opens the main screen if the
 * initial paywall was already opened, otherwise the paywall, and then finishes.
 */
package com.app.authenticator.Activities

import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.pdrozz.view.PinView

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class PinCodeActivity : AppCompatActivity() {
    private lateinit var pinView: PinView
    private lateinit var pinTitle: TextView
    private var firstPin: String? = null
    private var initialPaywallStatus: Boolean = false
    private lateinit var backButton: ImageButton
    /**
     * handlePinInput uses this field to choose its branch, and firstPin is filled only while the
     * step is CREATE_PIN.
     */
    private var currentStep: Step = Step.CREATE_PIN

    enum class Step {
        CREATE_PIN,
        CONFIRM_PIN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_code)

        initializeViews()
        setListeners()

        // An existing PIN only needs to be entered, not created
        if (isPinSet()) {
            currentStep = Step.CONFIRM_PIN
            pinTitle.text = "Enter PIN-Code"
        }

        // updateUIForStep derives the title from the stored flag again, so it rewrites the title
        // set just above with the same text.
        updateUIForStep(currentStep)
    }

    private fun initializeViews() {
        pinView = findViewById(R.id.pinView)
        pinTitle = findViewById(R.id.pinTitle)
        backButton = findViewById(R.id.backButton)

        pinView.requestFocusToPin(0)
        pinView.requestFocus()
    }

    private fun setListeners() {
        backButton.setOnClickListener {
            handleBackButton()
        }

        // The listener fires on every change, but only a length of exactly 4 is handled. After
        // clear() the text is shorter than 4, so the handler does not fire again.
        pinView.setOnTextChangedListener { text ->
            if (text?.length == 4) {
                handlePinInput(text)
            }
        }
    }

    private fun updateUIForStep(step: Step) {
        when (step) {
            Step.CREATE_PIN -> {
                pinTitle.text = "Create PIN-Code"
                backButton.visibility = View.VISIBLE
            }
            Step.CONFIRM_PIN -> {
                // In this step the stored flag decides the title: the second entry during
                // creation, or an unlock of an existing PIN.
                if (!isPinSet()) {
                    pinTitle.text = "Confirm PIN-Code"
                } else {
                    pinTitle.text = "Enter PIN-Code"
                }
                backButton.visibility = View.VISIBLE
            }
        }
    }

    private fun saveOnboardingPinCodePage() {
        SharedPreferencesManager.getInstance(applicationContext).setBoolean("isOnboardingPinCodeDone", true)
    }

    private fun handlePinInput(input: String) {
        when (currentStep) {
            Step.CREATE_PIN -> processFirstPinEntry(input)
            Step.CONFIRM_PIN -> processPinConfirmation(input)
        }
    }

    /**
     * Example: typing 1234 stores "1234" in firstPin, clears the cells and changes the title to
     * "Confirm PIN-Code".
     */
    private fun processFirstPinEntry(input: String) {
        firstPin = input
        clearAndFocusPinView()
        currentStep = Step.CONFIRM_PIN
        updateUIForStep(currentStep)
    }

    private fun processPinConfirmation(input: String) {
        if (isPinSet()) {
            val savedPin = getSavedPin()
            if (savedPin != null && pinMatches(input, savedPin)) {
                saveOnboardingPinCodePage()
                navigateToNextActivity()
            } else {
                // A wrong entry leaves the step unchanged, so the user can retry straight away.
                showError("Incorrect PIN, try again")
            }
        } else {
            if (input == firstPin) {
                savePinCode()
                navigateToNextActivity()
            } else {
                // The reset discards firstPin, so both entries must be typed again.
                showErrorAndReset("PINs do not match, try again")
            }
        }
    }

    private fun clearAndFocusPinView() {
        pinView.clear()
        pinView.requestFocusToPin(0)
        pinView.requestFocus()
    }

    private fun showError(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        clearAndFocusPinView()
    }

    private fun showErrorAndReset(errorMessage: String) {
        showError(errorMessage)
        firstPin = null
        currentStep = Step.CREATE_PIN
        updateUIForStep(currentStep)
    }

    private fun navigateToNextActivity() {
        // On the unlock path firstPin is null, so only the "isPinSet" flag is rewritten and the
        // stored hash is kept. On the creation path firstPin is stored again under a fresh salt.
        savePinCode()
        initialPaywallStatus = SharedPreferencesManager.getInstance(applicationContext)
            .getBoolean("isInitialPaywallOpened", false)

        if (initialPaywallStatus) {
            PageManager.navigateToActivity(this, ActivityRouter.main)
        } else {
            PageManager.navigateToActivity(this, ActivityRouter.initialPaywall)
        }
        this.finish()
    }

    private fun handleBackButton() {
        // Uses the activity's standard back handling, which finishes this screen by default.
        onBackPressed()
    }

    private fun savePinCode() {
        val sharedPref = SharedPreferencesManager.getInstance(applicationContext)
        sharedPref.setBoolean("isPinSet", true)
        // firstPin is null when an existing PIN is being entered, so savedPin is not overwritten
        // then.
        firstPin?.let {
            sharedPref.setString("savedPin", encodePin(it))
        }
    }

    private fun derivePinHash(pin: String, salt: ByteArray): ByteArray {
        // Derives a 256-bit (32-byte) key from the PIN and salt with 10000 iterations, and uses it
        // as the stored hash.
        val spec = PBEKeySpec(pin.toCharArray(), salt, 10000, 256)
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        } finally {
            // The finally block clears the spec's copy of the PIN characters, even when key
            // generation throws.
            spec.clearPassword()
        }
    }

    /**
     * Stored format is salt and hash, each in Base64 without line breaks, joined by ':'. A 16-byte
     * salt gives 24 characters and a 32-byte hash gives 44.
     */
    private fun encodePin(pin: String): String {
        val salt = ByteArray(16)
        SecureRandom().nextBytes(salt)
        val hash = derivePinHash(pin, salt)
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    private fun pinMatches(input: String, savedPin: String): Boolean {
        // Base64 output never contains ':', so any value written by encodePin splits into exactly
        // two parts.
        val parts = savedPin.split(":")
        if (parts.size != 2) {
            // PINs stored by earlier versions are converted on the first successful entry
            if (input != savedPin) return false
            SharedPreferencesManager.getInstance(applicationContext).setString("savedPin", encodePin(input))
            return true
        }
        val salt = Base64.decode(parts[0], Base64.NO_WRAP)
        val expected = Base64.decode(parts[1], Base64.NO_WRAP)
        // Hashing the input with the stored salt gives the same bytes only for the same PIN.
        // isEqual then compares both whole arrays.
        return MessageDigest.isEqual(derivePinHash(input, salt), expected)
    }

    /**
     * This flag is stored apart from savedPin, and processPinConfirmation treats a missing
     * savedPin as a wrong entry.
     */
    private fun isPinSet(): Boolean {
        val sharedPref = SharedPreferencesManager.getInstance(applicationContext)
        return sharedPref.getBoolean("isPinSet", false)
    }

    private fun getSavedPin(): String? {
        val sharedPref = SharedPreferencesManager.getInstance(applicationContext)
        return sharedPref.getString("savedPin", null)
    }
}
