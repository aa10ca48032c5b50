/*
 * Shows a toast with the given text and duration on context.
 */
package com.app.authenticator.Helpers

import android.content.Context
import android.widget.Toast

object ToastHelper {
    fun showToast(context: Context, text: String, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }
}
