/*
 * Hosts the app's main screen: it inflates the binding, links the bottom navigation bar to the nav
 * host fragment, and sends the add button to the camera screen once camera permission is held.
 * Saved QR token data is loaded into QRCodeDataManager on create and written back on every pause.
 * On every launch after the first, a user who is not premium is sent to the paywall one second
 * after start, but only when AppConfig enables it.
 */
package com.app.authenticator.Activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.app.authenticator.App.AppConfig
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Managers.PermissionManager
import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.app.authenticator.databinding.ActivityMainBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import unnamed.QRCodeDataManager

class MainActivity : AppCompatActivity()  {
    private  lateinit var addQrButton : FloatingActionButton
    private lateinit var binding: ActivityMainBinding

    companion object {
        /**
         * Only permission results carrying this code are handled in onRequestPermissionsResult;
         * results with any other code are ignored.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 100
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.account_page_header_background_color)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        navController()
        // Must run before setListeners, which reads the lateinit addQrButton and would throw if it
        // were still unassigned.
        initializeViews()
        setListeners()
        QRCodeDataManager.loadFromSharedPrefs(this)

        if (isFirstTime()) {
            firstTimeFunction()
        } else {
            subsequentTimeFunction()

        }
    }



    /**
     * The flag defaults to true when absent and is set to false on the first read, so this returns
     * true only on the first launch against an empty preference store and false on every later
     * call.
     */
    private fun isFirstTime(): Boolean {
        val sharedPreferences = getSharedPreferences("YourAppPreferences", MODE_PRIVATE)
        val isFirstTime = sharedPreferences.getBoolean("isFirstTime", true)

        if (isFirstTime) {
            sharedPreferences.edit().putBoolean("isFirstTime", false).apply()
        }
        return isFirstTime
    }

    private fun firstTimeFunction() {

    }

    private fun subsequentTimeFunction() {

        if (checkUserPremiumStatus()) {
            return // Kullanıcı zaten premium, işlem yapmaya gerek yok.
        }

        if (AppConfig.showInitialPaywallOnStartup) {
            // The paywall opens 1000 ms after this call on the main thread, not during onCreate
            // itself.
            Handler(Looper.getMainLooper()).postDelayed({ navigateToPaywall() }, 1000)
        }
    }

    private fun navigateToPaywall() {
        PageManager.navigateToActivity(this, ActivityRouter.paywall)
    }

    private fun saveOnboardingPage() {

        SharedPreferencesManager.getInstance(applicationContext).setBoolean("isInitialPaywallOpened", true)
    }


    private fun checkUserPremiumStatus(): Boolean {
        val billingManager = BillingManager.getInstance(this)
        // A null BillingManager instance is treated the same as a non-premium user.
        if (billingManager?.userIsPremium == true) {
            return true
        }else{
            return false
        }
    }

    private fun initializeViews(){
        addQrButton = binding.addQrButton

    }

    private fun navController(){
        // The cast assumes R.id.fragment_nav holds a NavHostFragment; the bar's item selection
        // then drives that controller's destinations.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_nav) as NavHostFragment
        val navController = navHostFragment.navController
        binding.bottomNavigationBar.setupWithNavController(navController)
    }

    private fun setListeners() {
        addQrButton.setOnClickListener {
            addButton()
        }
    }

    private fun addButton(){
        // Without permission this only requests it; the camera opens later from
        // onRequestPermissionsResult if the user grants it.
        if (!PermissionManager.checkCameraPermission(this)) {
            PermissionManager.requestCameraPermission(this)
        } else {
            PageManager.navigateToActivity(this, ActivityRouter.camera)
        }
    }

    override fun onPause() {
        super.onPause()
        QRCodeDataManager.saveToSharedPrefs(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is cancelled, falls through to the toast
            // the same as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                PageManager.navigateToActivity(this, ActivityRouter.camera)
            } else {

                Toast.makeText(this, "Camera permission required.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
