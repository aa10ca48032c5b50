/*
 * Shows the saved OTP accounts as a list that refreshes every second, with an empty-state screen
 * offering camera scanning or manual entry instead. Accounts are loaded into QRCodeDataManager in
 * onCreate, copied into the local qrCodeList by updateRecyclerView, and setupViewStubs then shows
 * the data or empty layout depending on whether that list has entries. While resumed, expired
 * codes are regenerated and a main-thread handler redraws the rows each second until onPause. A
 * protection switch stored under "switchStatus" in shared preferences can only be turned on by
 * premium users, and rows are deleted by swiping left and confirming.
 */
package com.app.authenticator.Fragments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.authenticator.Activities.ActivityScanQrCamera
import com.app.authenticator.Adapters.TokenAdapter
import com.app.authenticator.Helpers.OtpGenerator
import com.app.authenticator.Interfaces.TokenInfoListener
import com.app.authenticator.Managers.BillingManager
import com.app.authenticator.Managers.PermissionManager
import com.app.authenticator.Managers.SharedPreferencesManager
import com.app.authenticator.Models.TokenInfo
import com.app.authenticator.R
import com.app.authenticator.Router.ActivityRouter
import com.app.authenticator.Router.PageManager
import com.app.authenticator.databinding.FragmentAccountsBinding
import com.github.iielse.switchbutton.SwitchView
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import unnamed.QRCodeDataManager

class AccountsFragment : Fragment(), TokenInfoListener {

    // View Bindings
    private var _binding: FragmentAccountsBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, because _binding is null there.
     */
    private val binding: FragmentAccountsBinding get() = _binding!!

    // UI Elements
    lateinit var viewStubForData: ViewStub
    lateinit var viewStubForNoData: ViewStub
    /**
     * A ViewStub can be inflated only once, so these hold the inflated layouts; while null, the
     * matching stub has not been inflated for the current binding.
     */
    private var inflatedViewForData: View? = null
    private var inflatedViewForNoData: View? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var syncText: TextView
    private lateinit var createQrButton: MaterialButton
    private lateinit var createManualButton: MaterialButton
    private lateinit var infoContainer: ConstraintLayout
    private lateinit var closeInfoButton: ImageButton
    private lateinit var goPremium: ImageButton
    private var shouldShowAddedPopup: Boolean = false

    lateinit var switchButton: SwitchView
    private var currentSwitchStatus: Boolean = false
    internal lateinit var protectedImage: ImageView
    internal lateinit var protectedDesc:TextView
    internal lateinit var protectedText: TextView
    // TokenAdapter
    private lateinit var tokenAdapter: TokenAdapter
    /**
     * Local copy that the adapter renders; updateRecyclerView replaces its contents from
     * QRCodeDataManager.tokenInfoList.
     */
    private lateinit var qrCodeList: MutableList<TokenInfo>
    private var recentTokenInfo: TokenInfo? = null

