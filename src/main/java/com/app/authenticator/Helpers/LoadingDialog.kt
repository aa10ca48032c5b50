package com.app.authenticator.Helpers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.app.authenticator.R

/** Full-screen wait indicator; the layout's Lottie view plays raw/loading. */
class LoadingDialog : DialogFragment() {

    companion object {
        fun newInstance() = LoadingDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.loading_dialog, container, false)
    }

    /**
     * show() ties the fragment to its manager at once, so a dismiss right after it removes the
     * pending dialog. Without a manager (never shown, or its host destroyed) there is nothing to dismiss.
     */
    @Suppress("DEPRECATION")
    override fun dismissAllowingStateLoss() {
        if (fragmentManager != null) super.dismissAllowingStateLoss()
    }
}
