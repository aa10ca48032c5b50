/*
 * Runs the settings screen. It shows four settings rows, a PIN-lock switch tied to the "isPinSet"
 * preference, and a premium banner that is hidden when BillingManager reports a premium user. Row
 * taps are routed by their title to a support email, a web page or a purchase-restore check. A
 * restore shows a loading dialog and asks BillingManager asynchronously; the result is posted to
 * the UI thread, which shows a toast and, on success, marks the shared BillingManager as premium.
 * onResume re-reads the preference so the switch reflects changes made on the PIN screen.
 */
package com.app.authenticator.Fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.authenticator.Adapters.SettingsAdapter
import com.app.authenticator.App.AppConfig
import com.app.authenticator.Helpers.LoadingDialog
import com.app.authenticator.Helpers.ToastHelper
import com.app.authenticator.Interfaces.SubscriptionCheckCallback
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.Models.SettingsModel
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.app.authenticator.databinding.FragmentSettingsBinding
import com.suke.widget.SwitchButton
import www.sanju.motiontoast.MotionToast
import www.sanju.motiontoast.MotionToastStyle

/**
 * Acts as the row click listener itself, passing `this` to SettingsAdapter in setupRecyclerView.
 */
class SettingsFragment : Fragment(), SettingsAdapter.OnItemClickListener  {


    private lateinit var recyclerView: RecyclerView
    private lateinit var settingsAdapter: SettingsAdapter
    private lateinit var switchButton: SwitchButton
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var premiumContainerView: ConstraintLayout
    private lateinit var goPremiumContainerView: ConstraintLayout


    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null then.
     */
    private val binding: FragmentSettingsBinding get() = _binding!!
    private var _binding:FragmentSettingsBinding? = null
    /**
     * Cached PIN-enabled flag, read from preferences in onCreate and again in onResume.
     */
    private var status: Boolean = false
    var billingManager: BillingManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            status = getPinCodeStatus()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSettingsBinding.inflate(inflater,container,false)
        // setupBinding must run first, because the later setup steps and the click listener use
        // the lateinit view fields it assigns.
        setupBinding()
        setupRecyclerView()
        setupSwitchButton()
         billingManager = BillingManager.getInstance(this.context!!)
        loadingDialog = LoadingDialog.newInstance()

        goPremiumContainerView.setOnClickListener {
            PageManager.navigateToActivity(requireContext(), ActivityRouter.paywall)

        }
        // The banner's visibility is taken from userIsPremium once, when the view is created.
        updateUIForPremiumStatus()


