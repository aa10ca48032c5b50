package com.app.authenticator.Router

import android.app.Activity
import android.content.Context
import android.content.Intent

object PageManager {
    fun navigateToActivity(context: Context, target: ActivityRouter) {
        context.startActivity(Intent(context, target.activityClass))
    }

    /**
     * CLEAR_TOP without SINGLE_TOP finishes a MainActivity already on the stack and creates it
     * again, so the one that shows holds these extras in its intent (read by AccountsFragment).
     */
    fun navigateToActivityAndShowAdded(context: Context, targetActivity: ActivityRouter, qrCodeData: String) {
        val intent = Intent(context, targetActivity.activityClass)
            .putExtra("SHOW_ADDED_POPUP", true)
            .putExtra("QR_CODE_DATA", qrCodeData)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    fun shouldShowAddedPopup(activity: Activity): Boolean =
        activity.intent.getBooleanExtra("SHOW_ADDED_POPUP", false)
}
