/*
 * Shows a lock screen whose unlock button opens the PIN screen, which then asks for the existing
 * PIN. SplashActivity routes here whenever a PIN is set, and this screen does not finish itself.
 */
package com.app.authenticator.Activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.google.android.material.button.MaterialButton

class ReOpenAppScreen : AppCompatActivity() {
    private lateinit var unlock : MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_re_open_app_screen)

        unlock = findViewById(R.id.unlockButton)
        unlock.setOnClickListener {
            PageManager.navigateToActivity(this, ActivityRouter.pincode)
        }
    }
}