        return binding.root
    }

    private fun updateUIForPremiumStatus() {
        if (checkUserPremiumStatus()){
            premiumContainerView.visibility = View.GONE
        }else{
            premiumContainerView.visibility = View.VISIBLE

        }
    }

    private fun checkUserPremiumStatus():Boolean {

        // If no BillingManager instance is returned, the user counts as not premium.
        return BillingManager.getInstance( this.context!!)?.userIsPremium ?: false

    }


    private fun setupBinding() {
        recyclerView = binding.recyclerView
        switchButton = binding.switchButton
        premiumContainerView = binding.premiumContainerView
        goPremiumContainerView = binding.goPremiumContainerView

    }

    private fun setupRecyclerView() {
        // These titles double as keys in onItemClick. Renaming one here without changing the
        // matching branch there makes that row do nothing, since the when has no else.
        val settingsList = listOf(
            SettingsModel("Email Support", R.drawable.email_icon),
            SettingsModel("Restore Purchase", R.drawable.restore_icon),
            SettingsModel("Privacy Policy", R.drawable.privacy_icon),
            SettingsModel("Terms of Use", R.drawable.terms_icon)
        )

        settingsAdapter = SettingsAdapter(settingsList,this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = settingsAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    override fun onItemClick(item: SettingsModel) {
        when(item.title){

            "Email Support" -> sendSupportEmail()
            "Terms of Use" -> openWebPage(AppConfig.termsUrl, requireContext())
            "Restore Purchase" -> {
                println("Check Restore")
                checkRestore()
            }
            "Privacy Policy" -> openWebPage(AppConfig.privacyUrl, requireContext())
        }

    }
    private fun checkRestore(){

         showLoadingDialog()
        // The callback may arrive on another thread, so UI work is posted through
        // activity?.runOnUiThread. If the fragment has no activity by then, that block is skipped.
        billingManager?.checkSubscription(object : SubscriptionCheckCallback {
            override fun onResult(isSubscribed: Boolean) {
                // Subscription check result received here
                activity?.runOnUiThread {
                    if (isSubscribed) {
                      hideLoadingDialog()
                        MotionToast.darkToast(requireActivity(), "Success",
                            "Your subscription has been successfully restored.",
                            MotionToastStyle.SUCCESS,
                            MotionToast.GRAVITY_BOTTOM,
                            MotionToast.LONG_DURATION,
                            ResourcesCompat.getFont(requireActivity(), R.font.helveticanowdisplay_bold))
                        // Writing to the shared singleton lets later checkUserPremiumStatus calls
                        // see the user as premium.
                        billingManager?.userIsPremium = true
                    } else {
                        hideLoadingDialog()
                        MotionToast.darkToast(requireActivity(), "Failed ☹️",
                            "No subscription found for restore!",
                            MotionToastStyle.ERROR,
                            MotionToast.GRAVITY_BOTTOM,
                            MotionToast.LONG_DURATION,
                            ResourcesCompat.getFont(requireActivity(), R.font.helveticanowdisplay_bold))

                    }
                }
                hideLoadingDialog()
            }
        })

    }
    private fun showLoadingDialog() {
        loadingDialog.show(parentFragmentManager, "loadingDialog")
    }

    private fun hideLoadingDialog() {
        // Allowing state loss lets the dismissal go through even if the fragment's state has
        // already been saved, for example when the billing result comes back after the screen
        // stopped.
        loadingDialog.dismissAllowingStateLoss()
    }



    private fun setupSwitchButton() {
        val sharedPreferencesManager = SharedPreferencesManager.getInstance(requireContext())
        val isPinSet = sharedPreferencesManager.getBoolean("isPinSet", false)
        // The initial state is set before the listener is attached, so this sync does not trigger
        // the toggle logic.
        switchButton.isChecked = isPinSet

        // Turning the switch on sets the flag when a PIN is found; otherwise it opens the PIN
        // screen and leaves the flag unchanged. Turning it off clears only the flag, so the saved
        // PIN is kept.
        switchButton.setOnCheckedChangeListener {  _, isChecked ->
            val savedPin = getSavedPin()
            if (isChecked) {
                // No PIN stored yet: let the user create one first
                if (savedPin == "null"){
                    PageManager.navigateToActivity(requireContext(), ActivityRouter.pincode)
                }else{
                    sharedPreferencesManager.setBoolean("isPinSet", true)

                }

            } else {
                sharedPreferencesManager.setBoolean("isPinSet", false)
            }
        }

    }

    private fun getSavedPin(): String? {
        val sharedPreferencesManager = SharedPreferencesManager.getInstance(requireContext())
        return sharedPreferencesManager.getString("savedPin", null)
    }

    override fun onResume() {
        super.onResume()
        status = getPinCodeStatus()
        // Re-syncs the switch after returning from the PIN screen, where the flag may have been
        // set.
        switchButton.isChecked = status
    }
    private fun getPinCodeStatus():Boolean{

        val sharedPreferencesManager = SharedPreferencesManager.getInstance(requireContext())
        return sharedPreferencesManager.getBoolean("isPinSet", false)
    }

    fun sendSupportEmail() {

        val recipientEmail = AppConfig.email
        val intent = Intent(Intent.ACTION_SEND)
        // The rfc822 MIME type limits the chooser to apps that handle email messages.
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmail))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmail))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject:")

        try {
            // The chooser wraps the intent. If starting it raises ActivityNotFoundException, the
            // user gets a generic error toast instead of a crash.
            startActivity(Intent.createChooser(intent, "Select an email client."))

        } catch (ex: ActivityNotFoundException) {
            ToastHelper.showToast(requireContext(),"Error: Please try again later.", Toast.LENGTH_LONG)
        }
    }


    fun openWebPage(url:String, context: Context) {
        // Uses the caller's context to open the URL in whatever app handles ACTION_VIEW for it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }


}
