/*
 * Callback receiving whether a subscription check found an active purchase.
 */
package com.app.authenticator.Interfaces

interface SubscriptionCheckCallback {
    fun onResult(isSubscribed: Boolean)
}