    // Handler to trigger UI updates
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 1000 ms, so it keeps redrawing all rows from the post in onResume until
     * the removeCallbacks in onPause.
     */
    private val updateRunnable = object : Runnable {
        override fun run() {
            tokenAdapter.notifyDataSetChanged()  // Refresh UI every second
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            QRCodeDataManager.loadFromSharedPrefs(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAccountsBinding.inflate(inflater, container, false)
        setupBindingUI()
        setupListeners()
        setupSwitchButton()
        // Must run after setupSwitchButton, which reads the saved switch state into
        // currentSwitchStatus.
        updateUIForPremiumStatus()
        // The list and adapter must exist before setupViewStubs reads qrCodeList; with the list
        // empty here, the no-data stub is the one inflated first.
        qrCodeList = mutableListOf()
        tokenAdapter = TokenAdapter(qrCodeList)
        setupViewStubs()
        return binding.root
    }

    private fun setupBindingUI() {
        viewStubForData = binding.viewStubForData
        viewStubForNoData = binding.viewStubForNoData
        switchButton = binding.switchButton
        goPremium = binding.goPremium
        protectedImage = binding.protectedImage
        protectedDesc = binding.protectedDesc
        protectedText = binding.protectedText
    }

    private fun setupListeners() {
        goPremium.setOnClickListener { redirectPremiumPage() }
    }

    private fun redirectPremiumPage() {
        PageManager.navigateToActivity(context!!, ActivityRouter.paywall)
    }

    /**
     * The protected look is shown only when the user is premium and the saved switch is on; every
     * other combination gets the warning look.
     */
    private fun updateUIForPremiumStatus() {
        val isPremium = checkUserPremiumStatus()
        when {
            isPremium && currentSwitchStatus -> {
                protectedImage.setImageResource(R.drawable.tick)
                protectedDesc.setText(R.string.you_are_protected_description)
                protectedText.setText(R.string.you_are_protected)
            }
            else -> {
                protectedImage.setImageResource(R.drawable.warning)
                protectedDesc.setText(R.string.you_are_unprotected_description)
                protectedText.setText(R.string.you_are_unprotected)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateRecyclerView()
    }

    private fun setupSwipeToDelete() {
        // A drag direction of 0 disables reordering, so only left swipes are handled and onMove is
        // never used.
        val itemTouchHelper = androidx.recyclerview.widget.ItemTouchHelper(object : androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback(
            0,
            androidx.recyclerview.widget.ItemTouchHelper.LEFT
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The swiped row stays on screen until the dialog answer, which either removes it
                // or redraws it.
                val position = viewHolder.layoutPosition
                showDeleteConfirmationDialog(position)
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    private fun showDeleteConfirmationDialog(position: Int) {
        AlertDialog.Builder(context)
            .setTitle("Are you sure that you want to remove this account?")
            .setMessage("Before you remove this account, make sure that you have other ways to sign in to your account.")
            .setPositiveButton("Yes") { _, _ ->
                // Remove item from the data source
                val removedItem = qrCodeList[position]
                // The account is removed from the shared store as well, otherwise the next
                // updateRecyclerView would load it back.
                QRCodeDataManager.removeTokenInfo(removedItem, requireContext())  // Remove from central manager
                qrCodeList.removeAt(position)  // Remove from local list

                // Notify adapter of item removal
                tokenAdapter.notifyItemRemoved(position)

                // Update UI and visibility
                updateRecyclerView()
            }
            .setNegativeButton("No") { dialog, _ ->
                dialog.dismiss()
                // Redrawing the row returns the swiped item to its place after a cancel.
                tokenAdapter.notifyItemChanged(position)  // Reset the swiped item
            }
            .show()
    }

    /**
     * Rebuilds the list from the store and redraws all rows; when the last account has gone,
     * setupViewStubs swaps to the empty layout.
     */
    private fun updateRecyclerView() {
        qrCodeList.clear()
        qrCodeList.addAll(QRCodeDataManager.tokenInfoList)
        tokenAdapter.notifyDataSetChanged()
        setupViewStubs()
    }

    /**
     * Appends only to the local list: with three rows the new one is inserted at index 2;
     * setupViewStubs then swaps from the empty layout if this is the first row.
     */
    private fun addTokenToRecyclerView(tokenInfo: TokenInfo) {
        qrCodeList.add(tokenInfo)
        tokenAdapter.notifyItemInserted(qrCodeList.size - 1)
        setupViewStubs()
    }

    /**
     * Called by ActivityScanQrCamera once onAttach has registered this fragment as its listener.
     */
    override fun onTokenInfoReceived(tokenInfo: TokenInfo) {
        addTokenToRecyclerView(tokenInfo)
        shouldShowAddedPopup = true
        recentTokenInfo = tokenInfo
    }

    private fun setupSwitchButton() {
        val isPremium = checkUserPremiumStatus()
        // The switch starts in the saved state, false when none has been stored.
        currentSwitchStatus = SharedPreferencesManager.getInstance(context!!).getBoolean("switchStatus", false)
        switchButton.toggleSwitch(currentSwitchStatus)
        switchButton.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                // isPremium was read once when the listener was set, so it keeps that value for as
                // long as this view exists.
                if (!isPremium) {
                    // If the user is not premium, revert the switch change
                    view.toggleSwitch(false) // Set it back to off
                    PageManager.navigateToActivity(context!!, ActivityRouter.paywall)
                } else {
                    // If premium, allow toggling to on
                    view.toggleSwitch(true) // Set it to on
                    saveSwitchButtonStatus(true) // Save the new state

                    // Update UI to show the protected state
                    protectedImage.setImageResource(R.drawable.tick)
                    protectedDesc.setText(R.string.you_are_protected_description)
                    protectedText.setText(R.string.you_are_protected)
                }
            }

            // Turning off needs no premium check; the off state is saved and the warning look is
            // shown.
            override fun toggleToOff(view: SwitchView) {
                view.toggleSwitch(false)
                saveSwitchButtonStatus(false)
                protectedImage.setImageResource(R.drawable.warning)
                protectedDesc.setText(R.string.you_are_unprotected_description)
                protectedText.setText(R.string.you_are_unprotected)
            }
        })
    }

    internal fun saveSwitchButtonStatus(toogle:Boolean) {
        SharedPreferencesManager.getInstance(context!!).setBoolean("switchStatus", toogle)
    }

    private fun checkFirstLaunch() {
        PageManager.navigateToActivity(context!!, ActivityRouter.initialPaywall)
    }

    /**
     * Falls back to false when BillingManager.getInstance returns null.
     */
    private fun checkUserPremiumStatus(): Boolean {
        val billingManager = BillingManager.getInstance(context!!)
        return billingManager?.userIsPremium ?: false
    }

    override fun onResume() {
        super.onResume()
        // Runs over the list left by the last refresh, before the next line reloads it from the
        // store.
        updateTokens()  // Generate OTPs on resume
        updateRecyclerView()
        handler.post(updateRunnable)
        // The QR_CODE_DATA extra gives the bottom sheet its content; with no such extra, no sheet
        // is shown.
        if (PageManager.shouldShowAddedPopup(requireActivity())) {
            val qrCodeData = requireActivity().intent.getStringExtra("QR_CODE_DATA")
            qrCodeData?.let {
                showAddedPopup(it)
            }
            // The activity intent outlives this resume, so SHOW_ADDED_POPUP is removed from it,
            // while QR_CODE_DATA stays.
            requireActivity().intent.removeExtra("SHOW_ADDED_POPUP")
        }
    }

    /**
     * Each stub is inflated the first time its state is needed and only toggled after that, so
     * switching back and forth keeps both layouts and their listeners.
     */
    private fun setupViewStubs() {
        Log.d("AccountsFragment", "Setting up view stubs. List is empty: ${qrCodeList.isEmpty()}")

        if (qrCodeList.isEmpty()) {
            Log.d("AccountsFragment", "Inflating viewStubForNoData")
            if (inflatedViewForNoData == null) {
                inflatedViewForNoData = viewStubForNoData.inflate().also { view ->
                    createQrButton = view.findViewById(R.id.createQrButton)
                    createManualButton = view.findViewById(R.id.manualCreateQrButton)
                    closeInfoButton = view.findViewById(R.id.closeInfoButton)
                    infoContainer = view.findViewById(R.id.infoContainer)

                    // The info box is made INVISIBLE, not GONE, so it keeps its space in the
                    // layout.
                    closeInfoButton.setOnClickListener { infoContainer.visibility = View.INVISIBLE }
                    createQrButton.setOnClickListener { permissionCamera() }
                    createManualButton.setOnClickListener {
                        PageManager.navigateToActivity(context!!, ActivityRouter.manual)
                    }
                }
            }
            inflatedViewForData?.visibility = View.GONE
            inflatedViewForNoData?.visibility = View.VISIBLE
        } else {
            Log.d("AccountsFragment", "Inflating viewStubForData")
            if (inflatedViewForData == null) {
                // The RecyclerView and swipe handling only exist once this layout is inflated, so
                // an empty list at startup delays them until the first account appears.
                inflatedViewForData = viewStubForData.inflate().also { view ->
                    recyclerView = view.findViewById(R.id.recyclerView)
                    syncText = view.findViewById(R.id.syncText)
                    // The sync text is set only at inflation and is not changed by later
                    // refreshes.
                    syncText.text = getLastSyncedTimestamp()  // Set the timestamp when we inflate the view
                    setupRecyclerView()
                    setupSwipeToDelete()
                }
            }
            inflatedViewForNoData?.visibility = View.GONE
            inflatedViewForData?.visibility = View.VISIBLE
        }
    }

    /**
     * Without camera permission only the request is made; the camera screen opens on a later tap
     * once permission has been granted.
     */
    private fun permissionCamera() {
        if (!PermissionManager.checkCameraPermission(requireActivity())) {
            PermissionManager.requestCameraPermission(requireActivity())
        } else {
            PageManager.navigateToActivity(requireContext(), ActivityRouter.camera)
        }
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = tokenAdapter
    }

    /**
     * Builds text such as "Last synced " followed by day/month/four-digit year and 24-hour time,
     * formatted for the default locale.
     */
    fun getLastSyncedTimestamp(): String {
        val currentTime = Date()
        val formatter = SimpleDateFormat("dd/MM/yyyy, HH:mm", Locale.getDefault())
        return "Last synced ${formatter.format(currentTime)}"
    }

    private fun showAddedPopup(qrCodeData: String) {
        val bottomSheet = AccountAddedBottomSheetFragment.newInstance(qrCodeData)
        bottomSheet.show(childFragmentManager, bottomSheet.tag)
    }

    fun notifyAccountAdded() {
        shouldShowAddedPopup = true
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(updateRunnable)
    }

    /**
     * Only a host of type ActivityScanQrCamera receives this fragment as its token listener; other
     * hosts get no callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityScanQrCamera) {
            context.setTokenInfoListener(this)
        }
    }

    /**
     * A code is regenerated once the current time reaches nextOtpTime: at 100000 ms with
     * nextOtpTime 95000, a new OTP is made and nextOtpTime becomes 130000.
     */
    private fun updateTokens() {
        val currentTime = System.currentTimeMillis()
        qrCodeList.forEach { tokenInfo ->
            if (currentTime >= tokenInfo.nextOtpTime) {
                tokenInfo.otp = OtpGenerator.generateOtp(tokenInfo.secretKey)
                tokenInfo.lastUpdatedTime = currentTime
                tokenInfo.nextOtpTime = currentTime + TimeUnit.SECONDS.toMillis(30)
            }
        }
    }

    /**
     * Clears the listener set in onAttach, under the same host type check.
     */
    override fun onDetach() {
        super.onDetach()
        if (context is ActivityScanQrCamera) {
            (context as ActivityScanQrCamera).setTokenInfoListener(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onCreateView makes a new adapter, so this one's timer is stopped with its view.
        tokenAdapter.stopTimer()
        // Nulling the inflated views lets the fresh binding from the next onCreateView inflate its
        // own stubs.
        _binding = null
        inflatedViewForData = null
        inflatedViewForNoData = null
    }
}
