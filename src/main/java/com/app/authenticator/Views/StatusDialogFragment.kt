/*
 * Builds a dialog from the rate_dialog layout that shows a message above a positive and a negative
 * button. newInstance keeps the message and two (text, callback) pairs in plain fields, and
 * onCreateView reads them when the view is built.
 */
package com.app.authenticator.Views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.app.authenticator.R

/** Message with up to two buttons; a button without text is hidden, a tap runs its callback and closes. */
class StatusDialogFragment : DialogFragment() {
    private var message = ""
    private var buttons = emptyList<Pair<String?, (() -> Unit)?>>()

    companion object {
        fun newInstance(
            message: String,
            positiveButtonText: String?,
            negativeButtonText: String?,
            onPositiveButtonClick: (() -> Unit)?,
            onNegativeButtonClick: (() -> Unit)?
        ) = StatusDialogFragment().apply {
            this.message = message
            buttons = listOf(positiveButtonText to onPositiveButtonClick, negativeButtonText to onNegativeButtonClick)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.rate_dialog, container, false)
        view.findViewById<TextView>(R.id.alertStatusText).text = message
        // zip matches the two ids with the two pairs in order, so the first pair drives
        // positiveButton and the second negativeButton; a null callback still closes the dialog.
        listOf(R.id.positiveButton, R.id.negativeButton).zip(buttons) { id, (text, onClick) ->
            val button = view.findViewById<TextView>(id)
            if (text == null) button.visibility = View.GONE else button.text = text
            button.setOnClickListener {
                onClick?.invoke()
                dismiss()
            }
        }
        return view
    }
}
