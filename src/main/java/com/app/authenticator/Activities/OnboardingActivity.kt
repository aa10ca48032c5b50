/*
 * Runs the first onboarding screen: it underlines the terms text and opens the terms URL when that
 * text is tapped. On "get started" it records that onboarding is done, moves to the PIN-code
 * onboarding screen and closes itself. setupUI must run first in onCreate, because
 * underlineTextView and the listener setup both read the lateinit view fields it assigns.
 */
package com.app.authenticator.Activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.app.authenticator.App.AppConfig
import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.google.android.material.button.MaterialButton

class OnboardingActivity : AppCompatActivity() {
    private lateinit var getStartedButton: MaterialButton
    private lateinit var termsConditions: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        setupUI()
        underlineTextView()
        getStartedButton()
        termsConditions.setOnClickListener {
            goTerm()
        }
    }

    private fun goTerm() {
        openWebPage(AppConfig.termsUrl, this)
    }

    private fun setupUI() {
        termsConditions = findViewById(R.id.termsConditions)
        getStartedButton = findViewById(R.id.getStartedButton)
    }

    /**
     * Re-wraps the current layout text in a SpannableString so one UnderlineSpan can cover every
     * character, from index 0 to its length.
     */
    private fun underlineTextView() {
        val text = termsConditions.text
        val spannableString = SpannableString(text)
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        termsConditions.text = spannableString
    }

    private fun getStartedButton() {
        getStartedButton.setOnClickListener {
            saveOnboardingPage()
            PageManager.navigateToActivity(this, ActivityRouter.pincodeonboarding)
            // Finishing here removes this screen from the back stack, so back from the next screen
            // does not return to onboarding.
            this.finish()
        }
    }

    /**
     * SplashActivity reads the "isOnboardingDone" flag to decide whether to show this screen again
     * on later launches.
     */
    private fun saveOnboardingPage() {
        SharedPreferencesManager.getInstance(applicationContext).setBoolean("isOnboardingDone", true)
    }

    /**
     * Builds an ACTION_VIEW intent from the parsed URI, so whichever installed app handles that
     * URI shows the page.
     */
    fun openWebPage(url: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }
}
