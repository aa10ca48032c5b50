/*
 * Shows a message dialog by building a StatusDialogFragment from the given text, optional button
 * labels and optional click callbacks, then showing it through the caller's FragmentManager;
 * nothing is kept between calls.
 */
package com.app.authenticator.Helpers

import androidx.fragment.app.FragmentManager
import com.app.authenticator.Views.StatusDialogFragment

object DialogHelper {
    fun showCustomDialog(
        supportFragmentManager: FragmentManager,
        message: String,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        onPositiveButtonClick: (() -> Unit)? = null,
        onNegativeButtonClick: (() -> Unit)? = null
    ) {
        val dialogFragment = StatusDialogFragment.newInstance(
            message = message,
            positiveButtonText = positiveButtonText,
            negativeButtonText = negativeButtonText,
            onPositiveButtonClick = onPositiveButtonClick,
            onNegativeButtonClick = onNegativeButtonClick
        )
        // Every dialog is shown under the same tag, so dialogs from separate calls all share it.
        dialogFragment.show(supportFragmentManager, "CustomAlertDialog")
    }
}
